/*
 * Runs the live TV screen: a splash view over a live view, channel playback through LivePresenter,
 * and the VIP, promotion, update and menu dialogs around it. Startup is driven by callbacks.
 * applyApkConfig stores the config fields and posts message 5 to the main-thread handler. That
 * handler saves the settings, then goes either to device-user login or to loading user info. Both
 * paths end in finishStartup, which starts SplashPresenter's data check once, and onReadyToPlay
 * then swaps the splash for resumePlayback. Menus and dialogs reach the activity through named
 * functions registered in the shared FunctionRegistry and through EventBus subscriptions kept in
 * subscriptions.
 */
package com.brivetor.colobo.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bridge.FunctionRegistry;
import app.bridge.ParamFunction;
import app.bridge.ResultFunction;
import app.bridge.VoidFunction;
import app.config.AppConstants;
import app.live.presenter.LivePresenter;
import app.live.presenter.NetworkPresenter;
import app.live.presenter.SplashPresenter;
import app.live.presenter.UpdatePresenter;

import com.cntvlive.player.R;
import com.ralredor.tvcore.stream.model.StreamResponse;
import com.google.gson.Gson;
import com.brivetor.colobo.live.callback.ResultCallback;
import com.brivetor.colobo.live.callback.UserRepository;
import com.brivetor.colobo.live.events.ScreenRoomEvent;
import com.brivetor.colobo.live.events.TextHolder;
import com.brivetor.colobo.live.events.TimestampedText;
import com.brivetor.colobo.live.event.StartUpdateEvent;
import com.brivetor.colobo.live.events.UserInfoRetryEvent;
import com.brivetor.colobo.live.login.AccountChangedEvent;
import com.brivetor.colobo.live.login.LoginSuccessEvent;
import com.brivetor.colobo.live.settings.DownloadProgressDialog;
import com.brivetor.colobo.live.settings.ForceUpdateDialog;
import com.brivetor.colobo.live.settings.GuidePopup;
import com.brivetor.colobo.live.settings.MenuDialog;
import com.brivetor.colobo.live.settings.ToastView;
import com.brivetor.colobo.live.update.UpdateDialog;
import com.brivetor.colobo.live.vip.PromoExitEvent;
import com.brivetor.colobo.live.vip.PromoTipDialog;
import com.brivetor.colobo.live.vip.BaseVipDialog;
import com.brivetor.colobo.live.vip.ChannelDialog;
import com.brivetor.colobo.live.vip.DiscountDialog;
import com.brivetor.colobo.live.vip.FreeWatchTipView;
import com.brivetor.colobo.live.vip.FullScreenVipView;
import com.brivetor.colobo.live.vip.RightVipView;
import com.brivetor.colobo.live.vip.VipEmptyHolder;
import com.brivetor.colobo.live.vip.VipEmptyModel;
import com.brivetor.colobo.live.vip.VipHintDialog;
import com.brivetor.colobo.live.vip.VipTipDialog;
import com.brivetor.colobo.live.vod.SubscribeEvent;
import com.brivetor.colobo.live.vod.VodReadyEvent;
import com.brivetor.colobo.live.vod.VodSectionFragment;
import com.brivetor.colobo.live.vod.VodTabFragment;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.ApkConfigBean;
import com.tv.core.service.data.model.Category;
import com.tv.core.service.data.model.Channel;
import com.tv.core.service.data.model.CollectBean;
import com.tv.core.service.data.model.CouponsBean;
import com.tv.core.service.data.model.DeviceUserBean;
import com.tv.core.service.data.model.PromotionPopupBean;
import com.tv.core.service.data.model.VideoStream;
import com.tv.core.service.net.ApiManager;
import com.tv.core.service.net.HttpEngine;
import com.tv.core.service.play.PlayController;
import com.tv.core.service.play.PlaySeekHelper;
import com.tv.core.upgrade.UpdateHelper;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.ConfigTask;
import com.tv.core.utils.DeviceMonitor;
import com.tv.core.utils.EventBus;
import com.tv.core.utils.FavoriteTracker;
import com.tv.core.utils.ImageLoader;
import com.tv.core.utils.JsonParser;
import com.tv.core.utils.Logger;
import com.tv.core.utils.MacUtils;
import com.tv.core.utils.MonitorManager;
import com.tv.core.utils.ScreenUtils;
import com.tv.core.utils.SessionTracker;
import com.tv.core.utils.StartupHelper;
import com.tv.core.utils.TimeUtils;
import com.tv.core.view.ILiveView;
import com.tv.core.view.IRightVipView;
import com.tv.core.view.ISplashView;

import okhttp3.Request;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import app.media.parser.core.ParseResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * Besides the presenter callbacks, the activity treats the screen as idle when the support
 * FragmentManager holds at most two fragments and no seek bar, download bar, play bill or channel
 * menu is showing. Popups that find the screen busy re-post themselves through the handler until
 * it is idle.
 */
@SuppressLint("Registered")
public class LiveActivity extends BaseActivity implements LivePresenter.LiveView, SplashPresenter.SplashView, UpdatePresenter.UpdateView, NetworkPresenter.NetworkListener {

    private static final String TAG = LiveActivity.class.getSimpleName();

    /**
     * Fetched once when the activity is constructed. Every event report in this class goes through
     * this instance, including the one passed to LivePresenter in initPresenters.
     */
    private Analytics analytics = AppManager.getInstance().getConnection();

    private GuidePopup guidePopup;
    private GestureDetector gestureDetector;

    /**
     * Time in milliseconds of the last back press that only showed the exit hint.
     * exitOnDoubleClick measures the next press against it.
     */
    private long lastBackTime = 0;

    /**
     * Built in initPresenters. finishStartup calls checkData on it without a null check, so it
     * must exist before the first caller reaches finishStartup.
     */
    private SplashPresenter dataPresenter = null;

    /**
     * When true, attachDeviceListener skips its DeviceMonitor registration. The field is
     * protected, so subclasses can set it.
     */
    protected boolean timeTickRegistered = false;
    private LiveKeyHandler keyHandler;

    private EpgMenuFragment channelMenuFragment;
    private MenuDialog menuDialog = null;

    private FrameLayout mainContainer;
    private ILiveView liveView;
    private ISplashView splashView;
    private ToastView toastView;
    private LivePresenter channelPresenter;
    private UpdatePresenter updatePresenter;
    private NetworkPresenter networkPresenter;
    private String userId;
    private String updateVersion;
    private String updateMessage;
    /**
     * True once today's launch statistics have been sent. It is read from
     * TimeUtils.markReportedToday() in onCreate and after each report, and it gates both
     * reportUserType and reportNewUser.
     */
    private boolean launchReported;

    /**
     * Holds the activity only through a WeakReference, so queued delayed messages do not keep a
     * finished activity in memory. Each what-code maps to one deferred task; the busy-screen
     * checks re-post their own code.
     */
    private static class ChannelMessageHandler extends Handler {
        private final WeakReference<LiveActivity> activityRef;

        protected ChannelMessageHandler(LiveActivity activity) {
            // Bound to the main looper, so every case runs on the UI thread even when the message
            // is sent from a network callback.
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveActivity liveActivity = activityRef.get();
            // The activity has been collected, so the message is dropped and nothing is re-posted.
            if (liveActivity == null) return;
            switch (msg.what) {
                case 0:
                    liveActivity.scheduleChannelCheck();
                    break;
                case 5:
                    try {
                        // curTime holds the server time in seconds from the config, so it is
                        // scaled to milliseconds before TimeUtils measures the seconds elapsed
                        // since then. Any failure is only printed and the rest of the case still
                        // runs.
                        int startInterval = TimeUtils.secondsSince(liveActivity.curTime * 1000L);
                        liveActivity.analytics.reportEvent("EVENT_START_TIME", "" + startInterval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String channelName = AppManager.getInstance().getChannel();
                    // The test is substring containment, not a list match. With paySwitchHide
                    // "xiaomi,huawei" and channel "huawei", HIDE_BUTTON becomes true. A channel
                    // named "hua" would also match, because it is contained in "huawei".
                    if (!TextUtils.isEmpty(liveActivity.paySwitchHide) && !TextUtils.isEmpty(channelName)
                            && liveActivity.paySwitchHide.contains(channelName)) {
                        AppDataStore.getInstance().putBoolean("HIDE_BUTTON", true);
                    } else {
                        AppDataStore.getInstance().putBoolean("HIDE_BUTTON", false);
                    }
                    // These config values are persisted here, on the main thread, so code reading
                    // AppDataStore later sees the latest config. A null exchangeRate or exitBgUrl
                    // is written as it is.
                    AppDataStore.getInstance().putInt("advertisetime", liveActivity.notVipAdOpenTime);
                    AppDataStore.getInstance().putString("exchangeRate", liveActivity.exchangeRate);
                    AppDataStore.getInstance().putString("EXIT_BG", liveActivity.exitBgUrl);
                    if (!TextUtils.isEmpty(liveActivity.qqFeedbackQrcodeUrl)) {
                        AppManager.getInstance().setQqUrl(liveActivity.qqFeedbackQrcodeUrl);
                    }
                    if (!TextUtils.isEmpty(liveActivity.wechatFeedbackQrcodeUrl)) {
                        AppManager.getInstance().setWechatUrl(liveActivity.wechatFeedbackQrcodeUrl);
                    }
                    // An empty bgUrl is written as "", so a background from an earlier config is
                    // cleared rather than kept. activeCategory below follows the same rule.
                    if (!TextUtils.isEmpty(liveActivity.bgUrl)) {
                        AppManager.getInstance().setBgUrl(liveActivity.bgUrl);
                    } else {
                        AppManager.getInstance().setBgUrl("");
                    }
                    if (!TextUtils.isEmpty(liveActivity.activeCategory)) {
                        AppManager.getInstance().setActiveCategory(liveActivity.activeCategory);
                    } else {
                        AppManager.getInstance().setActiveCategory("");
                    }

                    // Runs after the stored settings above. applyPasswordSettings starts the login
                    // or user-info request, and refreshNotice then uses the notice and curTime set
                    // by the same config.
                    liveActivity.applyPasswordSettings();
                    liveActivity.refreshNotice();
                    break;
                case 7:
                    liveActivity.loadUserInfo();
                    break;
                // The re-checks posted while the screen was busy: popup (1), retry (3) and
                // promotion popup (4).
                case 1:
                    liveActivity.checkPopupTimer();
                    break;
                case 3:
                    liveActivity.onRetryCheck();
                    break;
                case 4:
                    liveActivity.showPromotionPopup();
                    break;
                case 8:
                    // Starting from retryCount 0 with the first message at 2000 ms, loads run at
                    // about 2 s, 5 s and 8 s as the count goes 1, 2, 3. The message at 11 s finds
                    // 3 > 2 and stops the chain, so each UserInfoRetryEvent gives three loads.
                    if (liveActivity.retryCount <= 2) {
                        liveActivity.loadUserInfo();
                        sendEmptyMessageDelayed(8, 3000);
                        liveActivity.retryCount += 1;
                    } else {
                        removeMessages(8);
                    }
                    break;
            }
        }

    }

    /**
     * Set to null by exitApplication. Several callbacks check it for null before posting, because
     * they can still fire after exit.
     */
    private ChannelMessageHandler handler = new ChannelMessageHandler(this);

    private String bgUrl;
    private String allowPassword;
    /**
     * Value from the config's hello field. applyPasswordSettings compares it against the stored
     * ALLOW_PASSWORD.
     */
    private String helloGlb;

    /**
     * Compares the stored ALLOW_PASSWORD with the helloGlb value from config. If either one is
     * empty or they differ, the config value is stored and ALLOW_PASS is written false. Only an
     * exact match skips that rewrite. Afterwards fetchDeviceUser runs when AppManager.getInstance().getToken() is
     * empty, otherwise loadUserInfo.
     */
    private void applyPasswordSettings() {
        allowPassword = AppDataStore.getInstance().getString("ALLOW_PASSWORD", "");
        if (TextUtils.isEmpty(helloGlb) || TextUtils.isEmpty(allowPassword) || !allowPassword.equals(helloGlb)) {
            AppDataStore.getInstance().putString("ALLOW_PASSWORD", helloGlb);
            AppDataStore.getInstance().putBoolean("ALLOW_PASS", false);
        } else {
            AppDataStore.getInstance().getBoolean("ALLOW_PASS", false);
        }
        boolean xFactor = isXFactor;
        // The feedback QR image is loaded into the live view only when the config gave a URL and
        // the view exists. An empty URL leaves whatever was shown before.
        if (!TextUtils.isEmpty(feedbackQrcodeUrl) && liveView != null) {
            liveView.loadOfflineImage(feedbackQrcodeUrl);
        }
        // Without a token there is no session yet, so the device-user request runs first and may
        // log in. With a token, user info is fetched directly.
        if (TextUtils.isEmpty(AppManager.getInstance().getToken())) {
            fetchDeviceUser();
        } else {
            loadUserInfo();
        }

    }

    /**
     * Several paths call this: fetchDeviceUser's result and both outcomes of loadUserInfo. The
     * dataPending flag makes only the first call start the data check; later calls do nothing.
     * onChannelChanged also passes the flag to the live view.
     */
    private void finishStartup() {
        if (dataPending) {
            dataPresenter.checkData();
            dataPending = false;
        }
    }


    /**
     * Wraps one HTTP request in an Observable. The request is built and queued on the io
     * scheduler, and the result is delivered on the main thread. Only onNext continues startup;
     * onError and onCompleted do nothing here.
     */
    private void fetchDeviceUser() {
        Observable.create((Observable.OnSubscribe<DeviceUserBean>) subscriber -> {
            Request request = ApiManager.getInstance().buildDeviceUserRequest();
            // DeviceUserCallback receives the subscriber and forwards the parsed DeviceUserBean to
            // it, which is how the response reaches onNext below.
            HttpEngine.getInstance().enqueue(request, new DeviceUserCallback(this, subscriber));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DeviceUserBean>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(DeviceUserBean userBean) {
                // Logs in when the account is not valid, or when it is valid and has a non-empty
                // pwd. A valid account with an empty pwd logs nothing in. A null body, null data
                // or non-zero errCode sets AppManager.getInstance().f(true) instead.
                if (userBean != null && userBean.getData() != null && userBean.getErrCode() == 0) {
                    if (!userBean.getData().isIsValid()) {
                        // The numeric user id is turned into a string by concatenation, so a long
                        // id such as 1234 becomes "1234" for UserRepository.login.
                        login("" + userBean.getData().getUserNumId(), userBean.getData().getPwd());
                    } else if (userBean.getData().isIsValid() && !TextUtils.isEmpty(userBean.getData().getPwd())) {
                        login("" + userBean.getData().getUserNumId(), userBean.getData().getPwd());
                    }
                } else {
                    AppManager.getInstance().setOldUserNoPassword(true);
                }
                // Called after every onNext, whether or not a login was started. Startup therefore
                // does not wait for the login to finish.
                finishStartup();
            }
        });
    }

    /**
     * Logs in with the device's numeric id, its password and the email held by AppManager. Success
     * needs no work here; failures are reported to the user by error code.
     */
    private void login(String deviceId, String password) {
        UserRepository.login(deviceId, password, AppManager.getInstance().getEmail(), new ResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode) {
                // Error 1010 shows the "wrong password or account does not exist" toast. Error
                // 1014 is only logged, with no toast. Any other code shows a generic "login
                // failed" toast.
                if (errorCode == 1010) {
                    toastView.show("密码错误或账户不存在");
                } else if (errorCode == 1014) {
                    Logger.log(TAG, "errorcode:" + errorCode);
                } else {
                    toastView.show("登录失败");
                }
            }
        });
    }

    /**
     * Count of the user-info retries run by handler message 8. subscribeEmptyListener resets it to
     * 0 before each new retry chain.
     */
    private int retryCount = 0;
    /**
     * Number of loading stages reported by SplashPresenter so far. It drives the splash progress
     * bar.
     */
    private int splashStage = 0;
    /**
     * Snapshot of the KEY_USER value from AppDataStore. It is refreshed before it is used;
     * reportUserType maps 0 to 3 to user states and any other value to expired.
     */
    public int userType = 0;

    /**
     * True between onStop and the next onResume. While true, the popup, retry and promotion checks
     * keep deferring and resumePlayback does not open the channel menu.
     */
    private boolean stopped = false;

    /**
     * The splash view is added after the live view. In a FrameLayout the later child is drawn on
     * top, so the splash covers playback until hideLoading dismisses it.
     */
    private void initViews() {
        toastView = new ToastView(this);
        mainContainer = this.findViewById(R.id.main_container);
        liveView = AppManager.getInstance().getView().createLiveView(this);
        mainContainer.addView(liveView);
        splashView = AppManager.getInstance().getView().createSplashView(this);
        mainContainer.addView(splashView);
    }

    /**
     * Builds the presenters in a fixed order. Network is checked and updates are looked for first,
     * then LivePresenter gets the analytics reporter before its player is started, and the config
     * sync runs last; its result comes back through applyApkConfig or onApkConfigFailed.
     */
    protected void initPresenters() {
        if (this.tracker != null) {
            this.tracker.init(this);
        }
        attachDeviceListener();
        networkPresenter = new NetworkPresenter(this, this);
        networkPresenter.checkNetwork(getAppContext());
        updatePresenter = new UpdatePresenter(this, this);
        updatePresenter.checkPluginUpdate(this.tracker, this);
        channelPresenter = new LivePresenter(this);
        channelPresenter.setStatsReporter(this.analytics);
        dataPresenter = new SplashPresenter(this);
        dataPresenter.setLoadingListener(new SplashPresenter.LoadingListener() {
            @Override
            public void showLoadingMessage(String message) {
                // Each loading stage (start, data, play) moves the splash a third of the way.
                if (splashView != null) {
                    // The stages give 34, 68 and then min(100, 102) = 100, so the third stage
                    // fills the bar. Any further stage stays at 100.
                    splashView.setProgress(Math.min(100, ++splashStage * 34));
                }
            }
        });
        channelPresenter.initPlayer();
        networkPresenter.syncConfig();
    }

    /**
     * Called from initPresenters and from showLiveView, so DeviceMonitor.register can run more
     * than once while timeTickRegistered stays false.
     */
    private void attachDeviceListener() {
        if (!timeTickRegistered) {
            DeviceMonitor.getInstance().register(this);
        }
    }

    /**
     * TIME_TICK is delivered only to receivers registered at runtime, once per minute. This
     * registration in onCreate is undone in exitApplication or onDestroy.
     */
    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);
    }

    private int timeTickCount = 0;
    /**
     * Resets the daily device-type report. At the 00:00 tick, UPDATE_COUNT in storage and
     * timeTickCount in memory go back to 0, so the next key or touch event reports the device type
     * again.
     */
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                String time = DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
                // The time is formatted from the device clock. A tick that is skipped or late past
                // midnight misses the reset for that day.
                if ("00:00".equals(time)) {
                    AppDataStore.getInstance().putInt("UPDATE_COUNT", 0);
                    timeTickCount = 0;
                }
            }
        }
    };

    /**
     * Both objects are created together if either is missing, and both take this activity. Until
     * this runs, onKeyDown, onKeyUp and onTouchEvent fall through to default handling.
     */
    private void initGestureDetector() {
        if (keyHandler == null || gestureDetector == null) {
            keyHandler = new LiveKeyHandler(this);
            gestureDetector = new GestureDetector(this, new LiveGestureListener(this));
        }
    }

    /**
     * Set by showError. When true, resumePlayback skips opening the channel menu and the
     * touch-mode collect guide.
     */
    private boolean netFailed = false;
    private boolean isPaid = false;
    /**
     * Stays true until finishStartup has started the data check once. onChannelChanged passes it
     * to showChannelInfo, so the live view can tell that startup is still running.
     */
    private boolean dataPending = true;
    private boolean hasNotice = false;
    private int noticeInterval;
    private boolean isSpecialChannel = false;
    private boolean showPopupEnabled;
    private int discountId;
    /**
     * Only the first user-info failure is reported and shown. After it, this flag is false for the
     * rest of the activity's life.
     */
    private boolean reportUserInfoFailure = true;
    private ApkConfigBean.DataBean.NoticeBean notice;

    /**
     * A notice counts only when its due time is later than the config's curTime. For example,
     * dueTime 1700000600 against curTime 1700000000 sets hasNotice. With no notice, or one already
     * past due, hasNotice keeps its earlier value.
     */
    private void refreshNotice() {
        if (notice != null) {
            long dueTime = notice.getDueTime();
            noticeInterval = notice.getInterval();
            if (dueTime > curTime) {
                hasNotice = true;
                if (liveView != null) {
                    liveView.setNotice(notice.getDisplayNumPerSession(), notice.getContent(), noticeInterval);
                }
            }
        }
    }

    /**
     * UserRepository fills AppManager and AppDataStore, and this callback then copies the values
     * into fields. The success path passes the user to LivePresenter, ends startup, reports the
     * user type and asks for the user's promotion popup.
     */
    private void loadUserInfo() {
        UserRepository.fetchUserInfo(subscriptions, new ResultCallback() {

            @Override
            public void onSuccess() {
                // These values are read back from AppManager and AppDataStore, which the fetch has
                // just updated. discountId and showPopupEnabled gate later popups.
                LiveActivity.this.userId = AppManager.getInstance().getUserId();
                LiveActivity.this.userType = AppDataStore.getInstance().getInt("KEY_USER");
                LiveActivity.this.newUserState = AppManager.getInstance().isNewUser();
                LiveActivity.this.discountId = AppManager.getInstance().getDiscountId();
                LiveActivity.this.showPopupEnabled = AppManager.getInstance().isPromotionShown();
                LiveActivity.this.sceneId = AppManager.getInstance().getSubType();
                AppManager.getInstance().setSubType(sceneId);
                // The avatar is chosen from the last digit of this user id; see updateUserAvatar.
                LiveActivity.this.updateUserAvatar(userId);
                channelPresenter.setUserId(LiveActivity.this.userId);
                channelPresenter.setUserTypeAndRetry(userType);
                finishStartup();
                LiveActivity.this.reportUserType(userType);
                LiveActivity.this.networkPresenter.loadPromotionPopup(LiveActivity.this.userId);
            }

            @Override
            public void onError(int errorCode) {
                // Only on the first failure: it is reported with the user id when one exists, a
                // toast is shown, and startup finishes with the stored user type. Later failures
                // change nothing, not even startup.
                if (reportUserInfoFailure) {

                    String userId = AppManager.getInstance().getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        analytics.reportEvent("EVENT_INTERFACE_DATA_REPORT", "userid:" + userId + ",isPay:" + isPaid
                                + ",reason:" + getString(R.string.static_interface_userinfo) + errorCode);
                    }
                    LiveActivity.this.toastView.show("获取用户数据失败,请检查是否登录或者网络链接");
                    finishStartup();
                    LiveActivity.this.reportUserType(AppDataStore.getInstance().getInt("KEY_USER"));
                }
                reportUserInfoFailure = false;
            }
        });
    }

    /**
     * Creates the toast view lazily, so callers that run before initViews still get a usable
     * instance.
     */
    @Override
    public ToastView getToastView() {
        if (toastView == null) {
            toastView = new ToastView(this);
        }
        return toastView;
    }


    @Override
    public void showForceUpdate() {
        showForceUpdateDialog();
    }


    @Override
    public void showDownloadStart() {
        showDownloadProgress();
    }

    @Override
    public void showUpdateInfo(String version, String message) {
        saveUpdateInfo(version, message);
    }

    @Override
    public void onUpdateError(final Throwable e) {
        // Update errors may arrive off the main thread, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LiveActivity.this.toastView != null) {
                    LiveActivity.this.toastView.show("下载发生异常,错误码:" + e.getMessage());
                }
            }
        });
    }

    /**
     * User info is reloaded on every login change. When changed is true, an open VOD dialog
     * replays the channel it was opened for, or an open channel menu refreshes its data.
     */
    @Override
    public void onLoginStateChanged(boolean changed) {
        loadUserInfo();
        if (changed) {
            if (isVodDialogShowing()) {
                if (getSubscribedChannel() != null) {
                    getChannelController().playChannel(getSubscribedChannel());
                }
            } else if (isChannelMenuShowing()) {
                channelMenuFragment.pushMenuData();
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isVodDialogShowing()) {
                    hideVodDialog();
                } else if (isChannelMenuShowing()) {
                    hideChannelMenu();
                }
                // One second after the open dialog or menu is closed, the try-VIP notice is shown
                // with tryVipDays from the config.
                liveView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDiscountDialogAt(tryVipDays);
                    }
                }, 1000);
            }
        });


    }


    /**
     * Needs two presses within 2000 ms. A press at t=5000 after one at t=3500 (a gap of 1500)
     * exits; a gap of 2500 instead shows the hint again and becomes the new reference time.
     */
    public void exitOnDoubleClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackTime) < 2000) {
            // While StartupHelper still has a call pending, the exit waits for it to end and then
            // reports and exits, whatever the result.
            if (StartupHelper.getInstance().isPending()) {
                StartupHelper.getInstance().whenDone(new StartupHelper.CallEndListener() {
                    @Override
                    public void onCallEnd(boolean success) {
                        Logger.d("OssService:", "CallEnd:" + success);
                        reportNewUser();
                        exitApplication();
                    }
                });
            } else {
                reportNewUser();
                exitApplication();
            }
        } else {
            getToastView().show("再按一次退出程序");
            lastBackTime = System.currentTimeMillis();
        }
    }

    /**
     * Reuses one dialog instance. It is shown only when fragmentManager, which onCreate sets, is
     * available.
     */
    public void showDownloadProgress() {
        if (downloadProgressDialog == null) {
            downloadProgressDialog = DownloadProgressDialog.newInstance();
        }
        if (fragmentManager != null) {
            downloadProgressDialog.show(fragmentManager, "DownloadProgressDialog");
        }
    }

    /**
     * Shuts down in order: the player is released, DeviceMonitor and the session end, any pending
     * update is installed, then the receiver and handler messages are cleared before finish.
     * System.exit(0) then ends the process, so nothing after it runs.
     */
    public void exitApplication() {
        LivePresenter controller = getChannelController();
        if (controller != null) {
            controller.releaseAll();
        }
                DeviceMonitor.getInstance().unregister();
        SessionTracker.getInstance().end();
        // The update presenter is stopped only when UpdateHelper.isUpdating is set.
        if (UpdateHelper.isUpdating) {
            updatePresenter.installUpdate();
            updatePresenter.installCustomUpdate();
        }
        // Unregistering here is why onDestroy catches IllegalArgumentException from a second
        // unregister.
        unregisterReceiver(timeTickReceiver);
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        // Callbacks that still arrive check handler for null and then post nothing.
        this.handler = null;
        this.finish();
        System.exit(0);
    }

    public void showForceUpdateDialog() {
        if (forceUpdateDialog == null) {
            forceUpdateDialog = ForceUpdateDialog.newInstance();
        }
        if (fragmentManager != null) {
            forceUpdateDialog.show(fragmentManager, "ForceUpdateDialog");
        }

    }

    /**
     * Starts true and is overwritten from AppManager after each successful user-info load.
     * reportUserType reads it to send the new-user event.
     */
    private boolean newUserState = true;
    private String purchaseDocTitle = "";
    private String purchaseDocContent = " ";
    private String repurchaseDocContent = "";
    private String purchasePicUrl = "";
    private String repurchasePicUrl = "";
    private String qqFeedbackQrcodeUrl = "";
    private String wechatFeedbackQrcodeUrl = "";

    /**
     * 上报新用户统计，之后将 IS_NEW_USER 置为 false
     */
    public void reportNewUser() {
        // New-user events are sent only for user types 1 and 3, only while IS_NEW_USER is still
        // true, and only when launch statistics have not been reported today.
        boolean newUser = AppDataStore.getInstance().getBoolean("IS_NEW_USER", true);
        if (newUser && !launchReported) {
            userType = AppDataStore.getInstance().getInt("KEY_USER");
            if (userType == 1) {
                analytics.reportEvent("EVENT_RECEIVING_NEW_USERS", getResources().getString(R.string.static_receiving_new_users));
            }
            if (userType == 3) {
                analytics.reportEvent("EVENT_PAIED_NEW_USERS", getResources().getString(R.string.static_paied_new_users));
            }
        }
        // Written after every call, even when nothing was reported, so a second call never reports
        // again.
        AppDataStore.getInstance().putBoolean("IS_NEW_USER", false);
    }


    public boolean isTouchMode() {
        return touchMode;
    }

    private List<String> favorites = new ArrayList<>();

    /**
     * Fetches the favorite list over HTTP on the io scheduler and applies it on the main thread.
     * The subscription is kept in subscriptions.
     */
    public void loadCollectFavorites() {
        Subscription subscription = Observable.create((Observable.OnSubscribe<CollectBean>) subscriber -> {
            Request request = ApiManager.getInstance().buildCollectListRequest();
            HttpEngine.getInstance().enqueue(request, new CollectBeanCallback(LiveActivity.this, subscriber));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CollectBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CollectBean collectBean) {
                // The list starts empty on each response. With one or two data entries the first
                // entry's favorites are used; with none, with three or more, or on a non-zero
                // errCode, the list stays empty.
                favorites = new ArrayList<>();
                if (collectBean != null && collectBean.getErrCode() == 0 && collectBean.getData() != null) {
                    if (collectBean.getData().size() == 1) {
                        favorites = collectBean.getData().get(0).getFavorites();
                    } else if (collectBean.getData().size() == 2) {
                        favorites = collectBean.getData().get(0).getFavorites();
                    }
                }
                // Stored favorites are cleared before LivePresenter gets the new list, so a failed
                // or empty response also empties the favorites.
                AppDataStore.getInstance().clearFavorites();
                getChannelController().updateFavorites(favorites);
            }
        });
        subscriptions.add(subscription);
    }


    /**
     * Shows the settings guide once the screen is idle. Otherwise it tries again every 5 s through
     * handler message 0.
     */
    public void scheduleChannelCheck() {
        // The first test is covered by the second, so this is simply "at most two fragments".
        // liveView is dereferenced without a null check.
        if ((getSupportFragmentManager().getFragments().size() == 0 || getSupportFragmentManager().getFragments().size() <= 2) &&
                !liveView.isSeekShowing() && !isChannelMenuShowing() && !liveView.isPlayBillShowing() && !liveView.isDownloadShowing()) {
            handler.removeMessages(0);
            liveView.showSettingGuide();
        } else {
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * Resource for the menu avatar. It starts as the default and updateUserAvatar changes it.
     */
    private int userAvatarRes = R.drawable.touxiang;

    public int getUserAvatarRes() {
        return userAvatarRes;
    }

    public LivePresenter getChannelController() {
        return channelPresenter;
    }

    public SplashPresenter getDataPresenter() {
        return dataPresenter;
    }

    Subscription debounceSubscription;

    /**
     * The token decides the path: no token opens login and closes the channel menu. Otherwise a
     * user of type 0 with the try-VIP switch on asks networkPresenter for the trial, and every
     * other user opens the product page.
     */
    public void checkLoginAndPay(final boolean isDiscounted) {
        final String userId = AppManager.getInstance().getUserId();
        // Cancels the subscription from the call before, so an earlier call whose result has not
        // yet reached the main thread does nothing.
        if (debounceSubscription != null) {
            debounceSubscription.unsubscribe();
        }
        debounceSubscription = Observable.just("")
                .debounce(300, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String value) {
                        // Without AppManager.getInstance().getToken(), the login dialog is shown. Only user type 0
                        // with AppConstants.enabled, which applyApkConfig sets from the try-VIP
                        // switch, goes to networkPresenter; every other case opens the pay dialog.
                        if (TextUtils.isEmpty(AppManager.getInstance().getToken())) {
                            showLoginDialog();
                            hideChannelMenu();
                        } else {
                            userType = AppDataStore.getInstance().getInt("KEY_USER");
                            try {
                                if (userType != 0 || !AppConstants.enabled) {
                                    showPayDialog(false);
                                } else {
                                    networkPresenter.requestTryVip(userId, isDiscounted);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * The channel held by the VOD pay dialog, or null when that dialog was never created.
     */
    public Channel getSubscribedChannel() {
        if (vipPayFragment != null) {
            return vipPayFragment.getChannel();
        }
        return null;
    }

    /**
     * Asks the fragment to dismiss its EPG menu. Without a fragment nothing happens.
     */
    public void hideChannelMenu() {
        if (channelMenuFragment != null) {
            channelMenuFragment.dismissEpgMenu();
        }
    }

    private boolean apkConfigLoaded = false;

    /**
     * Posted to the UI thread because presenter callbacks may arrive on other threads.
     */
    public void resetLiveView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                liveView.reset();
            }
        });
    }


    /**
     * Showing means the fragment exists and is not hidden. The fragment is shown and hidden rather
     * than removed, which showChannelMenu relies on.
     */
    public boolean isChannelMenuShowing() {
        return channelMenuFragment != null && !channelMenuFragment.isHidden();
    }

    public void hideMenuDialog() {
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }

    public void hideVodDialog() {
        if (vipPayFragment != null) {
            vipPayFragment.dismiss();
        }
    }

    // 根据用户 id 的最后一位选择头像
    private void updateUserAvatar(String userId) {
        // Six drawables, but an index of digit/2 for digits 0 to 9 gives 0 to 4. For example, id
        // "10457" ends in 7, and 7 / 2 = 3 selects icon_3.
        int[] avatars = {R.drawable.touxiang, R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3,
                R.drawable.icon_4, R.drawable.icon_5};
        try {
            if (!TextUtils.isEmpty(userId)) {
                // A last character that is not a digit makes parseInt throw, and the catch falls
                // back to the default avatar.
                userAvatarRes = avatars[Integer.parseInt(userId.substring(userId.length() - 1)) / 2];
            }
        } catch (Exception e) {
            userAvatarRes = R.drawable.touxiang;
        }
    }


    /**
     * 设置是否为触控模式
     *
     * @param touchMode
     */
    public void setTouchMode(boolean touchMode) {
        // The same flag is handed to AppManager as its custom-keyboard setting, so both always
        // change together.
        this.touchMode = touchMode;
        AppManager.getInstance().setUseCustomKeyboard(touchMode);
    }


    /**
     * Gives the categories and channels to LivePresenter and AppDataStore and keeps the EPG list
     * for the channel menu. The check on the first EPG entry's start time only writes logs.
     */
    @Override
    public void onChannelsLoaded(List<Category> categories, List<Channel> channels, List<Channel> epgList) {
        channelPresenter.setChannelData(categories, channels);
        AppDataStore.getInstance().setAllChannels(channels);
        epgChannels = epgList;
        Log.d("roomvod", "onEpgDataLoaded");
        if (epgList != null && epgList.size() != 0) {
            if (!TimeUtils.isMoreThanOneDayAway(epgList.get(0).getStartTime())) {
                Log.d("roomvod", "show screen vod");
            } else {
                Log.d("roomvod", "more than one day");
            }
        }
    }

    private String appChannelName;

    /**
     * Picks the update check by AppConstants.configMode: direct mode asks UpdatePresenter, task
     * mode runs ConfigTask with it. Any other mode skips the update step here.
     */
    public void loadChannels() {
        if (AppConstants.configMode == AppConstants.CONFIG_MODE_DIRECT) {
            updatePresenter.checkUpdate();
        } else if (AppConstants.configMode == AppConstants.CONFIG_MODE_TASK) {
            new ConfigTask(this, updatePresenter).execute();
        }
    }

    private int tryVipDays = 0;
    private int newUserPrice = 0;
    private int discountNumDoc = 0;
    private DiscountDialog discountFragment;
    private VipTipDialog rightVipFragment;
    private VipHintDialog ipOutFragment;
    private ChannelDialog vipPayFragment;
    private BaseVipDialog vipDialog = null;
    private UpdateDialog updateDialog = null;
    private ForceUpdateDialog forceUpdateDialog = null;
    private DownloadProgressDialog downloadProgressDialog = null;
    private String promotionPopupUrl;
    /**
     * Seconds the promotion stays visible. It is replaced by the server's duration and is also
     * used for the home popup.
     */
    private int promotionDuration = 10;
    /**
     * Seconds between repeats of a circling promotion. The default of 120 gives a re-post after
     * 120000 ms when a VipEmptyModel event arrives.
     */
    private int promotionCirclePeriod = 120;
    private boolean isPromotionCircle;
    /**
     * Set just before a category jump, so the next showChannelMenu hands the pending jump and
     * channelIndex to the menu.
     */
    private boolean channelMenuPending = false;
    private int channelIndex = 0;

    /**
     * Shows the config's home popup once the screen is idle and the activity is not stopped.
     * Otherwise it checks again in 15 s through handler message 1.
     */
    public void checkPopupTimer() {
        if (!stopped && (getSupportFragmentManager() == null || getSupportFragmentManager().getFragments().size() == 0 ||
                getSupportFragmentManager().getFragments().size() <= 2)) {
            // Since && binds tighter than ||, this reads: (no liveView, or none of seek, download
            // and play bill showing) and the channel menu is not showing.
            if ((liveView == null || !liveView.isSeekShowing() && !liveView.isDownloadShowing() && !liveView.isPlayBillShowing()) && !isChannelMenuShowing()) {
                handler.removeMessages(1);
                showPopup(popup);
                return;
            }
        }
        handler.sendEmptyMessageDelayed(1, 15000);
    }

    private List<Channel> epgChannels = new ArrayList<>();

    /**
     * Sends the launch statistics at most once per report period. The user type is mapped to a
     * status: 0 has not claimed the trial, 1 is in the trial, 2 has an expired trial, 3 is VIP,
     * and any other value counts as expired.
     */
    public void reportUserType(int userType) {
        if (!launchReported) {
            if (newUserState) {
                analytics.reportEvent("EVENT_ADD_NEW_USERS", getResources().getString(R.string.static_add_new_users));
            }
            analytics.reportEvent("EVENT_LAUNCH_USERS", getResources().getString(R.string.static_launch_users));
            analytics.reportEvent("EVENT_LAUNCH_NUMBERS", getResources().getString(R.string.static_launch_numbers));
            Map<String, String> parames = new HashMap<>();
            if (userType == 0) {
                parames.put("status", "USER_NO_GET_FREE_WATCH");
                analytics.reportEvent("EVENT_NO_RECEIVE_NO_PAY", getResources().getString(R.string.static_no_receive_no_pay));
            } else if (userType == 1) {
                analytics.reportEvent("EVENT_RECEIVING_NO_PAY", getResources().getString(R.string.static_receiving_no_pay));
                parames.put("status", "USER_GET_FREE_WATCH");
            } else if (userType == 2) {
                analytics.reportEvent("EVENT_RECEIVED_NO_PAY", getResources().getString(R.string.static_received_no_pay));
                parames.put("status", "USER_FREE_WATCH_EXPIRE");
            } else if (userType == 3) {
                analytics.reportEvent("EVENT_PAIED_USERS", getResources().getString(R.string.static_paied_users));
                parames.put("status", "USER_VIP");
            } else {
                analytics.reportEvent("EVENT_EXPIRED_USERS", getResources().getString(R.string.static_expired_users));
                parames.put("status", "EVENT_EXPIRED_USERS");
            }
            analytics.reportEventParams("EVENT_USER_STATUS", parames);
            // launchReported is refreshed from TimeUtils.markReportedToday(), and nothing in this method is sent
            // again while it stays true.
            launchReported = TimeUtils.markReportedToday();
        }
    }

    /**
     * Once the screen is idle and not stopped, the discount offer appears only if networkPresenter
     * says the trial was granted, and the retry stops either way. While busy it checks again in 15
     * s through message 3.
     */
    @Override
    public void onRetryCheck() {
        if (!stopped && !isChannelMenuShowing() && (getSupportFragmentManager().getFragments().size() == 0
                || getSupportFragmentManager().getFragments().size() <= 2)) {
            if (networkPresenter.isTryVipGranted()) {
                showDiscountInfo(tryVipDays, newUserPrice, discountNumDoc);
            }
            handler.removeMessages(3);
        } else {
            handler.sendEmptyMessageDelayed(3, 15000);
        }
    }

    @Override
    public void showDownloadWaiting() {
        getLiveView().showDownload();
    }

    @Override
    public void onSwitchRequired() {
        if (getToastView() != null) {
            getToastView().show("观影已结束,谢谢观看");
        }
    }

    /**
     * Runs when the splash ends or a VodReadyEvent arrives. It shows playback, arms the key and
     * gesture handlers, loads channels 2 s later, schedules the notice and popup, reopens the
     * channel menu unless offline or stopped, and checks the stored subscription.
     */
    public void resumePlayback() {
        showLiveView();
        initGestureDetector();
        liveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadChannels();
            }
        }, 2000);
        if (hasNotice) {
            // noticeInterval is in seconds, so an interval of 30 shows the notice after 30000 ms.
            liveView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveView.showNotice();
                }
            }, noticeInterval * 1000);
        }
        if (showPopupEnabled) {
            liveView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPopupTimer();
                }
            }, 15000);
        }
        // Runs at most once: the flag is cleared after posting. The delay is the coupons' ad time
        // in seconds; couponsBean must be set whenever needAdTimer is true.
        if (needAdTimer) {
            this.handler.sendEmptyMessageDelayed(2, this.couponsBean.getData().getAd_time() * 1000);
            needAdTimer = false;
        }
        if (!netFailed) {
            if (!stopped) {
                showChannelMenu();
            }
            if (touchMode) {
                // The collect guide is shown only once: the first time SHOW_COLLECT_TIP is 0 and
                // the guide was not completed, it is shown and 1 is stored.
                int showCollectTip = AppDataStore.getInstance().getInt("SHOW_COLLECT_TIP");
                if (!AppDataStore.getInstance().getBoolean("IS_COMPETE_COLLECT_TIP", false) && showCollectTip == 0) {
                    liveView.showCollectGuide();
                    AppDataStore.getInstance().putInt("SHOW_COLLECT_TIP", 1);
                }
            }
        }
        // A subscription whose end time has passed is removed. One that starts later gets an alarm
        // at its start time. One that is playing now is kept without a new alarm.
        String vodJson = AppDataStore.getInstance().getString("subscribe", "");
        if (!TextUtils.isEmpty(vodJson)) {
            try {
                Channel channel = new Gson().fromJson(vodJson, Channel.class);
                if (channel != null) {
                    if (channel.getEndTime() <= System.currentTimeMillis()) {
                        AppDataStore.getInstance().putString("subscribe", "");
                    } else if (channel.getStartTime() >= System.currentTimeMillis()) {
                        setVodAlarm(channel.getStartTime());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets an alarm that delivers AlarmSubscribeReceiver at the given time in milliseconds.
     * Failures are only printed, so the caller is not told.
     */
    public void setVodAlarm(long time) {
        try {
            TimeUtils.setAlarm(this, AlarmSubscribeReceiver.class, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the live view visible, keeps the device listener attached, and has LivePresenter
     * replay the channel that was playing.
     */
    public void showLiveView() {
        liveView.setVisibility(View.VISIBLE);
        attachDeviceListener();
        channelPresenter.replayCurrentChannel();

    }

    /**
     * Same idle test as checkPopupTimer, but it shows the server promotion at promotionPopupUrl.
     * While busy it re-posts message 4 every 15 s.
     */
    public void showPromotionPopup() {
        if (!stopped && (getSupportFragmentManager() == null || getSupportFragmentManager().getFragments().size() == 0 ||
                getSupportFragmentManager().getFragments().size() <= 2)) {
            if ((liveView == null || !liveView.isSeekShowing() && !liveView.isDownloadShowing() && !liveView.isPlayBillShowing()) && !isChannelMenuShowing()) {
                showPromotionDialog(promotionPopupUrl, promotionDuration);
                handler.removeMessages(4);
                return;
            }
        }
        handler.sendEmptyMessageDelayed(4, 15000);
    }

    private String activeCategory;

    /**
     * On the first key event since start or midnight, the device type "tv" is reported if today's
     * UPDATE_COUNT is still 0. Setting it to 1 stops a second report from either key or touch
     * until the midnight reset.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (timeTickCount == 0) {
            int tickCount = AppDataStore.getInstance().getInt("UPDATE_COUNT");
            if (tickCount == 0) {
                analytics.reportEvent("EVENT_DEVICE_TYPE", "tv");
                AppDataStore.getInstance().putInt("UPDATE_COUNT", 1);
            }
            timeTickCount++;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The first touch sets touchMode to false. While UPDATE_COUNT is still 0, it reports the
     * device type as "mobile" and stores 1. touchMode is never set back to true in this class.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isTouchMode()) {
            setTouchMode(false);
            int tid = AppDataStore.getInstance().getInt("UPDATE_COUNT");
            if (tid == 0) {
                analytics.reportEvent("EVENT_DEVICE_TYPE", "mobile");
                AppDataStore.getInstance().putInt("UPDATE_COUNT", 1);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The density is adapted to a 1920-wide design on every call, so resources read through this
     * activity always use the scaled metrics.
     */
    @Override
    public Resources getResources() {
        try {
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    /**
     * All subscriptions share one try block, so an exception in one registration skips every
     * registration after it.
     */
    public void registerAllSubscriptions() {
        try {
            subscribeVipPurchase();
            subscribeVipEvent();
            subscribeLoginRequest();
            subscribeLoginSuccess();
            subscribeVodEvent();
            subscribeSubscribeUpdate();
            subscribeUpdateCheck();
            subscribeScreenRoom();
            subscribeChannelSwitch();
            subscribeDownloadEvent();
            subscribeEmptyListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private int notVipAdOpenTime;
    private String exchangeRate;
    private String exitBgUrl;
    private int yearProductId;

    /**
     * Runs when the config sync succeeds, or with the cached config after a failed sync. It fills
     * the fields read later by menus, dialogs and the handler. The last step posts message 5, so
     * the stored settings and the login path then run on the main thread.
     */
    @Override
    public void applyApkConfig(ApkConfigBean apkConfig) {
        apkConfigLoaded = true;
        // A global switch that checkLoginAndPay reads to choose between the trial request and the
        // pay page.
        AppConstants.enabled = apkConfig.getData().isTryVipSwitch();
        notVipAdOpenTime = apkConfig.getData().getNotVipAdOpenTime();
        tryVipDays = apkConfig.getData().getTryVipDays();
        exitBgUrl = apkConfig.getData().getExitBgUrl();
        newUserPrice = apkConfig.getData().getNewUserPrice();
        discountNumDoc = apkConfig.getData().getDiscountNumDoc();
        popup = apkConfig.getData().getPopup();
        paySwitchHide = apkConfig.getData().getPay_switch_hide();
        yearProductId = apkConfig.getData().getYearPaymentProductId();
        AppManager.getInstance().setYearProductId(yearProductId);
        purchaseDocTitle = apkConfig.getData().getPurchaseDocTitleV2();
        purchaseDocContent = apkConfig.getData().getPurchaseDocContentV2();
        repurchaseDocContent = apkConfig.getData().getRepurchaseDocContent();
        // Server time in seconds. Handler case 5 and refreshNotice both compare against it.
        curTime = apkConfig.getData().getCurTime();
        exchangeRate = apkConfig.getData().getExchangeRate();
        activeCategory = apkConfig.getData().getActiveCategory();
        bgUrl = apkConfig.getData().getBg_url();
        // Without a sidebar block, the four sidebar picture URLs keep their earlier values.
        if (apkConfig.getData().getSidebarBean() != null) {
            sidebarNormalUrl = apkConfig.getData().getSidebarBean().getNormal();
            sidebarTryVipUrl = apkConfig.getData().getSidebarBean().getTryVip();
            sidebarTryVipExpiredUrl = apkConfig.getData().getSidebarBean().getTryVipExpired();
            sidebarVipExpiredUrl = apkConfig.getData().getSidebarBean().getVipExpired();
        }
        String ipinfo = apkConfig.getData().getClientIP();
        if (!TextUtils.isEmpty(ipinfo)) {
            // Only a non-empty client IP is stored, so an earlier value survives a config that
            // lacks one.
            AppDataStore.getInstance().putString("ipinfo", ipinfo);
        }
        isXFactor = apkConfig.getData().isIsXFactor();
        qqFeedbackQrcodeUrl = apkConfig.getData().getQqFeedbackQrcodeUrl();
        wechatFeedbackQrcodeUrl = apkConfig.getData().getWechatFeedbackQrcodeUrl();

        // The purchase and repurchase pictures change only when the new URL is non-empty. The
        // feedback QR URL takes whatever the config gives, empty included.
        if (!TextUtils.isEmpty(apkConfig.getData().getPurchasePicUrl())) {
            purchasePicUrl = apkConfig.getData().getPurchasePicUrl();
        }
        feedbackQrcodeUrl = apkConfig.getData().getFeedbackQrcodeUrl();
        if (!TextUtils.isEmpty(apkConfig.getData().getRepurchasePicUrl())) {
            repurchasePicUrl = apkConfig.getData().getRepurchasePicUrl();
        }
        helloGlb = apkConfig.getData().getHelloGLB();
        notice = apkConfig.getData().getNotice();
        handler.sendEmptyMessage(5);
    }

    private String paySwitchHide;

    /**
     * Reports the trial failure with its message, shows the message, and closes the channel menu
     * if it is open. This runs on the UI thread because the caller may be on another thread.
     */
    @Override
    public void showTryVipMessage(String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                analytics.reportEvent("EVENT_INTERFACE_DATA_REPORT", getString(R.string.static_interface_tryvip) + errorMessage);
                toastView.show(errorMessage);
                if (isChannelMenuShowing()) {
                    hideChannelMenu();
                }
            }
        });
    }

    /**
     * After reporting and a toast, a failed sync falls back to the cached config. This happens
     * only when the network is up and no config has been applied yet.
     */
    @Override
    public void onApkConfigFailed(String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                analytics.reportEvent("EVENT_INTERFACE_DATA_REPORT", getString(R.string.static_interface_apkconfig) + errorMessage);
                // Messages starting with the network-error prefix get a fixed toast; any other
                // message is appended to the toast text.
                if (errorMessage.startsWith("网络错误")) {
                    toastView.show("同步配置接口失败:网络错误");
                } else {
                    String message = "同步配置接口失败:" + errorMessage;
                    toastView.show(message);
                }
                boolean status = MacUtils.isNetworkAvailable(getApplication());
                // applyApkConfig sets apkConfigLoaded, so a later failure does not apply the cache
                // a second time. A missing, unparsable or error-coded cache leaves startup without
                // a config.
                if (status && !apkConfigLoaded) {
                    Logger.info("go main page while fail sync still network is ok.");
                    try {
                        String apkConfig = AppDataStore.getInstance().getString("SYNC_CACHE_INFO");
                        ApkConfigBean apkConfigBean = JsonParser.getInstance().fromJson(apkConfig, ApkConfigBean.class);
                        if (apkConfigBean != null && apkConfigBean.getData() != null && apkConfigBean.getErrCode() == 0) {
                            applyApkConfig(apkConfigBean);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void applyPromotionPopup(PromotionPopupBean.DataBean data) {
        // Any promotion check that is already queued is dropped before the new settings are
        // stored.
        if (handler != null) {
            handler.removeMessages(4);
        }
        promotionPopupUrl = data.getPromotionPopupUrl();
        promotionDuration = data.getDuration();
        promotionCirclePeriod = data.getCirclePeriod();
        isPromotionCircle = data.isIsCircle();
        // With a non-empty URL the first showing is scheduled 480000 ms (8 minutes) later. Repeats
        // come from VipEmptyModel events when the promotion circles.
        if (!TextUtils.isEmpty(promotionPopupUrl)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (liveView != null) {
                        liveView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPromotionPopup();
                            }
                        }, 480000);
                    }
                }
            });
        }
    }


    /**
     * Unchecked generic cast. The callers in this class discard the result and cast again
     * themselves.
     */
    public static <T> T castValue(Object object) {
        return (T) object;
    }

    private String sidebarNormalUrl;
    private String sidebarTryVipUrl;
    private String sidebarTryVipExpiredUrl;
    private String sidebarVipExpiredUrl;
    private boolean isXFactor;

    /**
     * Sets up a full-screen, always-on window, then the receiver, the fragment manager, the
     * channel name and today's report flag, and builds the views. It finishes by registering the
     * event subscriptions and the named functions for the VOD fragment and the menu dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_launcher);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered before anything else, so exitApplication and onDestroy always have a receiver
        // to unregister.
        registerTimeTickReceiver();
        fragmentManager = getSupportFragmentManager();
        appChannelName = ScreenUtils.getMetaValue(this, "app_channel_name");
        AppManager.getInstance().setChannel(appChannelName);
        // Only the exact channel name "special" marks the build; the channel menu and other
        // callers read the flag through isSpecialChannel().
        if ("special".equals(appChannelName)) {
            isSpecialChannel = true;
        }
        // Read before any user info loads, so reportUserType knows whether today's launch was
        // already reported.
        launchReported = TimeUtils.markReportedToday();
        initViews();
        if (networkPresenter != null) {
            networkPresenter.checkNetwork(getAppContext());
        }
        registerAllSubscriptions();
        // The functions the menus and dialogs call by name.
        openVodFragment("vodFragment");
        registerDialogFunctions("MenuDialog");
    }


    /**
     * keyHandler exists only after initGestureDetector. Before that, every key gets the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyHandler != null && keyHandler.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press is routed to the key handler's center-key handler, whatever keyCode it
        // carries; the handler decides whether it consumes the event.
        if (keyHandler != null && keyHandler.handleCenterKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyHandler != null && keyHandler.handleKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LivePresenter controller = this.channelPresenter;
        if (controller != null) {
            // Lets LivePresenter resume playback when the activity comes back after being stopped.
            controller.tryAutoResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads user info only when coming back from onStop and AppManager.getInstance().getToken() is not empty.
        // The first resume after onCreate skips this because stopped starts false.
        if (stopped && !TextUtils.isEmpty(AppManager.getInstance().getToken())) {
            loadUserInfo();
        }
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set before the player pauses, so the popup checks queued on the handler keep deferring
        // until onResume.
        stopped = true;
        LivePresenter controller = this.channelPresenter;
        if (controller != null) {
            controller.pausePlayer();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_UP while liveView.isSeekShowing() is true, PlayController.j().f() runs before the gesture
        // detector sees the event.
        if (gestureDetector != null && liveView != null && liveView.isSeekShowing() && event.getAction() == MotionEvent.ACTION_UP) {
            PlaySeekHelper.getInstance().commitSeek();
        }
        // A gesture the detector consumes is not passed to the default touch handling.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Back closes the topmost layer first: the settings menu dialog, then the channel menu. Only
     * with neither open does it save the play position and start the double-press exit.
     */
    @Override
    public void onBackPressed() {
        if (isMenuDialogShowing()) {
            hideMenuDialog();
        } else if (isChannelMenuShowing()) {
            hideChannelMenu();
        } else {
            if (isForceUpdateShowing()) {
                //强制升级返回按钮统计点击次数
                analytics.reportEvent("EVENT_FORCE_UPDATE", getResources().getString(R.string.static_force_update_back));
            }
            LivePresenter controller = this.getChannelController();
            if (controller != null) {
                controller.savePlayPosition();
            }
            // The user type is refreshed from storage, so an exit that reports new-user statistics
            // uses the current type.
            userType = AppDataStore.getInstance().getInt("KEY_USER");
            exitOnDoubleClick();
        }
    }

    /**
     * True only while the force-update dialog's window is actually showing. A dialog that was
     * created but not shown, or already dismissed, counts as not showing.
     */
    public boolean isForceUpdateShowing() {
        return forceUpdateDialog != null && forceUpdateDialog.getDialog() != null && forceUpdateDialog.getDialog().isShowing();
    }

    public boolean isMenuDialogShowing() {
        return menuDialog != null && menuDialog.getDialog() != null && menuDialog.getDialog().isShowing();
    }

    public boolean isGuidePopupShowing() {
        PopupWindow window = guidePopup;
        return !(window == null) && window.isShowing();
    }

    public boolean isVodDialogShowing() {
        return vipPayFragment != null && vipPayFragment.getDialog() != null && vipPayFragment.getDialog().isShowing();
    }

    public boolean isSpecialChannel() {
        return isSpecialChannel;
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(timeTickReceiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered by exitApplication.
        }
        super.onDestroy();
    }

    /**
     * A LoginSuccessEvent reloads user info when a token exists. Without a token it shows a toast
     * asking the user to log in first and opens login.
     */
    public void subscribeLoginRequest() {
        Subscription subscription = EventBus.getInstance().toObservable(LoginSuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LoginSuccessEvent>() {
            @Override
            public void call(LoginSuccessEvent loginSuccessEvent) {
                if (!TextUtils.isEmpty(AppManager.getInstance().getToken())) {
                    loadUserInfo();
                } else {
                    if (toastView != null) {
                        toastView.show("请先登录");
                    }
                    showLoginDialog();
                }
            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeVipEvent() {
        Subscription subscription = EventBus.getInstance().toObservable(VipEmptyModel.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<VipEmptyModel>() {
            @Override
            public void call(VipEmptyModel emptyModel) {
                // Each VipEmptyModel event queues one more promotion check after
                // promotionCirclePeriod seconds, but only for a circling promotion and only while
                // the handler exists.
                if (isPromotionCircle && handler != null) {
                    handler.sendEmptyMessageDelayed(4, promotionCirclePeriod * 1000);
                }
            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeEmptyListener() {
        Subscription subscription = EventBus.getInstance().toObservable(UserInfoRetryEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserInfoRetryEvent>() {
            @Override
            public void call(UserInfoRetryEvent emptyModel) {
                // The counter is reset before message 8 is posted, so each event starts a fresh
                // chain of three loads.
                retryCount = 0;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(8, 2000);
                }
            }
        });
        subscriptions.add(subscription);
    }


    @Override
    public void showNoChannel() {
        if (getToastView() != null) {
            getToastView().show("没有上一个频道了");
        }
    }

    @Override
    public void showChannelError() {
        if (getToastView() != null) {
            getToastView().show("没有下一个频道了");
        }
    }

    public void onMovieFinished() {
        if (getToastView() != null) {
            getToastView().show("该场电影已播放结束");
        }
    }

    public void subscribeVodEvent() {
        Subscription subscription = EventBus.getInstance().toObservable(VodReadyEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<VodReadyEvent>() {
            @Override
            public void call(VodReadyEvent emptyModel) {
                // A VodReadyEvent runs the same resume steps as the end of the splash, including
                // the 2 s channel load and the popup timers.
                resumePlayback();
            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeLoginSuccess() {
        Subscription subscription = EventBus.getInstance().toObservable(AccountChangedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AccountChangedEvent>() {
            @Override
            public void call(AccountChangedEvent emptyModel) {
                // An account change reloads the favorites, because they belong to the account.
                loadCollectFavorites();
            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeVipPurchase() {
        Subscription subscription = EventBus.getInstance().toObservable(VipEmptyHolder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<VipEmptyHolder>() {
            // Same handling as a LoginSuccessEvent, except the toast is shown without a null
            // check.
            @Override
            public void call(VipEmptyHolder emptyModel) {
                if (!TextUtils.isEmpty(AppManager.getInstance().getToken())) {
                    loadUserInfo();
                } else {
                    toastView.show("请先登录");
                    showLoginDialog();
                }

            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeSubscribeUpdate() {
        Subscription subscription = EventBus.getInstance().toObservable(SubscribeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SubscribeEvent>() {
            @Override
            public void call(SubscribeEvent emptyModel) {
                // Only a non-empty stored subscription triggers the reminder. showSubscribeTip
                // reads the subscription again itself.
                String vodJson = AppDataStore.getInstance().getString("subscribe");
                if (!TextUtils.isEmpty(vodJson)) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSubscribeTip();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeChannelSwitch() {
        Subscription subscription = EventBus.getInstance().toObservable(TextHolder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TextHolder>() {
            @Override
            public void call(TextHolder holder) {
                // The event text is a category name. An empty name is ignored before the menu is
                // touched.
                String channelName = holder.getText();
                if (TextUtils.isEmpty(channelName)) return;
                hideChannelMenu();
                // An index of 0 is taken as "not found" and only shows a toast, so the first
                // category cannot be the target of this jump.
                channelIndex = getChannelController().findCategoryIndex(channelName);
                if (channelIndex == 0) {
                    getToastView().show("找不到该频道组");
                    return;
                }
                // The menu is closed first and reopened 500 ms later with the pending flag and
                // index, so it can open at that category.
                channelMenuPending = true;
                liveView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showChannelMenu();
                    }
                }, 500);
            }
        });
        subscriptions.add(subscription);
    }


    public void subscribeScreenRoom() {
        Subscription subscription = EventBus.getInstance().toObservable(ScreenRoomEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ScreenRoomEvent>() {
            @Override
            public void call(ScreenRoomEvent emptyModel) {
                // The screening room opens only when LivePresenter has the special category. The
                // stored vodParentIndex and isShowScreenRoom values tell the reopened menu to show
                // it.
                if (getChannelController().hasSpecialCategory()) {
                    hideChannelMenu();
                    AppDataStore.getInstance().putInt("vodParentIndex", 1);
                    AppDataStore.getInstance().putBoolean("isShowScreenRoom", true);
                    liveView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showChannelMenu();
                        }
                    }, 500);
                    if (analytics != null) {
                        analytics.reportEvent("EVENT_ACCESS_ACTIVE_SCREEN_ROOM", "EVENT_ACCESS_ACTIVE_SCREEN_ROOM");
                    }

                } else {
                    getToastView().show("请重启加载放映厅");
                }
            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeUpdateCheck() {
        Subscription subscription = EventBus.getInstance().toObservable(StartUpdateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<StartUpdateEvent>() {
            @Override
            public void call(StartUpdateEvent event) {
                // This event always starts the non-forced download; a forced one goes through the
                // UPDATE_MODE function.
                updatePresenter.downloadUpdate(false);
            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeDownloadEvent() {
        Subscription subscription = EventBus.getInstance().toObservable(TimestampedText.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TimestampedText>() {
            @Override
            public void call(TimestampedText event) {
                // The event carries a URL and a time. Both go to UpdatePresenter, and the event is
                // ignored before it exists.
                String text = event.getText();
                long time = event.getTime();
                if (updatePresenter != null) {
                    updatePresenter.downloadFromUrl(text, time);
                }
            }
        });
        subscriptions.add(subscription);
    }


    /**
     * The single menu fragment is reused. Each call refreshes its data from the presenter and the
     * config, then adds the fragment on the first call or shows it again when hidden.
     */
    public void showChannelMenu() {
        if (channelMenuFragment == null) {
            channelMenuFragment = new EpgMenuFragment();
        }
        String userId = AppManager.getInstance().getUserId();

        channelMenuFragment.setMenuData(purchaseDocTitle, purchaseDocContent, repurchaseDocContent, userId, getChannelController().getCategories(),
                getChannelController().getCurrentChannel(), isSpecialChannel(), getUserAvatarRes(), epgChannels, channelMenuPending, channelIndex);
        channelMenuFragment.setSourceInfo(sidebarNormalUrl, sidebarTryVipUrl, sidebarTryVipExpiredUrl, sidebarVipExpiredUrl);
        analytics.reportEvent("EVENT_SHOW_CHANNEL_MENU", getResources().getString(R.string.static_channel_list_arouse));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first add commits and returns before channelMenuPending is cleared. The flag is
        // cleared only on the path where the fragment was already added.
        if (!channelMenuFragment.isAdded()) {
            transaction.add(R.id.channel_container, channelMenuFragment, "mMenuDialog");
            transaction.commit();
            return;
        }
        if (channelMenuFragment.isHidden()) {
            transaction.show(channelMenuFragment);
            transaction.commit();
        }
        // Also reached when the fragment is added and already visible; then only the data is
        // refreshed.
        channelMenuPending = false;
    }

    @Override
    public void showChannelWithUser(Channel channel, int userType) {
        // Reports the event and shows the VIP prompt for the channel. The userType argument is not
        // used; the prompt reads KEY_USER itself.
        analytics.reportEvent("EVENT_UPDOWN_CHANGE_CHANNEL_NON_RECEIVING", getResources().getString(R.string.static_updown_change_channel_non_receiving_paying));
        showChannelPayCheck(sidebarNormalUrl, sidebarTryVipUrl, sidebarTryVipExpiredUrl, sidebarVipExpiredUrl, channel);
    }

    public void showChannelPayCheck(final String normalUrl, final String tryVipUrl, final String permanentFree, final String alreadyTryVip, final Channel channel) {
        // The picture for the user's state: never tried, trial running, trial used, VIP expired.
        int type = AppDataStore.getInstance().getInt("KEY_USER");
        // With the arguments showChannelWithUser passes, KEY_USER 2 selects
        // sidebarTryVipExpiredUrl and 4 selects sidebarVipExpiredUrl. Type 1 gets the trial
        // picture, and 0, 3 or anything else gets the normal one.
        String url = type == 1 ? tryVipUrl : type == 2 ? permanentFree : type == 4 ? alreadyTryVip : normalUrl;
        View view;
        // Keys (no touch seen yet) get the buy and cancel prompt; after a touch, the full-screen
        // one, whose button asks for the trial where there is one and else opens the products.
        if (touchMode) {
            view = newRightVipView();
        } else {
            FullScreenVipView fullScreenView = new FullScreenVipView(this);
            fullScreenView.setOnPressListener(() -> {
                hideRightVipDialog();
                checkLoginAndPay(false);
            });
            view = fullScreenView;
        }
        // Both prompt views must contain im_icon. vip_advertise is passed to the loader along with
        // the URL, which may be null or empty when the config gave no sidebar.
        ImageLoader.load(this, url, view.findViewById(R.id.im_icon), getResources().getDrawable(R.drawable.vip_advertise));
        hideRightVipDialog();
        // Any earlier VIP prompt is dismissed first, so at most one is tracked in
        // rightVipFragment.
        rightVipFragment = showVipDialog(new VipTipDialog(), view);
    }

    /** The VIP prompt whose buy opens the products and whose cancel closes it. */
    private RightVipView newRightVipView() {
        RightVipView view = new RightVipView(this);
        view.setOnBuyListener(new IRightVipView.OnBuyListener() {
            @Override
            public void onBuy() {
                hideRightVipDialog();
                showPayDialog(false);
            }

            @Override
            public void cancel() {
                hideRightVipDialog();
            }
        });
        return view;
    }

    /**
     * Puts the view into the dialog and shows it under its class's simple name, which the dialog
     * types share across instances. The dialog is returned so the caller can keep it for
     * dismissal.
     */
    private <T extends BaseDialog> T showVipDialog(T dialog, View view) {
        dialog.setContentView(view);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
        return dialog;
    }

    public void showPromotionDialog(final String url, int duration) {
        // Closes any current promotion and its pending auto-hide, so a second call replaces the
        // dialog rather than stacking it.
        hidePromotionDialog();
        promotionDialog = PromoTipDialog.newInstance();
        promotionDialog.setPictureUrl(url);
        promotionDialog.show(getSupportFragmentManager(), "PromotionDialog");
        // Closed after its duration in seconds, or by BACK, which the dialog posts as PromoExitEvent.
        liveView.postDelayed(hidePromotionTask, duration * 1000L);
        // first() takes one exit event and then completes. Each showing adds its own subscription
        // to subscriptions.
        subscriptions.add(EventBus.getInstance().toObservable(PromoExitEvent.class).first()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> hidePromotionDialog()));
    }

    /**
     * Shows the trial notice for the given number of days, with no buy button; any earlier
     * discount dialog is closed first.
     */
    public void showDiscountDialogAt(int days) {
        FreeWatchTipView view = new FreeWatchTipView(this);
        view.setData(days);
        hideDiscountDialog();
        discountFragment = showVipDialog(new DiscountDialog(), view);
    }

    /**
     * Opens the product page as a separate activity; isDiscounted tells it to offer the discounted
     * prices.
     */
    public void showPayDialog(final boolean isDiscounted) {
        PayProductActivity.launch(this, isDiscounted);
    }

    private void showDiscountInfo(int tryVipDays, int newUserPrice, int discountNumDoc) {
        FreeWatchTipView view = new FreeWatchTipView(this);
        view.setData(tryVipDays);
        // The offer: the new user's price (in hundredths) and the discount (80 is 8折), bought
        // at the discounted prices.
        TextView offer = view.findViewById(R.id.bt_buy);
        // Integer division drops the remainders: newUserPrice 1990 shows 19, and discountNumDoc 85
        // shows 8.
        offer.setText(getString(R.string.discount_offer, newUserPrice / 100, discountNumDoc / 10));
        offer.setVisibility(View.VISIBLE);
        offer.setOnClickListener(v -> {
            hideDiscountDialog();
            showPayDialog(true);
        });
        hideDiscountDialog();
        discountFragment = showVipDialog(new DiscountDialog(), view);
    }

    private ApkConfigBean.DataBean.PopupBean popup;


    private void showPopup(ApkConfigBean.DataBean.PopupBean popupBean) {
        // The live screen's popup is the config's home picture, shown as long as a promotion.
        if (popupBean != null && popupBean.getHome() != null && !TextUtils.isEmpty(popupBean.getHome().getDefaultX())) {
            showPromotionDialog(popupBean.getHome().getDefaultX(), promotionDuration);
        }
    }

    private PromoTipDialog promotionDialog;
    /**
     * The same Runnable instance is posted and removed, so removeCallbacks can cancel the exact
     * auto-hide that was posted.
     */
    private final Runnable hidePromotionTask = this::hidePromotionDialog;

    private void hidePromotionDialog() {
        liveView.removeCallbacks(hidePromotionTask);
        if (promotionDialog != null) {
            // dismissAllowingStateLoss lets the timed or event-driven close run even after the
            // activity's state has been saved.
            promotionDialog.dismissAllowingStateLoss();
            promotionDialog = null;
        }
    }

    private void onComputeFragment() {
    }

    /**
     * Starts true and turns false at the first dispatched touch event. While true, the keyed VIP
     * prompt, the phone VOD guide and the collect guide are used.
     */
    public boolean touchMode = true;
    private int sceneId = 0;
    private VodSectionFragment vodTvGuideFragment;
    private VodTabFragment vodPhoneGuideFragment;


    public void showSourceSwitch() {
        hideVodDialog();
    }

    @Override
    public void showStartLoading() {

    }

    public void onUpdateSkipped() {
    }

    @Override
    public void setStreamList(List<VideoStream> streams, int index) {
    }

    /**
     * Creates the guide popup once and shows it on the live view whenever both exist.
     */
    public void initGuidePopup(Activity activity) {
        if (guidePopup == null && activity != null) {
            guidePopup = new GuidePopup(activity);
        }
        if (liveView != null && guidePopup != null) {
            guidePopup.showOn(liveView);
        }
    }

    /**
     * guidePopup must already exist, from initGuidePopup, before keys are routed here.
     */
    public void handleGuideKey(int keyCode, KeyEvent event) {
        guidePopup.onKeyDown(keyCode, event);
    }

    @Override
    public ILiveView getLiveView() {
        return liveView;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideLoading2() {
        // The live view's loading indicator is hidden on the UI thread; the splash is not touched.
        runOnUiThread(() -> liveView.hideLoading());
    }

    @Override
    public void hideMask() {
        hideVodDialog();
    }

    @Override
    public void resetProgress() {
        runOnUiThread(() -> liveView.hideSeek());
    }

    @Override
    public void showPauseState() {
        runOnUiThread(() -> liveView.showPause());
    }

    /** A VIP channel to resume for a user who isn't VIP: the VIP prompt asks; only the user asks for the trial. */
    @Override
    public void showVipRequired() {
        runOnUiThread(() -> showChannelPayCheck(sidebarNormalUrl, sidebarTryVipUrl, sidebarTryVipExpiredUrl, sidebarVipExpiredUrl, null));
    }

    /** The menu's VIP channel without a sign-in: the sign-in comes first. */
    public void showLoginPrompt() {
        showLoginDialog();
    }

    public void showSubscribePrompt() {
        showSubscribeTip();
    }

    public void showLoginDialog() {
        LoginActivity.start(this);
    }

    private AlertDialog subscribeTipDialog;

    /** Reminds of the subscribed screening-room title; its button watches it now. */
    public void showSubscribeTip() {
        final Channel channel;
        try {
            // The subscription is stored as JSON. Empty or unparsable data shows nothing.
            channel = new Gson().fromJson(AppDataStore.getInstance().getString("subscribe", ""), Channel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (channel == null) {
            return;
        }
        // Any earlier reminder is dismissed, so only one AlertDialog is tracked.
        hideSubscribeTip();
        // A start time now or earlier reads as already on air; a later one is shown as HH:mm from
        // the device clock.
        String when = channel.getStartTime() <= System.currentTimeMillis() ? "已开播" : DateFormat.format("HH:mm", channel.getStartTime()) + " 开播";
        subscribeTipDialog = new AlertDialog.Builder(this).setMessage("您预约的《" + channel.getName() + "》" + when)
                .setPositiveButton(R.string.watch_now, (dialog, which) -> {
                    hideChannelMenu();
                    // Playback goes through the registry's REMINDER_PLAY_CHANNEL, which resets the
                    // stream index to 0 before playing.
                    FunctionRegistry.getInstance().callParamFunction("REMINDER_PLAY_CHANNEL", channel);
                }).show();
    }

    /**
     * Dismisses the reminder and clears the reference, so a second call does nothing.
     */
    public void hideSubscribeTip() {
        if (subscribeTipDialog != null) {
            subscribeTipDialog.dismiss();
            subscribeTipDialog = null;
        }
    }

    private String feedbackQrcodeUrl;
    private CouponsBean couponsBean;


    /**
     * 显示loading界面
     */
    @Override
    public void showLoading() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                liveView.showLoading();
            }
        });
    }


    @Override
    public void onChannelSwitch() {
        if (getLiveView() != null) {
            getLiveView().hideSeek();

        }
    }

    @Override
    public void showPlayingState() {
        if (getLiveView() != null) {
            getLiveView().hidePause();
        }
    }

    @Override
    public void onPlaybackReady() {
        if (getLiveView() != null) {
            getLiveView().hideLoading();
        }
    }

    @Override
    public void onStreamsExhausted() {
        // With no stream left to try, the live view is given the presenter so it can show the
        // error state.
        runOnUiThread(() -> liveView.onChannelCantPlay(channelPresenter));
    }

    /**
     * Dismisses the splash once. Clearing splashView makes later calls, and the splash progress
     * updates, skip it.
     */
    @Override
    public void hideLoading() {
        runOnUiThread(() -> {
            ISplashView view = splashView;
            if (view != null) {
                view.dismiss();
                splashView = null;
            }
        });
    }

    @Override
    public void showOrdinaryUpdate() {
        // Shows the version and message last stored by saveUpdateInfo.
        runOnUiThread(() -> showUpdateDialog(updateVersion, updateMessage));
    }

    private boolean needAdTimer = false;

    private FragmentManager fragmentManager;

    @Override
    public Activity getActivity() {
        return this;
    }


    public void onBufferEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Buffering has ended, so the loading indicator is hidden on the UI thread.
                liveView.hideLoading();
            }
        });
    }

    public void setViewProgress(int updateTime) {
        liveView.showChannelNum(updateTime);
    }

    @Override
    public void onDownloadComplete() {
        liveView.hideDownload();
    }

    /**
     * A network failure still arms the key and gesture handlers. The guide popup and the failure
     * report are posted until the live view is attached.
     */
    @Override
    public void showError(String message) {
        netFailed = true;
        initGestureDetector();
        liveView.post(() -> {
            initGuidePopup(this);
            analytics.reportEvent("EVENT_NET_FAIL", getResources().getString(R.string.setting_wifi));
        });
    }

    @Override
    public void onReadyToPlay() {
        try {
            TextUtils.isEmpty(AppManager.getInstance().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called from the splash's loading thread: the splash gives way to the live view on the
        // main thread.
        runOnUiThread(() -> {
            hideLoading();
            resumePlayback();
        });
    }

    /**
     * Progress reaches the dialog only once showDownloadProgress has created it; earlier updates
     * are dropped.
     */
    public void updateDownloadProgress(int progress) {
        DownloadProgressDialog dialog = downloadProgressDialog;
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void setOrdinaryProgress(int progress) {
        liveView.setProgress(progress);
    }

    /**
     * Version and message are set only when the dialog is first created. Later calls reuse it as
     * it is.
     */
    public void showUpdateDialog(String version, String message) {
        if (updateDialog == null) {
            updateDialog = UpdateDialog.newInstance();
            updateDialog.setUpdateInfo(version, message);
        }
        if (fragmentManager != null) {
            updateDialog.show(fragmentManager, "UpdateDialog");
        }
    }

    @Override
    public void showDownloadError(Throwable e) {
        liveView.onDownloadError(e);
    }

    @Override
    public void setForceProgress(int progress) {
        updateDownloadProgress(progress);
    }

    /**
     * Kept in fields for showOrdinaryUpdate and persisted under UPDATE_VERSION and UPDATE_MESSAGE.
     */
    public void saveUpdateInfo(String version, String message) {
        updateVersion = version;
        updateMessage = message;
        AppDataStore.getInstance().putString("UPDATE_VERSION", version);
        AppDataStore.getInstance().putString("UPDATE_MESSAGE", updateMessage);
    }

    @Override
    public void onChannelReady(Channel channel, ParseResult result) {
        // The resolved channel and its parse result go to LivePresenter, which plays them.
        channelPresenter.setCurrentChannel(channel, result);
    }

    /**
     * A null channel is ignored. Otherwise the info bar is built from the channel and the config's
     * purchase and repurchase pictures.
     */
    @Override
    public void onChannelChanged(Channel channel) {
        if (channel == null) {
            return;
        }
        runOnUiThread(() -> {
            ILiveView.ChannelInfo info = new ILiveView.ChannelInfo();
            info.channelName = channel.getName();
            info.channelNum = "" + channel.getNum();
            info.vip = channel.isVip();
            info.freeAdUrl = purchasePicUrl;
            info.vipAdUrl = repurchasePicUrl;
            liveView.showChannelInfo(info, dataPending);
        });
    }

    /**
     * Finds the fragment for the tag, looking inside the channel menu's child fragments where the
     * tag lives there, then registers the VOD functions. Every registration writes to the same
     * registry, so repeated calls register the same names again.
     */
    public void openVodFragment(String vodTag) {
        if (vodTag == null) {
            return;
        }
        BaseLiveFragment vodFragment;
        // "revanceFragment" is looked up only when the channel menu exists; otherwise it falls to
        // the activity's manager in the last branch.
        if (vodTag.equals("revanceFragment") && channelMenuFragment != null) {
            vodFragment = (BaseLiveFragment) channelMenuFragment.getChildFragmentManager().findFragmentByTag(vodTag);
        } else if ("vodFragment".equals(vodTag)) {
            if (channelMenuFragment != null) {
                vodFragment = (BaseLiveFragment) channelMenuFragment.getChildFragmentManager().findFragmentByTag(vodTag);
            } else {
                vodFragment = (BaseLiveFragment) getSupportFragmentManager().findFragmentByTag(vodTag);
            }
        } else {
            vodFragment = (BaseLiveFragment) getSupportFragmentManager().findFragmentByTag(vodTag);
        }
        // The registry is a shared instance, and the fragment is handed it again after every
        // registration. The functions are registered whether or not the fragment is up yet; a fragment found
        // under the tag is also handed the registry.
        FunctionRegistry registry = FunctionRegistry.getInstance();
        {

            registry.registerParamFunction(new ParamFunction("SET_VOD_PLAY_INDEX") {
                @Override
                protected void invoke(Object params) {
                    // Each function checks the parameter's type, so a value of another type is
                    // ignored without an error.
                    if (params instanceof Integer) {
                        int playIndex = (Integer) params;
                        getChannelController().setStreamIndex(playIndex);
                    }
                }

            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("CHANNEL_PLAY_CHANNEL") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Channel) {
                        Channel channel = (Channel) params;
                        getChannelController().playChannel(channel);
                    }
                }

            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            // The alarm time is a Long in milliseconds. A toast then confirms the booking, even if
            // setting the alarm failed.
            registry.registerParamFunction(new ParamFunction("CHANNEL_SET_VOD_ALARM") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Long) {
                        long time = (Long) params;
                        setVodAlarm(time);
                        if (getToastView() != null) {
                            getToastView().show("预约成功");
                        }
                    }
                }

            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            registry.registerResultFunction(new ResultFunction("GET_VOD_PLAY_INDEX") {
                @Override
                protected Object invoke() {
                    // Returns the presenter's current stream index, boxed as an Object.
                    return getChannelController().getStreamIndex();
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("CHANNEL_COMPUTE_FRAGMENT") {
                @Override
                protected void invoke() {
                    onComputeFragment();
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("HIDE_CHANNEL_MENU") {
                @Override
                protected void invoke() {
                    hideChannelMenu();
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("VOD_START") {
                @Override
                protected void invoke() {
                    getChannelController().togglePlayback();
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("SHOW_SETTINGS") {
                @Override
                protected void invoke() {
                    // Opens the settings menu with the presenter's stream list and the position of
                    // the playing stream.
                    showMenuDialog(getChannelController().getStreams(), getChannelController().getStreamPosition());
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("CHANNEL_SHOW_LOGIN") {
                @Override
                protected void invoke() {
                    showLoginDialog();
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("CHANNEL_FORWARD_PAY") {
                @Override
                protected void invoke() {
                    hideChannelMenu();
                    showPayDialog(false);
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("CHANNEL_JUNM_TO_SUB") {
                @Override
                protected void invoke() {
                    EventBus.getInstance().post(new ScreenRoomEvent());
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            // Same as FORWARD_PAY in the dialog set: a Boolean selects whether the discount is
            // requested.
            registry.registerParamFunction(new ParamFunction("CHANNEL_PAY_BUTTON") {
                @Override
                protected void invoke(Object params) {
                    try {
                        if (params instanceof Boolean) {
                            castValue(params);
                            boolean isDiscounted = (Boolean) params;
                            checkLoginAndPay(isDiscounted);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);

            registry.registerParamFunction(new ParamFunction("FORWARD_PAY_DIALOG") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof String) {
                        String url = (String) params;
                        showForwardPayDialog(url);
                    }
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);

            registry.registerParamFunction(new ParamFunction("CHANNEL_TOAST") {
                @Override
                protected void invoke(Object params) {
                    try {
                        if (params instanceof String) {
                            castValue(params);
                            final String message = (String) params;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toastView.show(message);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);

            registry.registerResultFunction(new ResultFunction("CHANNEL_COMPUTE_FRAGMENT") {
                @Override
                protected Object invoke() {
                    // Answers whether the screen counts as idle by the shared
                    // at-most-two-fragments rule.
                    return getSupportFragmentManager().getFragments().size() <= 2;
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("IS_SHOW_VOD_GUAIDE") {
                @Override
                protected void invoke() {
                    // The guide is shown once per install: KEY_VOD_PLAY_FIRST is set after the
                    // first showing. While touchMode is still true it picks the phone guide,
                    // otherwise the TV guide.
                    boolean guideShow = AppDataStore.getInstance().getBoolean("KEY_VOD_PLAY_FIRST", false);
                    if (!guideShow) {
                        if (isTouchMode()) {
                            showVodGuideMobile();
                        } else {
                            showVodGuideTv();
                        }
                        AppDataStore.getInstance().putBoolean("KEY_VOD_PLAY_FIRST", true);
                    }
                }
            });
            if (vodFragment != null) vodFragment.setFunctionRegistry(registry);
        }
    }


    /**
     * Registers the functions the settings menu and other dialogs call by name. A dialog already
     * up under the tag gets the registry after each registration.
     */
    public void registerDialogFunctions(String vodTag) {
        if (vodTag == null) {
            return;
        }
        // The shared registry is handed to the dialog after each registration.
        BaseDialog dialog = (BaseDialog) getSupportFragmentManager().findFragmentByTag(vodTag);
        // Registered whether or not a dialog is up under the tag; one found is handed the registry.
        FunctionRegistry registry = FunctionRegistry.getInstance();
        {

            // Toasts are posted to the UI thread, so dialogs can call this from any thread.
            registry.registerParamFunction(new ParamFunction("SHOW_TOAST") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof String) {
                        final String message = (String) params;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toastView.show(message);
                            }
                        });
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("EXIT_TRACKER") {
                @Override
                protected void invoke() {
                    reportNewUser();
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("SHOW_CHANNEL_MENU_DIALOG") {
                @Override
                protected void invoke() {
                    showChannelMenu();
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            // Routes through checkLoginAndPay, so the login check and the choice between trial and
            // pay page apply.
            registry.registerParamFunction(new ParamFunction("FORWARD_PAY") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Boolean) {
                        boolean isDiscounted = (Boolean) params;
                        checkLoginAndPay(isDiscounted);
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("FORWARD_REWARD") {
                @Override
                protected void invoke() {
                    hideChannelMenu();
                    showPayDialog(false);
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("DISCOUNT_PAY") {
                @Override
                protected void invoke() {
                    showPayDialog(true);
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            // The dialog's exit uses the same two-press timing as the back key.
            registry.registerVoidFunction(new VoidFunction("DOUBLE_EXIT_CLICK") {
                @Override
                protected void invoke() {
                    exitOnDoubleClick();
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("HIDE_GUIDE") {
                @Override
                protected void invoke() {
                    hideGuideDialog();
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            // The Boolean chooses a forced or normal download. It is ignored before
            // updatePresenter exists.
            registry.registerParamFunction(new ParamFunction("UPDATE_MODE") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Boolean) {
                        boolean forceUpdate = (Boolean) params;
                        if (updatePresenter != null) {
                            updatePresenter.downloadUpdate(forceUpdate);
                        }
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("EXIT_APP") {
                @Override
                protected void invoke() {
                    exitApplication();
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            // true plays the next channel, false the previous one.
            registry.registerParamFunction(new ParamFunction("PLAY_NEXT_OR_PREVIOUS") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Boolean) {
                        boolean isNextAction = (Boolean) params;
                        if (isNextAction) {
                            getChannelController().playNextChannel();
                        } else {
                            getChannelController().playPrevChannel();
                        }
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            // Sets the same screening-room flags as subscribeScreenRoom. It does not reopen the
            // menu and does not report the visit.
            registry.registerVoidFunction(new VoidFunction("JUMP_TO_SCREEN") {
                @Override
                protected void invoke() {
                    if (getChannelController().hasSpecialCategory()) {
                        AppDataStore.getInstance().putInt("vodParentIndex", 1);
                        AppDataStore.getInstance().putBoolean("isShowScreenRoom", true);
                    } else {
                        getToastView().show("请重启加载放映厅");
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("REMINDER_PLAY_CHANNEL") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Channel) {
                        Channel channel = (Channel) params;
                        getChannelController().setStreamIndex(0);
                        getChannelController().playChannel(channel);
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            // False when nothing is playing; otherwise the stored favorite state of the current
            // channel.
            registry.registerResultFunction(new ResultFunction("IS_COLLECT_CHANNEL") {
                @Override
                protected Object invoke() {
                    Channel channel = getChannelController().getCurrentChannel();
                    if (channel != null) {
                        return AppDataStore.getInstance().isFavorite(channel);
                    } else {
                        return false;
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("COLLECT_CHANNEL") {
                @Override
                protected void invoke(Object params) {
                    //判断频道是否已经收藏,如果没有收藏则记录
                    Boolean isCollected = (Boolean) params;
                    if (getChannelController() != null && getChannelController().getCurrentChannel() != null) {
                        Channel playingChannel = getChannelController().getCurrentChannel();
                        // Channels of media type 1 or 2 are never added to or removed from
                        // favorites.
                        if (playingChannel.getMediaType() == 1 || playingChannel.getMediaType() == 2) {
                            return;
                        }
                        boolean isAdded = AppDataStore.getInstance().isFavorite(playingChannel);
                        // Adding happens only when the channel is not yet a favorite. Removal runs
                        // every time, updating storage, the channel's flag and the tracker.
                        if (isCollected) {
                            if (!isAdded) {
                                AppDataStore.getInstance().addFavorite(playingChannel);
                                playingChannel.setFav(true);
                                FavoriteTracker.add("" + playingChannel.getNum(), "1");
                            }
                        } else {
                            AppDataStore.getInstance().removeFavorite(playingChannel);
                            playingChannel.setFav(false);
                            FavoriteTracker.remove("" + playingChannel.getNum(), "1");
                        }
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("CHANGE_STREAM") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Integer) {
                        int streamId = (Integer) params;
                        // The stream, decoder and scale changes each take an Integer id and pass
                        // it to LivePresenter without checking its range.
                        getChannelController().changeStream(streamId);
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("CHANGE_DECODER") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Integer) {
                        int decoderId = (Integer) params;
                        getChannelController().changeDecoder(decoderId);
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("CHANGE_SCALE") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Integer) {
                        int scaleId = (Integer) params;
                        getChannelController().changeScale(scaleId);
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("RIGHT_VIP_HIDE_SELF") {
                @Override
                protected void invoke() {
                    hideRightVipDialog();
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("DISCOUNT_HIDE_SELF") {
                @Override
                protected void invoke() {
                    hideDiscountDialog();
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("BOTTOM_SET_VOD_INDEX") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Integer) {
                        int vodIndex = (Integer) params;
                        // Same effect as SET_VOD_PLAY_INDEX, under the name the bottom bar uses.
                        getChannelController().setStreamIndex(vodIndex);
                    }
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("VOD_HIDE_PHONE_GUIDE") {
                @Override
                protected void invoke() {
                    hidePhoneGuide();
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("HIDE_VOD_TV_GUIDE") {
                @Override
                protected void invoke() {
                    hideVodTvGuide();
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("IPOUT_HIDE_SELF") {
                @Override
                protected void invoke() {
                    hideIpOutDialog();
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("SHOW_ACTIVE_CODE") {
                @Override
                protected void invoke() {
                    // Opens the activation-code screen as a separate activity.
                    ActiveCodeActivity.start(LiveActivity.this);
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("BOTTOM_PLAY_CHANNEL") {
                @Override
                protected void invoke() {
                    // Replays the current channel through the normal play path.
                    getChannelController().playChannel(getChannelController().getCurrentChannel());
                }
            });
            if (dialog != null) dialog.setFunctionRegistry(registry);
        }
    }

    /**
     * One MenuDialog is reused. It is shown under "MenuDialog", the tag that onCreate's
     * registerDialogFunctions call looks up, with the current streams, the selected index and the
     * feedback QR URLs.
     */
    public void showMenuDialog(List<?> items, int vodIndex) {
        if (liveView != null) {
            liveView.hideGuideTip();
        }
        if (menuDialog == null) {
            menuDialog = MenuDialog.newInstance();
        }
        menuDialog.setStreams(items, vodIndex);
        menuDialog.setFeedbackQrUrls(qqFeedbackQrcodeUrl, wechatFeedbackQrcodeUrl);
        menuDialog.show(getSupportFragmentManager(), "MenuDialog");
    }


    /**
     * Both guide dialogs are created on demand; their hide methods clear the reference, so the
     * next show builds a new one.
     */
    public void showVodGuideMobile() {
        if (vodPhoneGuideFragment == null) {
            vodPhoneGuideFragment = new VodTabFragment();
        }
        vodPhoneGuideFragment.show(getSupportFragmentManager(), "VodTabFragment");
    }

    public void showVodGuideTv() {
        if (vodTvGuideFragment == null) {
            vodTvGuideFragment = new VodSectionFragment();
        }
        vodTvGuideFragment.show(getSupportFragmentManager(), "VodSectionFragment");
    }

    /**
     * Dismisses and clears the phone guide; does nothing when none is showing.
     */
    public void hidePhoneGuide() {
        if (vodPhoneGuideFragment != null) {
            vodPhoneGuideFragment.dismiss();
            vodPhoneGuideFragment = null;
        }
    }

    public void hideVodTvGuide() {
        if (vodTvGuideFragment != null) {
            vodTvGuideFragment.dismiss();
            vodTvGuideFragment = null;
        }
    }

    /**
     * The hide helpers dismiss their dialog and clear the reference, so a second call does
     * nothing.
     */
    private void hideRightVipDialog() {
        if (rightVipFragment != null) {
            rightVipFragment.dismiss();
            rightVipFragment = null;
        }
    }

    private void hideGuideDialog() {
        if (vipDialog != null) {
            vipDialog.dismiss();
            vipDialog = null;
        }
    }

    private void hideDiscountDialog() {
        if (discountFragment != null) {
            discountFragment.dismiss();
            discountFragment = null;
        }
    }

    private void hideIpOutDialog() {
        if (ipOutFragment != null) {
            ipOutFragment.dismiss();
            ipOutFragment = null;
        }
    }

    /**
     * Reuses the keyed VIP prompt. The given text goes into tv_vip_text, and the channel title is
     * hidden.
     */
    public void showForwardPayDialog(String url) {
        RightVipView view = newRightVipView();
        ((TextView) view.findViewById(R.id.tv_vip_text)).setText(url);
        view.findViewById(R.id.tv_vip_title).setVisibility(View.GONE); // no channel is concerned
        hideRightVipDialog();
        rightVipFragment = showVipDialog(new VipTipDialog(), view);
    }

    /**
     * Server time in seconds from the config. It is 0 until the first config is applied.
     */
    private long curTime;

}
