/*
 * Holds app-wide settings and startup wiring in one lazily created instance, which keeps the
 * application context, a view reference, an analytics wrapper and the analytics channel. Most
 * getters and setters read or write one key in the "settings.prefs" store through a fresh
 * SPHelper, so they need init to have set the context first. init runs startup in a fixed order:
 * analytics wrapper, SDK and network setup, choice of appKey and run status by package prefix,
 * analytics init with that key, then background services in the main process only.
 */
package com.tv.core.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.config.AppConstants;
import app.tv.base.stats.SdkInitializer;
import lib.crash.report.ReportCallback;
import lib.crash.report.ReportHelper;

import com.lansario.scloud.SceManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tv.core.service.net.ApiEndpoint;
import com.tv.core.service.net.ApiManager;
import com.tv.core.upgrade.MonitorService;
import com.tv.core.upgrade.UpdateHelper;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.ChannelParser;
import com.tv.core.utils.EventListener;
import com.tv.core.utils.SPHelper;
import com.tv.core.utils.ScreenUtils;
import com.tv.core.view.MainView;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

/**
 * 应用程序的入口类，应用参数从这个类中读取
 */
public class AppManager {
    /**
     * The single shared instance, created on the first getInstance call and kept for the life of
     * the process.
     */
    private static AppManager instance;

    /**
     * Static, and rewritten by initChannelByPackage to match the package prefix; this starting
     * value stays when no prefix matches, and init and startServices read it after that choice.
     */
    public static String appKey = "YOUR_APP_KEY_1";

    /**
     * The channel handed to the analytics SDK in initUmeng; it stays null until initUmeng runs.
     */
    private String umengChannel;
    private Context context;
    /**
     * Replaced by setConnection, which init calls first, so it is null only before init.
     */
    private Analytics connection = null;
    private MainView view;

    public static AppManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // keeps two threads that race on first use from each creating an instance.
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }
    /**
     * Finds the running process with this process's pid and checks that its name is exactly the
     * package name; it returns false when no such entry is found.
     */
    public static boolean isMainProcess(Context context) {

        ActivityManager am = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am
                .getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Both pid and name must match: another process of the same app has its own pid and a
            // process name different from the package name.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each boolean getter opens settings.prefs and returns false when its key was never written;
     * the matching setter writes the same key.
     */
    public boolean isAutoBoot() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("key_auto_boot", false);
    }

    public boolean isCustomKeyboardUsed() {
        return new SPHelper(context, "settings.prefs").get("USE_CUSTOM_KEYBOARD", false);
    }

    public boolean isNeedUpdate() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("IS_NEED_UPDATE", false);
    }

    public boolean isNewUser() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("IS_NEW_USER", false);
    }

    public boolean isPromotionShown() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("KEY_IS_SHOW_PROMOTION", false);
    }

    public boolean isVipForever() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("KEY_VIP_IS_FOREVER", false);
    }

    public boolean isYearPay() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("IS_YEAR_PAY", false);
    }

    /**
     * Returns 2 when no sub-product type was stored; setSubProductType writes this key.
     */
    public int getSubProductType(){
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("KEY_SUB_PRODUCT_TYPE", 2);
    }

    /**
     * Stores the application as the context before anything else, because setConnection,
     * initNetwork, initUmeng and every preference accessor read that field.
     */
    public void init(Application app) {
        this.context = app;
        // The loaders report through the connection: it logs until a listener is set.
        setConnection(null);
        SdkInitializer.init(app);
        initNetwork();
        // Runs before initUmeng so that the appKey passed on the next line is the key chosen for
        // this package.
        initChannelByPackage(app);
        // The analytics channel comes from ScreenUtils.getMetaValue for app_channel_name, not from
        // the KEY_CHANNEL preference that getChannel reads.
        initUmeng(appKey, ScreenUtils.getMetaValue(app, "app_channel_name"));
        // Other processes of the app get the same settings, SDK and network setup, but no
        // services.
        if (isMainProcess(app)) {
            startServices(app);
        }
    }

    /**
     * The main process's background services: the playing-URL monitor, and the SCE engine service
     * bound through SceManager, which asks the app's server (the base URL's host) for engine upgrades.
     */
    private void startServices(Application app) {
        app.startService(new Intent(app, MonitorService.class));
        // The host passed on is the authority of the base URL, so a port in that URL is kept with
        // the host name; it is set before the engine init on the next line.
        SceManager.setHost(Uri.parse(ApiEndpoint.getBaseUrl()).getAuthority());
        SceManager.getInstance().init(app, SceManager.buildParams(appKey, ScreenUtils.getDeviceId(app), getChannel()));
    }

    public void initCrashReport(Context app) {
        // statusIdle is changed by initChannelByPackage, so the reporter chosen here depends on
        // whether that ran first and which prefix matched: ReportHelper when the two statuses are
        // equal, Bugly's CrashReport otherwise.
        if (AppConstants.statusIdle == AppConstants.statusReady) {
            ReportHelper.init(app, "YOUR_BUGLY_APP_ID", false, new ReportCallback());
        } else{
            CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", true);
        }

    }

    public void setYearProductId(int yearProductId) {
        new SPHelper(context, "settings.prefs").put("KEY_YEAR_PRODUCT_ID", yearProductId);
    }

    /**
     * Held in memory only, unlike the preference-backed values, so each new process starts at
     * true.
     */
    private boolean touchMode = true;

    /** Whether the user works the screen by touch (true until LiveActivity learns otherwise). */
    public boolean isTouchMode() {
        return touchMode;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    /**
     * Returns a boxed Boolean; a key that was never written gives true, so a device counts as a
     * box user until setBoxUser(false) is called.
     */
    public Boolean isBoxUser() {
        return new SPHelper(context, "settings.prefs").get("is_box_user", true);
    }

    public Context getContext() {
        return context;
    }

    public void setSubscribeCount(int count) {
        // The key is spelled KEY_SUBSCIRBLE_COUNT here and in getSubscribeCount; both must stay
        // identical, or the count reads back as 0.
        new SPHelper(context, "settings.prefs").put("KEY_SUBSCIRBLE_COUNT", count);
    }

    public void setShowPromotion(boolean isShowPromotion) {
        new SPHelper(context, "settings.prefs").put("KEY_IS_SHOW_PROMOTION", isShowPromotion);
    }

    public void setUseCustomKeyboard(boolean use) {
        new SPHelper(context, "settings.prefs").put("USE_CUSTOM_KEYBOARD", use);
    }

    public void setAutoBoot(boolean auto) {
        new SPHelper(context, "settings.prefs").put("key_auto_boot", auto);
    }

    /**
     * Like the other string getters that go straight to SPHelper, this returns an empty string
     * when the key was never written.
     */
    public String getInitPassword() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("KEY_INIT_PASSWORD", "");
    }

    public void setYearPay(boolean yearPay) {
        new SPHelper(context, "settings.prefs").put("IS_YEAR_PAY", yearPay);
    }

    public String getLastChannelId() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("last_channel_id", "");
    }

    public String getUmengChannel() {
        return umengChannel;
    }

    /**
     * Returns 30 when no pay channel has been stored.
     */
    public int getPayChannel() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("PAY_CHANNEL", 30);
    }

    public void setEmail(String email) {
        new SPHelper(context, "settings.prefs").put("KEY_EMAIL", email);
    }

    public void setInitPassword(String password) {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        sph.put("KEY_INIT_PASSWORD", password);
    }

    /**
     * Location and network fields go through the private string put; those with getters (city,
     * country, region) read back through getStoredValue, so an unset one returns "unknown" rather
     * than an empty string.
     */
    public void setIp(String ip) {
        put("key_ip", ip);
    }

    public int getSubscribeCount() {
        return new SPHelper(context, "settings.prefs").get("KEY_SUBSCIRBLE_COUNT", 0);
    }

    public void setIspName(String ispName) {
        put("key_isp_name", ispName);
    }

    public String getToken() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("KEY_TOKEN", "");
    }

    public String getUserId() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("user_id", "");
    }

    public String getUserPassword() {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get("user_password", "");
    }

    public MainView getView() {
        return view;
    }

    /**
     * Returns -1 when no year product id has been stored.
     */
    public int getYearProductId() {
        return new SPHelper(context, "settings.prefs").get("KEY_YEAR_PRODUCT_ID", -1);
    }

    /**
     * Reads the stored context, so init must have set it; ApiManager is initialised before
     * getGoogleConfig is requested from it.
     */
    public void initNetwork() {
        ApiManager.getInstance().init(context);
        ApiManager.getInstance().getGoogleConfig();
    }

    /**
     * Shared by the location getters; its "unknown" fallback differs from the empty-string default
     * that the other string getters use.
     */
    private String getStoredValue(String key) {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        return sph.get(key, "unknown");
    }

    public void setPromotionCode(String code) {
        new SPHelper(context, "settings.prefs").put("self_promotioncode", code);
    }

    public void setNewUser(boolean isNew) {
        new SPHelper(context, "settings.prefs").put("IS_NEW_USER", isNew);
    }

    public void setOldUserNoPassword(boolean isNoPassword) {
        new SPHelper(context, "settings.prefs").put("KEY_OLD_USER_NO_PASSWORD", isNoPassword);
    }

    /** Reports that the product page was opened. */
    public void onPayPageOpen() {
        // The guard only matters before init, since setConnection always assigns a new Analytics.
        if (connection != null) {
            // The event carries the stored user id, or an empty string when none has been saved.
            connection.reportEvent("EVENT_PAY_PAGE_OPEN", getUserId());
        }
    }

    /**
     * The product the pay page preselects, opened normally or from a discount: -1, none; the
     * product list keeps its own focus (ProductAdapter.restoreFocus).
     */
    public int getDefaultProductIndex() {
        return -1;
    }

    public int getDiscountProductIndex() {
        return -1;
    }

    /**
     * Returns -1 when no discount id has been stored.
     */
    public int getDiscountId() {
        return new SPHelper(context, "settings.prefs").get("KEY_DISCOUNT_ID", -1);
    }

    public String getEmail() {
        return new SPHelper(context, "settings.prefs").get("KEY_EMAIL", "");
    }

    public void setWechatUrl(String wechatUrl) {
        new SPHelper(context, "settings.prefs").put("wechat_url", wechatUrl);
    }

    public String getActiveCategory() {
        return new SPHelper(context, "settings.prefs").get("KEY_ACTIVE_CATEGORY", "");
    }

    public void setBgUrl(String bgUrl) {
        new SPHelper(context, "settings.prefs").put("KEY_BG_URL", bgUrl);
    }

    public void setCityId(String cityId) {
        put("key_city_id", cityId);
    }

    public void setCountryId(String countryId) {
        put("key_country_id", countryId);
    }

    public String getPromotionCode() {
        return new SPHelper(context, "settings.prefs").get("self_promotioncode", "");
    }

    public String getRegionId() {
        return getStoredValue("key_region_id");
    }

    public Analytics getConnection() {
        return connection;
    }

    public void setIspId(String ispId) {
        put("key_isp_id", ispId);
    }

    public int getSubType() {
        return new SPHelper(context, "settings.prefs").get("KEY_SUB_TYPE", 10);
    }

    public void setRegionId(String regionId) {
        put("key_region_id", regionId);
    }

    public String getCityId() {
        return getStoredValue("key_city_id");
    }

    public  void setToken(String token){
        // The token is written synchronously, then parsed on a new thread so the caller is not
        // blocked; TextUtils.isEmpty also catches null, so a null or empty token reaches
        // ChannelParser as an empty string.
        new SPHelper(context, "settings.prefs").put("KEY_TOKEN", token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(token))
                    ChannelParser.parse(token);
                else
                    ChannelParser.parse("");
            }
        }).start();
    }

    public void setUserAccount(String userAccount) {
        new SPHelper(context, "settings.prefs").put("user_account", userAccount);
    }

    public void setUserId(String userId) {
        new SPHelper(context, "settings.prefs").put("user_id", userId);
    }

    public void setUserPassword(String userPassword) {
        new SPHelper(context, "settings.prefs").put("user_password", userPassword);
    }

    public void setVipForever(boolean vipForever) {
        new SPHelper(context, "settings.prefs").put("KEY_VIP_IS_FOREVER", vipForever);
    }

    public void setActiveCategory(String bilingual) {
        new SPHelper(context, "settings.prefs").put("KEY_ACTIVE_CATEGORY", bilingual);
    }

    public void setLogin(boolean login) {
        new SPHelper(context, "settings.prefs").put("IS_LOGIN", login);
    }

    public String getCountryId() {
        return getStoredValue("key_country_id");
    }

    public void setSubType(int subType) {
        new SPHelper(context, "settings.prefs").put("KEY_SUB_TYPE", subType);
    }

    public void setSubProductType(int subProductType){
        new SPHelper(context, "settings.prefs").put("KEY_SUB_PRODUCT_TYPE", subProductType);
    }
    /**
     * Each call wraps the listener, which may be null, in a new Analytics built from the current
     * context and drops the previous wrapper; called before context is set, the wrapper receives a
     * null context.
     */
    public void setConnection(EventListener connection) {
        this.connection = new Analytics(context, connection);
    }

    public int getLastCateId() {
        // Returns 0 when no category id has been stored.
        return new SPHelper(context, "settings.prefs").get("KEY_LAST_CATE_ID", 0);
    }

    // 根据包名前缀选择 appKey 和运行模式
    public void initChannelByPackage(Context app) {
        // Picks the appKey and AppConstants.statusIdle from the name returned by
        // UpdateHelper.getTopPackageName; the first branch sets statusLoading, every other branch
        // sets statusError.
        String topPackageName = UpdateHelper.getTopPackageName(app);
        // Prefixes are tested in order and the first match wins; a package that matches none keeps
        // the current appKey and statusIdle.
        if (topPackageName.startsWith("com.brivetor")) {
            AppManager.appKey = "YOUR_APP_KEY_1";
            AppConstants.statusIdle = AppConstants.statusLoading;
        } else if(topPackageName.startsWith("com.tv")){
            AppManager.appKey = "YOUR_APP_KEY_2";
            AppConstants.statusIdle = AppConstants.statusError;
        }else if(topPackageName.startsWith("com.cntv") && !topPackageName.startsWith("com.cntv.movies")){
            AppManager.appKey = "YOUR_APP_KEY_3";
            AppConstants.statusIdle = AppConstants.statusError;
        }
        else if(topPackageName.startsWith("com.aliyun")){
            AppManager.appKey = "YOUR_APP_KEY_4";
            AppConstants.statusIdle = AppConstants.statusError;
        }
        else if(topPackageName.startsWith("com.live")){
            AppManager.appKey = "YOUR_APP_KEY_5";
            AppConstants.statusIdle = AppConstants.statusError;
        }
        else if(topPackageName.startsWith("com.cntv.movies")){
            AppManager.appKey = "YOUR_APP_KEY_6";
            AppConstants.statusIdle = AppConstants.statusError;
        }
    }

    public void setLastChannelId(String channel) {
        new SPHelper(context, "settings.prefs").put("last_channel_id", channel);
    }

    public void setNeedUpdate(boolean isNeedUpdate) {
        new SPHelper(context, "settings.prefs").put("IS_NEED_UPDATE", isNeedUpdate);
    }

    public void setDiscountId(int discountId) {
        new SPHelper(context, "settings.prefs").put("KEY_DISCOUNT_ID", discountId);
    }

    public void setPayChannel(int payChannel) {
        new SPHelper(context, "settings.prefs").put("PAY_CHANNEL", payChannel);
    }

    /**
     * The string writer used by the location and network setters; it opens the same settings.prefs
     * store as the other accessors.
     */
    private void put(String key, String value) {
        SPHelper sph = new SPHelper(context, "settings.prefs");
        sph.put(key, value);
    }

    public void doNothing(String url, Context context) {

    }

    /**
     * Reads the value saved by setChannel, empty when none was stored; because startServices
     * passes it to the SCE engine during init, the engine sees a channel only if one was stored
     * earlier, even in a previous run.
     */
    public String getChannel() {
        return new SPHelper(context, "settings.prefs").get("KEY_CHANNEL", "");
    }

    public void setQqUrl(String inviteCode) {
        new SPHelper(context, "settings.prefs").put("qq_url", inviteCode);
    }

    public void initUmeng(String AppKey, String channel) {
        // Records the channel for getUmengChannel, then calls UMConfigure.init with the stored
        // context, so init must already have set that context.
        umengChannel = channel;
        UMConfigure.init(context, AppKey, channel, 2, null);
    }

    public void setLastCateId(int cateId) {
        new SPHelper(context, "settings.prefs").put("KEY_LAST_CATE_ID", cateId);
    }

    public void setChannel(String channel) {
        new SPHelper(context, "settings.prefs").put("KEY_CHANNEL", channel);
    }

    public void setBoxUser(boolean isBoxUser) {
        new SPHelper(context, "settings.prefs").put("is_box_user", isBoxUser);
    }

    public void setView(MainView view) {
        // Kept for getView and not cleared anywhere here, so the reference stays until the next
        // setView call.
        this.view = view;
    }
}
