/*
 * Turns ApiEndpoint entries into URL strings and OkHttp Request objects for the rest of the app.
 * The only request sent from here is the remote config download in getGoogleConfig. Every endpoint
 * URL goes through getEndpointUrl, which prefers an override stored under the endpoint's key name
 * in the apis.prefs preferences and otherwise uses the built-in base URL plus path. init must run
 * first to set the context and preferences; until then URLs fall back to the built-ins. Query
 * parameters are appended as plain text with no URL encoding.
 */
package com.tv.core.service.net;

import static com.tv.core.service.net.ApiEndpoint.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import app.media.parser.core.ParserManager;

import app.config.AppConstants;

import com.google.gson.Gson;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.ConfigGoogle;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Logger;
import com.tv.core.utils.ScreenUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ApiManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null, though the instance
     * still needs init before its preferences are available.
     */
    private static ApiManager instance = new ApiManager();

    /**
     * Stored by init and read on the config download callback to get the app's version code.
     */
    private Context context;
    /**
     * Holds override URLs keyed by endpoint name, plus status_ flags, and stays null until init
     * runs.
     */
    private SharedPreferences prefs;

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Mode 0 opens the preferences file as private to the app.
        prefs = context.getSharedPreferences("apis.prefs", 0);
        initDefaults();
    }

    private void initDefaults() {
    }

    /**
     * Only an explicit stored 0 disables an endpoint, because a missing key defaults to 1;
     * status_streams=0, for example, makes isStatusDisabled("streams") true. prefs is read without
     * a null check, so init must have run.
     */
    boolean isStatusDisabled(String name) {
        return prefs.getInt("status_" + name, 1) == 0;
    }

    public String getStreamsUrl() {
        return getEndpointUrl(API_STREAMS);
    }

    public String getApkUpdateUrl() {
        return getEndpointUrl(API_APK_UPDATE);
    }

    public String getLoginUrl() {
        return getEndpointUrl(API_AUTH_LOGIN);
    }

    public String getRegisterUrl() {
        return getEndpointUrl(API_AUTH_REGISTER);
    }

    public String getSignOutUrl() {
        return getEndpointUrl(API_AUTH_SINGOUT);
    }

    public String getChannelsUrl() {
        String urlChannesl = "";
        urlChannesl = urlChannesl + getEndpointUrl(API_CHANNELS);
        Logger.log("urlChannesl:" + urlChannesl);

        return urlChannesl;
    }

    public Request buildChannelsRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url(getChannelsUrl());
        // Tagging the request with the key name lets code holding the Call tell, through
        // request().tag(), which endpoint it came from.
        builder.tag((Object) API_CHANNELS.getName()).get();

        return builder.build();
    }

    /**
     * The IDs are concatenated without URL encoding, and a null argument becomes the text null in
     * the query.
     */
    public String getPaypalUrl(String userId, String orderId) {
        return getEndpointUrl(API_GET_PAYPAL) + "?userNumId=" + userId + "&orderStringId=" + orderId;
    }

    // A URL stored in the prefs under the endpoint's name takes precedence over the built-in one.
    private String getEndpointUrl(ApiEndpoint endpoint) {
        // A null endpoint gives an empty string instead of an exception.
        if (endpoint == null) {
            return "";
        }
        // Before init there are no overrides, so the built-in URL is used.
        if (prefs == null) {
            return endpoint.getFullUrl();
        }
        // The default is rebuilt on each call, so base URL changes apply. A stored override,
        // however, is returned exactly as stored and is not rebased onto the current host here.
        return prefs.getString(endpoint.getName(), endpoint.getFullUrl());
    }

    public Request buildPaypalRequest(String userId, String orderId) {
        Request.Builder builder = new Request.Builder();
        // No method is set, so OkHttp builds a GET.
        builder.url(getPaypalUrl(userId, orderId));
        return builder.build();
    }

    public Request buildStreamsRequest(String channelId) {
        String baseUrl = getStreamsUrl();
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("channel_id", channelId);
        // ParserManager assembles the query. If it yields nothing, or something that is not an
        // http or https URL, the next line builds the query by hand instead.
        String tmpUrl = ParserManager.getInstance().buildUrl(baseUrl, mapParams);

        // Either way the result goes through resolveUrl, so even a URL overridden in prefs ends up
        // on the current base host with its own path. Example: ParserManager returns empty and
        // channelId is 7, giving the streams URL plus ?channel_id=7, whose http host is then
        // replaced by getBaseUrl().
        String newUrl = ApiEndpoint.resolveUrl(TextUtils.isEmpty(tmpUrl) || !URLUtil.isNetworkUrl(tmpUrl) ? baseUrl + "?channel_id=" + channelId : tmpUrl);
        Logger.log("ApiConfig", "url=" + newUrl);


        Request.Builder builder = new Request.Builder();
        builder.url(newUrl);
        builder.tag((Object) API_STREAMS.getName()).get();

        return builder.build();
    }

    public String getActiveUrl() {
        return getEndpointUrl(API_GET_ACTIVE);
    }

    /**
     * This fixed address bypasses ApiEndpoint, so neither prefs overrides nor the runtime base URL
     * affect it.
     */
    public Request buildTargetJsonRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url("http://assets.tvhost.example/target/target.json");
        builder.get();
        return builder.build();
    }

    public String getCollectListUrl() {
        // The type key is sent twice, once with 1 and once with 2.
        return getEndpointUrl(API_GET_COLLECT_LIST) + "?type=1&type=2";
    }

    public Request buildCollectListRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url(getCollectListUrl());
        return builder.build();
    }

    public String getPayPictureUrl(String userId, String orderId) {
        return getEndpointUrl(API_PAY_PICTURE) + "?userNumId=" + userId + "&orderStringId=" + orderId;
    }

    public Request buildPayPictureRequest(String userId, String orderId) {
        Request.Builder builder = new Request.Builder();
        builder.url(getPayPictureUrl(userId, orderId));
        return builder.build();
    }

    public String getLoopPayUrl(String userId, String orderId) {
        return getEndpointUrl(API_LOOP_PAY) + "?userNumId=" + userId + "&orderStringId=" + orderId;
    }


    public Request buildLoopPayRequest(String userId, String orderId) {
        Request.Builder builder = new Request.Builder();
        builder.url(getLoopPayUrl(userId, orderId));
        return builder.build();
    }

    public String getVodRoomUrl() {
        return getEndpointUrl(API_GET_VOD_ROOM);
    }

    public Request buildGetVodRoomRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url(getVodRoomUrl());
        return builder.build();
    }

    public String getUserDetailUrl(String deviceId) {
        return getEndpointUrl(API_GET_USER_DETAIL) + "?deviceId=" + deviceId;
    }

    public Request buildUserDetailRequest(String deviceId) {
        Request.Builder builder = new Request.Builder();
        builder.url(getUserDetailUrl(deviceId));
        return builder.build();
    }

    public String getNewProductListUrl(String userId, int payWay) {
        // Pay ways 30 and 0 are sent as 6, every other one as 0.
        int intPayWay = 0;
        String apiUrl = getEndpointUrl(API_GET_NEW_PRODUCT_LIST);
        // For example, userId 42 with payWay 30 gives ?userNumId=42&pay_way=6 after the endpoint
        // URL, and payWay 5 gives pay_way=0.
        if (payWay == 30 || payWay == 0) {
            intPayWay = 6;

        }
        StringBuilder builder = new StringBuilder();
        builder.append(apiUrl);
        builder.append("?userNumId=");
        builder.append(userId);
        builder.append("&pay_way=");
        builder.append(intPayWay);
        return builder.toString();
    }


    public Request buildNewProductListRequest(String userId, int payWay) {
        Request.Builder builder = new Request.Builder();
        builder.url(getNewProductListUrl(userId, payWay));

        return builder.build();
    }


    /**
     * A new thread reads the config file address and, only if it is non-empty, hands a GET to
     * HttpEngine. The callback then sets the stored enabled flag and caches the raw JSON. The
     * method returns at once, so results show up in AppDataStore only later.
     */
    public void getGoogleConfig() {
        new Thread() {
            @Override
            public void run() {
                String urlConfig = ApiEndpoint.getGoogleConfigUrl();
                if (!TextUtils.isEmpty(urlConfig)) {
                    Request.Builder builder = new Request.Builder();
                    builder.url(urlConfig);
                    Request request = builder.build();
                    HttpEngine.getInstance().enqueue(request, new Callback() {

                        @Override
                        public void onFailure(Call call, IOException ex) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String json = response.body().string();
                                Gson gson = new Gson();
                                ConfigGoogle config = gson.fromJson(json, ConfigGoogle.class);
                                String channel = AppManager.getInstance().getUmengChannel();
                                // contains is a substring test on the whole field, so the channel
                                // name counts as a match wherever it appears, even inside another
                                // name.
                                if (config.getRedbill_channel().contains(channel)) {
                                    // The text before the first # is read as the minimum version
                                    // code. Example: the field is 120#alpha,beta and the channel
                                    // is beta; current code 125 sets the flag true, and current
                                    // code 110 sets it false.
                                    String minSupportVer = config.getRedbill_channel().split("#")[0];
                                    int minSupportVerCode = Integer.valueOf(minSupportVer.trim());
                                    String curVerCode = ScreenUtils.getVersionCode(context).trim();
                                    if (Integer.valueOf(curVerCode) >= minSupportVerCode) {
                                        AppDataStore.getInstance().putBoolean(AppConstants.googleConfigInitValue, true);
                                    } else {
                                        AppDataStore.getInstance().putBoolean(AppConstants.googleConfigInitValue, false);
                                    }
                                } else {
                                    AppDataStore.getInstance().putBoolean(AppConstants.googleConfigInitValue, false);
                                }
                                Logger.log("ApiConfig", "googleConfig:" + config.toString());
                                // The raw JSON is cached after the flag is set, also when the
                                // channel did not match; it is skipped only when an exception is
                                // thrown earlier.
                                AppDataStore.getInstance().putString(AppConstants.googleConfigKey, json);
                            } catch (Exception ex) {
                                AppDataStore.getInstance().putBoolean(AppConstants.googleConfigInitValue, false);
                                Logger.log("ApiConfig", "fail to parser googleConfig:" + Log.getStackTraceString(ex));
                            }

                        }
                    });
                }


            }
        }.start();

    }

    public String getDeviceUserUrl() {
        return getEndpointUrl(API_DEVICE_USER);
    }

    public Request buildDeviceUserRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url(getDeviceUserUrl());
        return builder.build();
    }

    public String getPostActiveCodeUrl() {
        return getEndpointUrl(API_POST_ACTIVE_CODE);
    }

    /**
     * Posts the caller's body. Calling post before url is fine because both only set builder
     * fields until build.
     */
    public Request buildPostActiveCodeRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getPostActiveCodeUrl());
        return builder.build();
    }

    public Request buildSubmitOrderRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getEndpointUrl(API_SUBMIT_ORDER));
        return builder.build();
    }

    public String getDiyCodeUrl(String diyCode) {
        return getEndpointUrl(API_GET_DIY_CODE) + "?code=" + diyCode;
    }

    public Request buildDiyCodeRequest(String diyCode) {
        Request.Builder builder = new Request.Builder();
        builder.url(getDiyCodeUrl(diyCode));
        return builder.build();
    }

    /**
     * Like buildTargetJsonRequest, this fixed address sits outside the override and base-URL
     * mechanism.
     */
    public Request buildTestVodsRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url("http://assets.tvhost.example/vod_tv/test_vods.json");
        builder.get();
        return builder.build();
    }

    public String getActiveCouponUrl() {
        return getEndpointUrl(API_GET_ACTIVE_COUPON);
    }

    public Request buildActiveCouponRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url(getActiveCouponUrl());
        // API_GET_COUPON_IS_SUCCESS has the same path but is a POST under a different key name, so
        // the two can be overridden separately.
        builder.tag((Object) API_GET_ACTIVE_COUPON.getName()).get();

        return builder.build();
    }


    public String getFreeWatchUrl() {
        return getEndpointUrl(API_GET_FREE_WATCH);
    }

    public Request buildFreeWatchRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getFreeWatchUrl());
        return builder.build();
    }

    public String getModifyUserInfoUrl() {
        return getEndpointUrl(API_MODIFY_USERINFO);
    }

    public Request buildModifyUserInfoRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getModifyUserInfoUrl());
        return builder.build();
    }

    public String getReportKartunUrl() {
        return getEndpointUrl(API_REPORT_KARTUN);
    }


    public Request buildReportKartunRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getReportKartunUrl());
        return builder.build();
    }


    public String getCollectAddUrl() {
        return getEndpointUrl(ApiEndpoint.API_COLLECT_ADD);
    }

    public Request buildCollectAddRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getCollectAddUrl());
        return builder.build();
    }

    public String getCollectDelUrl() {
        return getEndpointUrl(API_COLLECT_DEL);
    }


    public Request buildLogoutRequest2(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getCollectDelUrl());
        return builder.build();
    }

    public String getVodHotUrl() {
        return getEndpointUrl(API_VEDIO_HOT);
    }


    public Request buildVodHotRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getVodHotUrl());
        return builder.build();
    }


    public String getVodLikeUrl() {
        return getEndpointUrl(API_VOD_LIKE);
    }

    public Request buildVodLikeRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url(getVodLikeUrl());
        return builder.build();
    }


    public String getApkConfigUrl() {
        // userNumId is added only when a user id is known; otherwise the bare sync URL is
        // returned.
        String userId = AppManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            return getEndpointUrl(API_APK_CONFIG) + "?userNumId=" + userId;
        } else {
            return getEndpointUrl(API_APK_CONFIG);
        }
    }

    public Request buildApkConfigRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url(getApkConfigUrl());

        return builder.build();
    }

    public Request buildSendVerifyRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        // This posts to the newer auth send-verify endpoint, not to API_SEND_VERTIFY.
        builder.url(getNewSendVerifyUrl());
        return builder.build();
    }

    public String getVodChannelUrl() {
        return getEndpointUrl(API_VEDIO_CHANNEL);
    }

    public Request buildVodChannelRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url(getVodChannelUrl());
        return builder.build();
    }


    public String getSendActiveSuccessUrl() {
        return getEndpointUrl(API_SEND_ACTIVE_SUCCESS);
    }

    public Request buildSendActiveSuccessRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getSendActiveSuccessUrl());
        return builder.build();
    }


    public String getNewResetPwdUrl() {
        return getEndpointUrl(API_NEW_RESET_PWD);
    }

    public Request buildNewResetPwdRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getNewResetPwdUrl());
        return builder.build();
    }


    public String getNewSendVerifyUrl() {
        return getEndpointUrl(ApiEndpoint.API_NEW_SEND_VERTIFY);
    }

    public String getAuthMoreDeviceUrl() {
        return getEndpointUrl(ApiEndpoint.API_AUTH_MORE_DEVICE);
    }

    public Request buildRegisterRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getRegisterUrl());
        return builder.build();
    }

    public Request buildLoginRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getLoginUrl());
        return builder.build();
    }

    public Request buildActiveRequest() {
        Request.Builder builder = new Request.Builder();
        builder.url(getActiveUrl());
        return builder.build();
    }

    public Request buildMoreDeviceRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(getAuthMoreDeviceUrl());
        return builder.build();
    }


    public String getVodPageListUrl(int page, int count, int id) {
        // page goes to offset unchanged and id goes to is_lastest, and buildVodPageListRequest
        // passes its type argument in as id. Example: (0, 20, 1) gives
        // ?offset=0&page_size=20&is_lastest=1.
        String str = "?offset=" + page + "&page_size=" + count + "&is_lastest=" + id;
        return getEndpointUrl(ApiEndpoint.API_VOD_PAGE_LIST) + str;
    }

    public Request buildVodPageListRequest(int page, int count, int type) {
        Request.Builder builder = new Request.Builder();
        builder.url(getVodPageListUrl(page, count, type));
        return builder.build();
    }

    public String getPromotionPopupUrl(String userId) {
        // As with the order URLs, the user id is appended unencoded, and null becomes the text
        // null.
        String str = "?userNumId=" + userId;
        return getEndpointUrl(API_GET_PROMOTION_POPUP_GET) + str;
    }

    public Request buildPromotionPopupRequest(String userId) {
        Request.Builder builder = new Request.Builder();
        builder.url(getPromotionPopupUrl(userId));
        return builder.build();
    }

    public Request buildLogoutRequest(RequestBody body) {
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        // Sign-out posts the caller's body to the auth signout endpoint resolved through
        // getEndpointUrl.
        builder.url(getSignOutUrl());
        return builder.build();
    }

}
