/*
 * Lists the server endpoints the app calls, each pairing a short key name with a path relative to
 * the service host. A full URL is the current base URL followed by the path, and it is rebuilt on
 * every call, so a base URL supplied at runtime by MonitorManager takes effect at once. ApiManager
 * uses each key name as the preferences key for an override URL and as the request tag. resolveUrl
 * moves an already built http URL onto the current host. A separate static lookup returns the
 * address of a remote config file, read from AppDataStore with a built-in default.
 */
package com.tv.core.service.net;

import android.text.TextUtils;

import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.MonitorManager;
import com.tv.core.utils.UrlUtils;

public enum ApiEndpoint {
	API_CHANNELS("channels", "/api/v3/channels?type=dynamic", "GET", ""),
	API_STREAMS("streams", "/gslb/streams", "GET", ""),
	API_APK_UPDATE("apkUpdate", "/api/update/new_version", "GET", ""),
	API_PLAY_CONFIG("playConfigDocument", "/api/pay/documents", "POST", ""),
	API_APK_CONFIG("syncConfig", "/colobo/api/v1/data/sync", "GET", ""),
	API_GET_USER_DETAIL("userDetail", "/colobo/api/v2/user/detail/get", "GET", ""),
	API_GET_FREE_WATCH("getFreeWatch", "/colobo/api/v2/order/tryvip/set", "POST", ""),
	API_GET_PRODUCT_LIST("getProductList","/colobo/api/v2/order/product/list", "GET", ""),
    API_GET_NEW_PRODUCT_LIST("newGetProductList","/colobo/api/v3/product/list", "GET", ""),
	API_GET_NEWUSER_PRODUCT("getNewUserProduct","/colobo/api/v2/order/product/newuser/get", "GET", ""),
	API_SUBMIT_ORDER("submitOrder","/colobo/api/v2/order/submit", "POST", ""),
	/**
	 * This entry shares the key name submitOrder with API_SUBMIT_ORDER, so one override URL stored
	 * under that name in ApiManager's preferences applies to both entries.
	 */
	API_GOOGLE_PAY("submitOrder","/colobo/api/v2/order/google_pay", "POST", ""),
	API_ORDER_CONFIRM("orderconfirm","/colobo/api/v2/order/pay/confirm", "POST", ""),
	API_CARD_ORDER_CONFIRM("cardorderconfirm","/colobo/api/v2/order/pay/card/confirm", "POST", ""),
	API_CONFIRM_PROMOTIONCODE("confirmpromotion","/colobo/api/v2/user/pcode/judge", "POST", ""),
	API_PROMOTION_LIST("promotionlist","/colobo/api/v2/user/pcode/list", "GET", ""),
	API_SHARE_VIP("sharevip","/colobo/api/v2/user/vip/share", "POST", ""),
	API_IS_ACCEPT_BIND("acceptshare", "/colobo/api/v2/user/vip/share/opt", "POST", ""),
	API_BIND_MESSAGE("bindmessage", "/colobo/api/v2/user/vip/share/msg/list", "GET", ""),
	API_GET_PAYPAL("paypal","/colobo/api/v1/order/qrcodes/paypal", "GET", ""),
	API_GET_VOD_ROOM("vodroom","/colobo/api/v1/vod/projecte", "GET", ""),
	API_MESSAGE_ISREAD("messageread","/colobo/api/v2/user/vip/share/msg/read", "POST", ""),
	API_UNBIND_DEVICE("unbinddevie","/colobo/api/v2/user/vip/share/cancel", "POST", ""),
	API_PAY_PICTURE("paypicture","/colobo/api/v2/order/weidunpay/qrcodes/get", "GET", ""),
	API_LOOP_PAY("looppay","/colobo/api/v2/order/status/get", "GET", ""),
	API_GET_PAY_MODE("paymode","/colobo/api/v1/data/paychannel/get", "GET", ""),
	API_POST_ACTIVE_CODE("activecode","/colobo/api/v2/order/acode/active", "POST", ""),
	API_GET_PROMOTION_POPUP_GET("promotion_pop","/colobo/api/v1/data/promotion/popup/get", "GET", ""),
	API_GET_CURRENT_TIME("currentTime","/colobo/api/v1/data/time/sync", "GET", ""),
    API_AUTH_GETUSERID("authUserId", "/colobo/api/v2/auth/genUserNumId", "GET", ""),
	API_AUTH_REGISTER("authregister", "/colobo/api/v3/auth/register", "POST", ""),
	API_AUTH_LOGIN("authlogin", "/colobo/api/v2/auth/login", "POST", ""),
	API_AUTH_SINGOUT("authsingout", "/colobo/api/v2/auth/signout", "POST", ""),
	API_UPDATE_PASSWORD("updatepassword", "/colobo/api/v2/auth/firstupdatepwd", "POST", ""),
	API_AUTH_MORE_DEVICE("moredevice", "/colobo/api/v2/auth/signedlist", "POST", ""),
	API_DEVICE_USER("deviceUser","/colobo/api/v3/auth/deviceUser", "GET", ""),
	API_REPORT_KARTUN("kartun", "/colobo/api/v1/data/play_block/log", "POST", ""),
	API_MODIFY_USERINFO("modifyinfo", "/colobo/api/v2/user/detail", "POST", ""),
	API_VOD_LIKE("vodlike","/colobo/api/v2/collection/mylike", "GET", ""),
	API_VEDIO_CHANNEL("vediochannel", "/colobo/api/v2/vedio/channel", "GET", ""),
	API_VEDIO_HOT("vediohot", "/colobo/api/v2/vedio/hot", "POST", ""),
	API_COLLECT_ADD("collectadd", "/colobo/api/v2/collection/add", "POST", ""),
	API_COLLECT_DEL("collectdel", "/colobo/api/v2/collection/delete", "POST", ""),
	API_VOD_PAGE_LIST("pagelist", "/colobo/api/v1/vod/list", "GET", ""),
	API_SEND_VERTIFY("sendverfity", "/colobo/api/v2/user/vcode/send", "GET", ""),
	/**
	 * This entry shares the key name sendverfity with API_SEND_VERTIFY, so a stored override under
	 * that name is picked up by both entries.
	 */
	API_NEW_SEND_VERTIFY("sendverfity", "/colobo/api/v2/auth/vcode/send", "POST", ""),
	API_RESET_PWD("resetpwd", "/colobo/api/v2/user/password/reset", "POST", ""),
	API_NEW_RESET_PWD("newresetpwd", "/colobo/api/v2/auth/password/set", "POST", ""),
	API_GET_ACTIVE("getactive", "/colobo/api/v1/msg/sys/list", "GET", ""),
	API_SEND_ACTIVE_SUCCESS("sendactive","/colobo/api/v2/activity/unlock_channel", "POST", ""),
	API_GET_COLLECT_LIST("getcollectlist","/colobo/api/v2/collection/list", "GET", ""),
	API_GET_POP_COUPON("popcoupon", "/colobo/api/v2/coupon", "GET", ""),
	API_GET_DIY_CODE("diycode", "/colobo/api/v1/data/diychannels", "GET", ""),
	API_GET_COUPON_IS_SUCCESS("isgetcoupon", "/colobo/api/v2/coupon/usercoupon", "POST", ""),
	API_GET_ACTIVE_COUPON("activecoupon", "/colobo/api/v2/coupon/usercoupon", "GET", "");


    /**
     * Key name: ApiManager looks up override URLs in its preferences under this string, and
     * several request builders set it as the request tag.
     */
    private String name;
    /**
     * Starts with a slash and is appended to the base URL exactly as written, query included;
     * API_CHANNELS, for example, already carries ?type=dynamic.
     */
    private String path;

	private ApiEndpoint(String name, String path, String method, String body) {
		this.name = name;
        this.path = path;
    }

	/**
	 * Returns the value stored in AppDataStore under its key, or the built-in default when nothing
	 * is stored. If the store throws, the empty string comes back, and ApiManager.getGoogleConfig
	 * then skips the download.
	 */
	public static String getGoogleConfigUrl(){
		String  defaultUrlConfig= "http://content.tvhost.example/static/clbconfig.txt";
		try{
			String  urlConfig = AppDataStore.getInstance().getString("getGoogleUrlConfig",defaultUrlConfig);
			return urlConfig;
		}catch (Exception ex){
			return "";
		}
	}

	public static String getBaseUrl(){
		String baseUrl = "http://service.tvhost.example";
		if(MonitorManager.getInstance() != null){
            String newBaseUrl = MonitorManager.getInstance().getBaseUrl(baseUrl);
            if(!TextUtils.isEmpty(newBaseUrl) ){
                if(newBaseUrl.startsWith("http")){
                    baseUrl = newBaseUrl;
                }
            }
		}
		return baseUrl;
	}
    public String getName() {
        return name;
    }
    
	/**
	 * No separator is inserted, so the path's leading slash is the only one between host and path,
	 * and a base URL ending in a slash would give a double slash.
	 */
	public String getFullUrl(){
		return getBaseUrl() + path;
	}

	// Replaces the host of the given URL with the current base URL.
	public static String resolveUrl(String url){
		// Null or empty input is returned unchanged.
		if(!TextUtils.isEmpty(url)){
			String fullUrlPrefix = "http://";
			String patternPrefix = "http://(.*?)/";
			String mHost = UrlUtils.matchGroup(url, patternPrefix);
			// String.replace swaps every occurrence of the http-plus-host prefix, including any
			// repeat of it inside the query string.
			url= url.replace((fullUrlPrefix + mHost),getBaseUrl());
		}
		return url;
	}
}
