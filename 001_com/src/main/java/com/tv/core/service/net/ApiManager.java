package com.tv.core.service.net;

import static com.tv.core.service.net.ApiEndpoint.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import app.parser.ParserManager;

import app.config.AppConstants;

import com.google.gson.Gson;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.ConfigGoogle;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Logger;
import com.tv.core.utils.ScreenUtils;

import d.a0;
import d.b0;
import d.c0;
import d.e_2;
import d.f_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ApiManager {

    private static ApiManager instance = new ApiManager();

    private Context context;
    private SharedPreferences prefs;

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("apis.prefs", 0);
        initDefaults();
    }

    private void initDefaults() {
    }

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

    public a0 buildChannelsRequest() {
        a0.a builder = new a0.a();
        builder.b(getChannelsUrl());
        builder.a((Object) API_CHANNELS.getName()).c();

        return builder.a();
    }

    public String getPaypalUrl(String userId, String orderId) {
        return getEndpointUrl(API_GET_PAYPAL) + "?userNumId=" + userId + "&orderStringId=" + orderId;
    }

    // A URL stored in the prefs under the endpoint's name takes precedence over the built-in one.
    private String getEndpointUrl(ApiEndpoint endpoint) {
        if (endpoint == null) {
            return "";
        }
        if (prefs == null) {
            return endpoint.getFullUrl();
        }
        return prefs.getString(endpoint.getName(), endpoint.getFullUrl());
    }

    public a0 buildPaypalRequest(String userId, String orderId) {
        a0.a builder = new a0.a();
        builder.b(getPaypalUrl(userId, orderId));
        return builder.a();
    }

    public a0 buildStreamsRequest(String channelId) {
        String baseUrl = getStreamsUrl();
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("channel_id", channelId);
        String tmpUrl = ParserManager.getInstance().buildUrl(baseUrl, mapParams);

        String newUrl = ApiEndpoint.resolveUrl(TextUtils.isEmpty(tmpUrl) || !URLUtil.isNetworkUrl(tmpUrl) ? baseUrl + "?channel_id=" + channelId : tmpUrl);
        Logger.log("ApiConfig", "url=" + newUrl);


        a0.a builder = new a0.a();
        builder.b(newUrl);
        builder.a((Object) API_STREAMS.getName()).c();

        return builder.a();
    }

    public String getActiveUrl() {
        return getEndpointUrl(API_GET_ACTIVE);
    }

    public a0 buildTargetJsonRequest() {
        a0.a builder = new a0.a();
        builder.b("http://assets.tvhost.example/target/target.json");
        builder.c();
        return builder.a();
    }

    public String getCollectListUrl() {
        return getEndpointUrl(API_GET_COLLECT_LIST) + "?type=1&type=2";
    }

    public a0 buildCollectListRequest() {
        a0.a builder = new a0.a();
        builder.b(getCollectListUrl());
        return builder.a();
    }

    public String getPayPictureUrl(String userId, String orderId) {
        return getEndpointUrl(API_PAY_PICTURE) + "?userNumId=" + userId + "&orderStringId=" + orderId;
    }

    public a0 buildPayPictureRequest(String userId, String orderId) {
        a0.a builder = new a0.a();
        builder.b(getPayPictureUrl(userId, orderId));
        return builder.a();
    }

    public String getLoopPayUrl(String userId, String orderId) {
        return getEndpointUrl(API_LOOP_PAY) + "?userNumId=" + userId + "&orderStringId=" + orderId;
    }


    public a0 buildLoopPayRequest(String userId, String orderId) {
        a0.a builder = new a0.a();
        builder.b(getLoopPayUrl(userId, orderId));
        return builder.a();
    }

    public String getVodRoomUrl() {
        return getEndpointUrl(API_GET_VOD_ROOM);
    }

    public a0 buildGetVodRoomRequest() {
        a0.a builder = new a0.a();
        builder.b(getVodRoomUrl());
        return builder.a();
    }

    public String getUserDetailUrl(String deviceId) {
        return getEndpointUrl(API_GET_USER_DETAIL) + "?deviceId=" + deviceId;
    }

    public a0 buildUserDetailRequest(String deviceId) {
        a0.a builder = new a0.a();
        builder.b(getUserDetailUrl(deviceId));
        return builder.a();
    }

    public String getNewProductListUrl(String userId, int payWay) {
        // Pay ways 30 and 0 are sent as 6, every other one as 0.
        int intPayWay = 0;
        String apiUrl = getEndpointUrl(API_GET_NEW_PRODUCT_LIST);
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


    public a0 buildNewProductListRequest(String userId, int payWay) {
        a0.a builder = new a0.a();
        builder.b(getNewProductListUrl(userId, payWay));

        return builder.a();
    }


    public void getGoogleConfig() {
        new Thread() {
            @Override
            public void run() {
                String urlConfig = ApiEndpoint.getGoogleConfigUrl();
                if (!TextUtils.isEmpty(urlConfig)) {
                    a0.a builder = new a0.a();
                    builder.b(urlConfig);
                    a0 request = builder.a();
                    HttpEngine.getInstance().enqueue(request, new f_2() {

                        @Override
                        public void onFailure(e_2 call, IOException ex) {
                        }

                        @Override
                        public void onResponse(e_2 call, c0 response) throws IOException {
                            try {
                                String json = response.a().string();
                                Gson gson = new Gson();
                                ConfigGoogle config = gson.fromJson(json, ConfigGoogle.class);
                                String channel = AppManager.getInstance().getUmengChannel();
                                if (config.getRedbill_channel().contains(channel)) {
                                    String minSupportVer = config.getRedbill_channel().split("#")[0];
                                    int minSupportVerCode = Integer.valueOf(minSupportVer.trim());
                                    String curVerCode = ScreenUtils.getVersionCode(context).trim();
                                    if (Integer.valueOf(curVerCode) >= minSupportVerCode) {
                                        AppDataStore.getInstance().putBoolean(AppConstants.googleConfigInitValue, true);
                                    }
                                } else {
                                    AppDataStore.getInstance().putBoolean(AppConstants.googleConfigInitValue, false);
                                }
                                Logger.log("ApiConfig", "googleConfig:" + config.toString());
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

    public a0 buildDeviceUserRequest() {
        a0.a builder = new a0.a();
        builder.b(getDeviceUserUrl());
        return builder.a();
    }

    public String getPostActiveCodeUrl() {
        return getEndpointUrl(API_POST_ACTIVE_CODE);
    }

    public a0 buildPostActiveCodeRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getPostActiveCodeUrl());
        return builder.a();
    }

    public String getDiyCodeUrl(String diyCode) {
        return getEndpointUrl(API_GET_DIY_CODE) + "?code=" + diyCode;
    }

    public a0 buildDiyCodeRequest(String diyCode) {
        a0.a builder = new a0.a();
        builder.b(getDiyCodeUrl(diyCode));
        return builder.a();
    }

    public a0 buildTestVodsRequest() {
        a0.a builder = new a0.a();
        builder.b("http://assets.tvhost.example/vod_tv/test_vods.json");
        builder.c();
        return builder.a();
    }

    public String getActiveCouponUrl() {
        return getEndpointUrl(API_GET_ACTIVE_COUPON);
    }

    public a0 buildActiveCouponRequest() {
        a0.a builder = new a0.a();
        builder.b(getActiveCouponUrl());
        builder.a((Object) API_GET_ACTIVE_COUPON.getName()).c();

        return builder.a();
    }


    public String getFreeWatchUrl() {
        return getEndpointUrl(API_GET_FREE_WATCH);
    }

    public a0 buildFreeWatchRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getFreeWatchUrl());
        return builder.a();
    }

    public String getModifyUserInfoUrl() {
        return getEndpointUrl(API_MODIFY_USERINFO);
    }

    public a0 buildModifyUserInfoRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getModifyUserInfoUrl());
        return builder.a();
    }

    public String getReportKartunUrl() {
        return getEndpointUrl(API_REPORT_KARTUN);
    }


    public a0 buildReportKartunRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getReportKartunUrl());
        return builder.a();
    }


    public String getCollectAddUrl() {
        return getEndpointUrl(ApiEndpoint.API_COLLECT_ADD);
    }

    public a0 buildCollectAddRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getCollectAddUrl());
        return builder.a();
    }

    public String getCollectDelUrl() {
        return getEndpointUrl(API_COLLECT_DEL);
    }


    public a0 buildLogoutRequest2(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getCollectDelUrl());
        return builder.a();
    }

    public String getVodHotUrl() {
        return getEndpointUrl(API_VEDIO_HOT);
    }


    public a0 buildVodHotRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getVodHotUrl());
        return builder.a();
    }


    public String getVodLikeUrl() {
        return getEndpointUrl(API_VOD_LIKE);
    }

    public a0 buildVodLikeRequest() {
        a0.a builder = new a0.a();
        builder.b(getVodLikeUrl());
        return builder.a();
    }


    public String getApkConfigUrl() {
        String userId = AppManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            return getEndpointUrl(API_APK_CONFIG) + "?userNumId=" + userId;
        } else {
            return getEndpointUrl(API_APK_CONFIG);
        }
    }

    public a0 buildApkConfigRequest() {
        a0.a builder = new a0.a();
        builder.b(getApkConfigUrl());

        return builder.a();
    }

    public a0 buildSendVerifyRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getNewSendVerifyUrl());
        return builder.a();
    }

    public String getVodChannelUrl() {
        return getEndpointUrl(API_VEDIO_CHANNEL);
    }

    public a0 buildVodChannelRequest() {
        a0.a builder = new a0.a();
        builder.b(getVodChannelUrl());
        return builder.a();
    }


    public String getSendActiveSuccessUrl() {
        return getEndpointUrl(API_SEND_ACTIVE_SUCCESS);
    }

    public a0 buildSendActiveSuccessRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getSendActiveSuccessUrl());
        return builder.a();
    }


    public String getNewResetPwdUrl() {
        return getEndpointUrl(API_NEW_RESET_PWD);
    }

    public a0 buildNewResetPwdRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getNewResetPwdUrl());
        return builder.a();
    }


    public String getNewSendVerifyUrl() {
        return getEndpointUrl(ApiEndpoint.API_NEW_SEND_VERTIFY);
    }

    public String getAuthMoreDeviceUrl() {
        return getEndpointUrl(ApiEndpoint.API_AUTH_MORE_DEVICE);
    }

    public a0 buildRegisterRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getRegisterUrl());
        return builder.a();
    }

    public a0 buildLoginRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getLoginUrl());
        return builder.a();
    }

    public a0 buildActiveRequest() {
        a0.a builder = new a0.a();
        builder.b(getActiveUrl());
        return builder.a();
    }

    public a0 buildMoreDeviceRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getAuthMoreDeviceUrl());
        return builder.a();
    }


    public String getVodPageListUrl(int page, int count, int id) {
        String str = "?offset=" + page + "&page_size=" + count + "&is_lastest=" + id;
        return getEndpointUrl(ApiEndpoint.API_VOD_PAGE_LIST) + str;
    }

    public a0 buildVodPageListRequest(int page, int count, int type) {
        a0.a builder = new a0.a();
        builder.b(getVodPageListUrl(page, count, type));
        return builder.a();
    }

    public String getPromotionPopupUrl(String userId) {
        String str = "?userNumId=" + userId;
        return getEndpointUrl(API_GET_PROMOTION_POPUP_GET) + str;
    }

    public a0 buildPromotionPopupRequest(String userId) {
        a0.a builder = new a0.a();
        builder.b(getPromotionPopupUrl(userId));
        return builder.a();
    }

    public a0 buildLogoutRequest(b0 body) {
        a0.a builder = new a0.a();
        builder.b(body);
        builder.b(getSignOutUrl());
        return builder.a();
    }

}
