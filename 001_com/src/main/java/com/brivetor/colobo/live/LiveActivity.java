package com.brivetor.colobo.live;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.brivetor.colobo.live.vip.BaseVipDialog;
import com.brivetor.colobo.live.vip.ChannelDialog;
import com.brivetor.colobo.live.vip.DiscountDialog;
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
import com.tv.core.view.ISplashView;

import okhttp3.Request;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import tv.player.core.data.ParseResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeCompat;

@SuppressLint("Registered")
public class LiveActivity extends BaseActivity implements LivePresenter.LiveView, SplashPresenter.SplashView, UpdatePresenter.UpdateView, NetworkPresenter.NetworkListener {

    private static final String TAG = LiveActivity.class.getSimpleName();

    private Analytics analytics = AppManager.G().p();

    private GuidePopup guidePopup;
    private GestureDetector gestureDetector;

    private long lastBackTime = 0;

    private SplashPresenter dataPresenter = null;

    protected boolean timeTickRegistered = false;
    private LiveKeyHandler keyHandler;

    private ChannelMenuFragment channelMenuFragment;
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
    private boolean launchReported;

    /**
     * Main-looper handler that holds the activity only through a WeakReference, so a delayed
     * message still in the queue does not keep a finished activity alive. Once the activity is
     * collected, every message is dropped.
     */
    private static class ChannelMessageHandler extends Handler {
        private final WeakReference<LiveActivity> activityRef;

        protected ChannelMessageHandler(LiveActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveActivity liveActivity = activityRef.get();
            if (liveActivity == null) return;
            switch (msg.what) {
                case 0:
                    liveActivity.scheduleChannelCheck();
                    break;
                // Posted by applyApkConfig after all config fields are set, so these steps run on
                // the main thread against a complete config.
                case 5:
                    try {
                        // curTime is scaled by 1000 here, while refreshNotice compares it unscaled
                        // with the notice due time. Both uses rely on the unit the config sends.
                        int startInterval = TimeUtils.c(liveActivity.curTime * 1000L);
                        liveActivity.analytics.reportEvent("EVENT_START_TIME", "" + startInterval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String channelName = AppManager.G().c();
                    // String.contains is a substring test. With paySwitchHide "abc,xyz", a channel
                    // name "bc" also sets HIDE_BUTTON. If either value is empty, false is always
                    // written.
                    if (!TextUtils.isEmpty(liveActivity.paySwitchHide) && !TextUtils.isEmpty(channelName)
                            && liveActivity.paySwitchHide.contains(channelName)) {
                        AppDataStore.l().c("HIDE_BUTTON", true);
                    } else {
                        AppDataStore.l().c("HIDE_BUTTON", false);
                    }
                    AppDataStore.l().e("advertisetime", liveActivity.notVipAdOpenTime);
                    AppDataStore.l().b("exchangeRate", liveActivity.exchangeRate);
                    AppDataStore.l().b("EXIT_BG", liveActivity.exitBgUrl);
                    if (!TextUtils.isEmpty(liveActivity.qqFeedbackQrcodeUrl)) {
                        AppManager.G().c(liveActivity.qqFeedbackQrcodeUrl);
                    }
                    if (!TextUtils.isEmpty(liveActivity.wechatFeedbackQrcodeUrl)) {
                        AppManager.G().i(liveActivity.wechatFeedbackQrcodeUrl);
                    }
                    // Empty background and category values are written as "" so that a value from
                    // an earlier config does not linger.
                    if (!TextUtils.isEmpty(liveActivity.bgUrl)) {
                        AppManager.G().k(liveActivity.bgUrl);
                        ImageLoader.a(liveActivity, liveActivity.bgUrl);
                    } else {
                        AppManager.G().k("");
                    }
                    if (!TextUtils.isEmpty(liveActivity.activeCategory)) {
                        AppManager.G().j(liveActivity.activeCategory);
                    } else {
                        AppManager.G().j("");
                    }

                    // These calls must follow the stores above. applyPasswordSettings goes on to
                    // start fetchDeviceUser or loadUserInfo, and refreshNotice needs curTime from
                    // the same config.
                    liveActivity.applyPasswordSettings();
                    liveActivity.refreshNotice();
                    break;
                case 7:
                    liveActivity.loadUserInfo();
                    break;
                case 8:
                    // Retry sequence started by UserInfoRetryEvent, which resets retryCount to 0
                    // and posts code 8 after 2000 ms. Counts 0, 1 and 2 each load user info and
                    // post the next try 3000 ms later, so loads run at about 2 s, 5 s and 8 s. The
                    // fourth delivery sees 3 and stops.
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

    private ChannelMessageHandler handler = new ChannelMessageHandler(this);

    private String bgUrl;
    private String allowPassword;
    private String helloGlb;

    /**
     * Compares the stored ALLOW_PASSWORD with the helloGlb value from config. If either one is
     * empty or they differ, the config value is stored and ALLOW_PASS is written false. Only an
     * exact match skips that rewrite. Afterwards fetchDeviceUser runs when AppManager.G().s() is
     * empty, otherwise loadUserInfo.
     */
    private void applyPasswordSettings() {
        allowPassword = AppDataStore.l().a("ALLOW_PASSWORD", "");
        if (TextUtils.isEmpty(helloGlb) || TextUtils.isEmpty(allowPassword) || !allowPassword.equals(helloGlb)) {
            AppDataStore.l().b("ALLOW_PASSWORD", helloGlb);
            AppDataStore.l().c("ALLOW_PASS", false);
        } else {
            AppDataStore.l().a("ALLOW_PASS", false);
        }
        boolean xFactor = isXFactor;
        if (!TextUtils.isEmpty(feedbackQrcodeUrl) && liveView != null) {
            liveView.a(feedbackQrcodeUrl);
        }
        if (TextUtils.isEmpty(AppManager.G().s())) {
            fetchDeviceUser();
        } else {
            loadUserInfo();
        }

    }

    /**
     * Reached from fetchDeviceUser, from a user-info success and from the first user-info failure.
     * dataPending makes dataPresenter.f() run at most once, whichever path comes first.
     */
    private void finishStartup() {
        if (dataPending) {
            dataPresenter.f();
            dataPending = false;
        }
    }


    private void fetchDeviceUser() {
        // The request runs on the io scheduler and the result is handled on the main thread. Only
        // onNext reaches finishStartup; onError and onCompleted do nothing.
        Observable.create((Observable.OnSubscribe<DeviceUserBean>) subscriber -> {
            Request request = ApiManager.L().t();
            HttpEngine.a().a(request, new DeviceUserCallback(this, subscriber));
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
                // or non-zero errCode sets AppManager.G().f(true) instead.
                if (userBean != null && userBean.getData() != null && userBean.getErrCode() == 0) {
                    if (!userBean.getData().isIsValid()) {
                        login("" + userBean.getData().getUserNumId(), userBean.getData().getPwd());
                    } else if (userBean.getData().isIsValid() && !TextUtils.isEmpty(userBean.getData().getPwd())) {
                        login("" + userBean.getData().getUserNumId(), userBean.getData().getPwd());
                    }
                } else {
                    AppManager.G().f(true);
                }
                finishStartup();
            }
        });
    }

    private void login(String deviceId, String password) {
        UserRepository.login(deviceId, password, AppManager.G().h(), new ResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode) {
                // 1010 and the fallback branch show a toast. 1014 is only logged, with no message
                // to the user.
                if (errorCode == 1010) {
                    toastView.show("密码错误或账户不存在");
                } else if (errorCode == 1014) {
                    Logger.a(TAG, "errorcode:" + errorCode);
                } else {
                    toastView.show("登录失败");
                }
            }
        });
    }

    private int retryCount = 0;
    /**
     * Codes 0 to 3 match the statuses sent in reportUserType; other values count as expired.
     */
    public int userType = 0;

    private boolean stopped = false;

    private void initViews() {
        toastView = new ToastView(this);
        mainContainer = this.findViewById(R.id.main_container);
        // liveView is added before splashView. FrameLayout draws later children on top, so the
        // splash covers the live view until hideSplash.
        liveView = AppManager.G().v().c(this);
        mainContainer.addView(liveView);
        splashView = AppManager.G().v().g(this);
        mainContainer.addView(splashView);
    }

    protected void initPresenters() {
        if (this.tracker != null) {
            this.tracker.a(this);
        }
        attachDeviceListener();
        networkPresenter = new NetworkPresenter(this, this);
        updatePresenter = new UpdatePresenter(this, this);
        updatePresenter.b(this.tracker, this);
        channelPresenter = new LivePresenter(this);
        channelPresenter.a(this.analytics);
        dataPresenter = new SplashPresenter(this);
        dataPresenter.a(new SplashPresenter.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (splashView != null) {
                    splashView.setProgress(progress);
                }
            }
        });
        channelPresenter.m();
        networkPresenter.g();
    }

    private void attachDeviceListener() {
        // Called from initPresenters and again from showLiveView. It is skipped only while
        // timeTickRegistered is true.
        if (!timeTickRegistered) {
            DeviceMonitor.e().a(this);
        }
    }

    /**
     * TIME_TICK is delivered only to receivers registered at runtime, once per minute. This
     * registration in onCreate is undone only in exitApplication.
     */
    private void registerTimeTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, filter);
    }

    private int timeTickCount = 0;
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                String time = DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
                // HH:mm is 24-hour, so "00:00" matches only the first minute after midnight.
                // Clearing UPDATE_COUNT and timeTickCount lets the device-type event be sent once
                // more the next day.
                if ("00:00".equals(time)) {
                    AppDataStore.l().e("UPDATE_COUNT", 0);
                    timeTickCount = 0;
                }
            }
        }
    };

    private void initGestureDetector() {
        // Recreates both when either is missing. Later calls from resumePlayback and onNetFailed
        // keep the existing pair.
        if (keyHandler == null || gestureDetector == null) {
            keyHandler = new LiveKeyHandler(this);
            gestureDetector = new GestureDetector(this, new LiveGestureListener(this));
        }
    }

    private boolean netFailed = false;
    private boolean isPaid = false;
    private boolean dataPending = true;
    private boolean hasNotice = false;
    private int noticeInterval;
    private boolean isSpecialChannel = false;
    private boolean showPopupEnabled;
    private int discountId;
    private boolean reportUserInfoFailure = true;
    private ApkConfigBean.DataBean.NoticeBean notice;

    /**
     * Shows the notice only while its due time is later than curTime; both are compared in the
     * unit the config delivers. noticeInterval is updated even for an expired notice, and
     * hasNotice is never cleared here.
     */
    private void refreshNotice() {
        if (notice != null) {
            long dueTime = notice.getDueTime();
            noticeInterval = notice.getInterval();
            if (dueTime > curTime) {
                hasNotice = true;
                if (liveView != null) {
                    liveView.a(notice.getDisplayNumPerSession(), notice.getContent(), noticeInterval);
                }
            }
        }
    }

    private void loadUserInfo() {
        UserRepository.fetchUserInfo(subscriptions, new ResultCallback() {

            @Override
            public void onSuccess() {
                // These fields are read first because the calls below use them. updateUserAvatar
                // takes the new userId, and channelPresenter gets the fresh userId and userType.
                LiveActivity.this.userId = AppManager.G().t();
                LiveActivity.this.userType = AppDataStore.l().b("KEY_USER");
                LiveActivity.this.newUserState = AppManager.G().A();
                LiveActivity.this.discountId = AppManager.G().g();
                LiveActivity.this.showPopupEnabled = AppManager.G().B();
                LiveActivity.this.sceneId = AppManager.G().m();
                AppManager.G().c(sceneId);
                LiveActivity.this.updateUserAvatar(userId);
                channelPresenter.c(LiveActivity.this.userId);
                channelPresenter.g(userType);
                finishStartup();
                LiveActivity.this.reportUserType(userType);
                LiveActivity.this.networkPresenter.b(LiveActivity.this.userId);
            }

            @Override
            public void onError(int errorCode) {
                // reportUserInfoFailure is cleared after the first failure and never set again.
                // The report, toast, finishStartup and reportUserType therefore run only once per
                // activity, and later failures are silent.
                if (reportUserInfoFailure) {

                    String userId = AppManager.G().t();
                    if (!TextUtils.isEmpty(userId)) {
                        analytics.reportEvent("EVENT_INTERFACE_DATA_REPORT", "userid:" + userId + ",isPay:" + isPaid
                                + ",reason:" + getString(R.string.static_interface_userinfo) + errorCode);
                    }
                    LiveActivity.this.toastView.show("获取用户数据失败,请检查是否登录或者网络链接");
                    finishStartup();
                    LiveActivity.this.reportUserType(AppDataStore.l().b("KEY_USER"));
                }
                reportUserInfoFailure = false;
            }
        });
    }

    @Override
    public ToastView getToastView() {
        // Created on demand for callers that run before initViews.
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LiveActivity.this.toastView != null) {
                    LiveActivity.this.toastView.show("下载发生异常,错误码:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onLoginStateChanged(boolean changed) {
        loadUserInfo();
        if (changed) {
            if (isVodDialogShowing()) {
                if (getSubscribedChannel() != null) {
                    getChannelController().a(getSubscribedChannel());
                }
            } else if (isChannelMenuShowing()) {
                channelMenuFragment.s0();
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
                liveView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDiscountDialogAt(tryVipDays);
                    }
                }, 1000);
            }
        });


    }


    public void exitOnDoubleClick() {
        long currentTime = System.currentTimeMillis();
        // Two back presses within 2000 ms exit. Example: a press at t=0 sets lastBackTime, a press
        // at t=1500 exits, and a press at t=2500 would only show the toast again. lastBackTime
        // starts at 0, so the first press never exits.
        if ((currentTime - lastBackTime) < 2000) {
            // With Logger.a() true, exit waits for the StartupHelper callback. reportNewUser must
            // come before exitApplication, which ends the process.
            if (Logger.a()) {
                StartupHelper.a().a(new StartupHelper.CallEndListener() {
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

    public void showDownloadProgress() {
        if (downloadProgressDialog == null) {
            downloadProgressDialog = DownloadProgressDialog.newInstance();
        }
        // Nothing is shown while fragmentManager is null, which it is until onCreate assigns it.
        if (fragmentManager != null) {
            downloadProgressDialog.show(fragmentManager, "DownloadProgressDialog");
        }
    }

    public void exitApplication() {
        LivePresenter controller = getChannelController();
        if (controller != null) {
            controller.t();
        }
        MonitorManager controller2 = MonitorManager.e();
        if (controller2 != null) {
            controller2.d();
        }
        DeviceMonitor.e().b();
        SessionTracker.d().c();
        // The update presenter is stopped only when UpdateHelper.started is set.
        if (UpdateHelper.started) {
            updatePresenter.b();
            updatePresenter.a();
        }
        // Relies on the registration in onCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(timeTickReceiver);
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        // handler is null from here on, so code that may still run afterwards has to null-check
        // it.
        this.handler = null;
        this.finish();
        // Ends the process at once, so everything that must be reported or saved has to happen
        // above this line.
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
        // Events fire only while IS_NEW_USER is still true and launchReported is false, and only
        // for user types 1 and 3. IS_NEW_USER is cleared in every case, so a call that sends
        // nothing still consumes the flag.
        boolean newUser = AppDataStore.l().a("IS_NEW_USER", true);
        if (newUser && !launchReported) {
            userType = AppDataStore.l().b("KEY_USER");
            if (userType == 1) {
                analytics.reportEvent("EVENT_RECEIVING_NEW_USERS", getResources().getString(R.string.static_receiving_new_users));
            }
            if (userType == 3) {
                analytics.reportEvent("EVENT_PAIED_NEW_USERS", getResources().getString(R.string.static_paied_new_users));
            }
        }
        AppDataStore.l().c("IS_NEW_USER", false);
    }


    public boolean isTouchMode() {
        return touchMode;
    }

    private List<String> favorites = new ArrayList<>();

    public void loadCollectFavorites() {
        Subscription subscription = Observable.create((Observable.OnSubscribe<CollectBean>) subscriber -> {
            Request request = ApiManager.L().o();
            HttpEngine.a().a(request, new CollectBeanCallback(LiveActivity.this, subscriber));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CollectBean>() {
            @Override
            public void onCompleted() {

            }

            // On error, favorites and the controller are left as they were.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CollectBean collectBean) {
                // Reset first so that a failed or empty response hands the controller an empty
                // list. Only data sizes 1 and 2 are read, and both use the first entry; any other
                // size keeps the list empty.
                favorites = new ArrayList<>();
                if (collectBean != null && collectBean.getErrCode() == 0 && collectBean.getData() != null) {
                    if (collectBean.getData().size() == 1) {
                        favorites = collectBean.getData().get(0).getFavorites();
                    } else if (collectBean.getData().size() == 2) {
                        favorites = collectBean.getData().get(0).getFavorites();
                    }
                }
                AppDataStore.l().c();
                getChannelController().a(favorites);
            }
        });
        subscriptions.add(subscription);
    }


    public void scheduleChannelCheck() {
        // Passes with zero, one or two fragments attached and none of the listed overlays or the
        // channel menu open. Otherwise code 0 is posted again after 5000 ms.
        if ((getSupportFragmentManager().getFragments().size() == 0 || getSupportFragmentManager().getFragments().size() <= 2) &&
                !liveView.h() && !isChannelMenuShowing() && !liveView.i() && !liveView.g()) {
            // Drops a check that may still be queued so that none follows liveView.o().
            handler.removeMessages(0);
            liveView.o();
        } else {
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    }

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

    public void checkLoginAndPay(final boolean isDiscounted) {
        final String userId = AppManager.G().t();
        // Cancelling the previous subscription drops its result if it has not reached the main
        // thread yet. With a one-item source that completes, debounce emits on completion rather
        // than after 300 ms.
        if (debounceSubscription != null) {
            debounceSubscription.unsubscribe();
        }
        debounceSubscription = Observable.just("")
                .debounce(300, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String value) {
                        // Without AppManager.G().s(), the login dialog is shown. Only user type 0
                        // with AppConstants.enabled, which applyApkConfig sets from the try-VIP
                        // switch, goes to networkPresenter; every other case opens the pay dialog.
                        if (TextUtils.isEmpty(AppManager.G().s())) {
                            showLoginDialog();
                            hideChannelMenu();
                        } else {
                            userType = AppDataStore.l().b("KEY_USER");
                            try {
                                if (userType != 0 || !AppConstants.enabled) {
                                    showPayDialog(false);
                                } else {
                                    networkPresenter.a(userId, isDiscounted);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public Channel getSubscribedChannel() {
        if (vipPayFragment != null) {
            vipPayFragment.r0();
            throw null;
        }
        return null;
    }

    public void hideChannelMenu() {
        if (channelMenuFragment != null) {
            channelMenuFragment.o0();
        }
    }

    private boolean apkConfigLoaded = false;

    public void resetLiveView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                liveView.a();
            }
        });
    }


    public boolean isChannelMenuShowing() {
        return channelMenuFragment != null && !channelMenuFragment.K();
    }

    public void hideMenuDialog() {
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
    }

    public void hideVodDialog() {
        if (vipPayFragment != null) {
            vipPayFragment.o0();
        }
    }

    // 根据用户 id 的最后一位选择头像
    private void updateUserAvatar(String userId) {
        int[] avatars = {R.drawable.touxiang, R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3,
                R.drawable.icon_4, R.drawable.icon_5};
        try {
            if (!TextUtils.isEmpty(userId)) {
                // The index is the last digit halved, so 0 and 1 pick index 0 and 8 and 9 pick
                // index 4. Example: userId "10237" ends in 7, and 7 / 2 = 3 picks icon_3. A
                // non-digit last character throws and falls back to the default avatar.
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
        this.touchMode = touchMode;
        AppManager.G().a(touchMode);
    }


    @Override
    public void onLoadChannelsSuccess(List<Category> categories, List<Channel> channels, List<Channel> epgList) {
        channelPresenter.a(categories, channels);
        epgChannels = epgList;
        Log.d("roomvod", "onEpgDataLoaded");
        if (epgList != null && epgList.size() != 0) {
            if (!TimeUtils.e(epgList.get(0).getStartTime())) {
                Log.d("roomvod", "show screen vod");
            } else {
                Log.d("roomvod", "more than one day");
            }
        }
    }

    private String appChannelName;

    public void loadChannels() {
        // Any configMode other than these two constants loads nothing.
        if (AppConstants.configMode == AppConstants.CONFIG_MODE_DIRECT) {
            updatePresenter.c();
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
    private int promotionDuration = 10;
    private int promotionCirclePeriod = 120;
    private boolean isPromotionCircle;
    private boolean channelMenuPending = false;
    private int channelIndex = 0;

    public void checkPopupTimer() {
        // Same fragment and overlay gate as scheduleChannelCheck, and it also needs the activity
        // not stopped. When the gate fails, code 1 is posted after 15000 ms.
        if (!stopped && (getSupportFragmentManager() == null || getSupportFragmentManager().getFragments().size() == 0 ||
                getSupportFragmentManager().getFragments().size() <= 2)) {
            if ((liveView == null || !liveView.h() && !liveView.g() && !liveView.i()) && !isChannelMenuShowing()) {
                handler.removeMessages(1);
                showPopup(popup);
                return;
            }
        }
        handler.sendEmptyMessageDelayed(1, 15000);
    }

    private List<Channel> epgChannels = new ArrayList<>();

    public void reportUserType(int userType) {
        if (!launchReported) {
            if (newUserState) {
                analytics.reportEvent("EVENT_ADD_NEW_USERS", getResources().getString(R.string.static_add_new_users));
            }
            analytics.reportEvent("EVENT_LAUNCH_USERS", getResources().getString(R.string.static_launch_users));
            analytics.reportEvent("EVENT_LAUNCH_NUMBERS", getResources().getString(R.string.static_launch_numbers));
            Map<String, String> parames = new HashMap<>();
            // Types 0 to 3 map to their own events. Any other value, including a negative one, is
            // reported as an expired user.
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
            analytics.reportEvent("EVENT_USER_STATUS", parames);
            // launchReported is refreshed from TimeUtils.d(), and nothing in this method is sent
            // again while it stays true.
            launchReported = TimeUtils.d();
        }
    }

    @Override
    public void onRetryCheck() {
        if (!stopped && !isChannelMenuShowing() && (getSupportFragmentManager().getFragments().size() == 0
                || getSupportFragmentManager().getFragments().size() <= 2)) {
            if (networkPresenter.f()) {
                showDiscountInfo(tryVipDays, newUserPrice, discountNumDoc);
            }
            handler.removeMessages(3);
        } else {
            handler.sendEmptyMessageDelayed(3, 15000);
        }
    }

    @Override
    public void showDownloadWaiting() {
        getLiveView().q();
    }

    @Override
    public void onSwitchRequired() {
        if (getToastView() != null) {
            getToastView().show("观影已结束,谢谢观看");
        }
    }

    public void resumePlayback() {
        showLiveView();
        initGestureDetector();
        // loadChannels waits 2000 ms. The notice follows after noticeInterval seconds (30 gives
        // 30000 ms), and the popup check after 15000 ms.
        liveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadChannels();
            }
        }, 2000);
        if (hasNotice) {
            liveView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveView.m();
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
        // couponsBean must be set whenever needAdTimer is true. ad_time is in seconds, and the
        // flag is cleared so the message is posted only once.
        if (needAdTimer) {
            this.handler.sendEmptyMessageDelayed(2, this.couponsBean.getData().getAd_time() * 1000);
            needAdTimer = false;
        }
        // A failed network start skips both the channel menu and the collect tip.
        if (!netFailed) {
            if (!stopped) {
                showChannelMenu();
            }
            if (touchMode) {
                int showCollectTip = AppDataStore.l().b("SHOW_COLLECT_TIP");
                // SHOW_COLLECT_TIP is set to 1 after the first showing, so the tip appears only
                // once unless the stored key is reset.
                if (!AppDataStore.l().a("IS_COMPETE_COLLECT_TIP", false) && showCollectTip == 0) {
                    liveView.j();
                    AppDataStore.l().c("SHOW_COLLECT_TIP", 1);
                }
            }
        }
        String vodJson = AppDataStore.l().a("subscribe", "");
        if (!TextUtils.isEmpty(vodJson)) {
            try {
                Channel channel = new Gson().fromJson(vodJson, Channel.class);
                if (channel != null) {
                    // A subscription that has ended is cleared, and one that starts later re-arms
                    // its alarm. One already running is left as stored. A malformed JSON string is
                    // caught and leaves the key alone.
                    if (channel.getEndTime() <= System.currentTimeMillis()) {
                        AppDataStore.l().b("subscribe", "");
                    } else if (channel.getStartTime() >= System.currentTimeMillis()) {
                        setVodAlarm(channel.getStartTime());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setVodAlarm(long time) {
        try {
            TimeUtils.a(this, AlarmSubscribeReceiver.class, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLiveView() {
        liveView.setVisibility(View.VISIBLE);
        attachDeviceListener();
        channelPresenter.l();

    }

    public void showPromotionPopup() {
        if (!stopped && (getSupportFragmentManager() == null || getSupportFragmentManager().getFragments().size() == 0 ||
                getSupportFragmentManager().getFragments().size() <= 2)) {
            if ((liveView == null || !liveView.h() && !liveView.g() && !liveView.i()) && !isChannelMenuShowing()) {
                showPromotionDialog(promotionPopupUrl, promotionDuration);
                handler.removeMessages(4);
                return;
            }
        }
        handler.sendEmptyMessageDelayed(4, 15000);
    }

    private String activeCategory;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // timeTickCount is 0 only for the first key after launch or after the midnight reset, so
        // the store is read once rather than for every key. Key and touch input share
        // UPDATE_COUNT, so whichever input comes first that day decides between "tv" and "mobile".
        if (timeTickCount == 0) {
            int tickCount = AppDataStore.l().b("UPDATE_COUNT");
            if (tickCount == 0) {
                analytics.reportEvent("EVENT_DEVICE_TYPE", "tv");
                AppDataStore.l().c("UPDATE_COUNT", 1);
            }
            timeTickCount++;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // touchMode starts true and the first touch turns it false, so this block runs once unless
        // setTouchMode(true) is called again.
        if (isTouchMode()) {
            setTouchMode(false);
            int tid = AppDataStore.l().b("UPDATE_COUNT");
            if (tid == 0) {
                analytics.reportEvent("EVENT_DEVICE_TYPE", "mobile");
                AppDataStore.l().c("UPDATE_COUNT", 1);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public Resources getResources() {
        try {
            // Runs on every lookup so that resources come back scaled to a 1920-wide design. If
            // scaling throws, the unscaled resources are returned.
            AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(), 1920.0F);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    public void registerAllSubscriptions() {
        // One try covers every registration. An exception stops the ones after it, so this order
        // decides which are still registered.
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

    @Override
    public void applyApkConfig(ApkConfigBean apkConfig) {
        apkConfigLoaded = true;
        // A global flag; checkLoginAndPay reads it on its next call.
        AppConstants.enabled = apkConfig.getData().isTryVipSwitch();
        notVipAdOpenTime = apkConfig.getData().getNotVipAdOpenTime();
        tryVipDays = apkConfig.getData().getTryVipDays();
        exitBgUrl = apkConfig.getData().getExitBgUrl();
        newUserPrice = apkConfig.getData().getNewUserPrice();
        discountNumDoc = apkConfig.getData().getDiscountNumDoc();
        popup = apkConfig.getData().getPopup();
        paySwitchHide = apkConfig.getData().getPay_switch_hide();
        yearProductId = apkConfig.getData().getYearPaymentProductId();
        AppManager.G().d(yearProductId);
        purchaseDocTitle = apkConfig.getData().getPurchaseDocTitleV2();
        purchaseDocContent = apkConfig.getData().getPurchaseDocContentV2();
        repurchaseDocContent = apkConfig.getData().getRepurchaseDocContent();
        curTime = apkConfig.getData().getCurTime();
        exchangeRate = apkConfig.getData().getExchangeRate();
        activeCategory = apkConfig.getData().getActiveCategory();
        bgUrl = apkConfig.getData().getBg_url();
        if (apkConfig.getData().getSidebarBean() != null) {
            sidebarNormalUrl = apkConfig.getData().getSidebarBean().getNormal();
            sidebarTryVipUrl = apkConfig.getData().getSidebarBean().getTryVip();
            sidebarTryVipExpiredUrl = apkConfig.getData().getSidebarBean().getTryVipExpired();
            sidebarVipExpiredUrl = apkConfig.getData().getSidebarBean().getVipExpired();
        }
        String ipinfo = apkConfig.getData().getClientIP();
        if (!TextUtils.isEmpty(ipinfo)) {
            AppDataStore.l().b("ipinfo", ipinfo);
        }
        isXFactor = apkConfig.getData().isIsXFactor();
        qqFeedbackQrcodeUrl = apkConfig.getData().getQqFeedbackQrcodeUrl();
        wechatFeedbackQrcodeUrl = apkConfig.getData().getWechatFeedbackQrcodeUrl();

        if (!TextUtils.isEmpty(apkConfig.getData().getPurchasePicUrl())) {
            purchasePicUrl = apkConfig.getData().getPurchasePicUrl();
        }
        feedbackQrcodeUrl = apkConfig.getData().getFeedbackQrcodeUrl();
        if (!TextUtils.isEmpty(apkConfig.getData().getRepurchasePicUrl())) {
            repurchasePicUrl = apkConfig.getData().getRepurchasePicUrl();
        }
        helloGlb = apkConfig.getData().getHelloGLB();
        notice = apkConfig.getData().getNotice();
        // Sent last so that case 5 sees every field stored above.
        handler.sendEmptyMessage(5);
    }

    private String paySwitchHide;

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

    @Override
    public void onApkConfigFailed(String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                analytics.reportEvent("EVENT_INTERFACE_DATA_REPORT", getString(R.string.static_interface_apkconfig) + errorMessage);
                if (errorMessage.startsWith("网络错误")) {
                    toastView.show("同步配置接口失败:网络错误");
                } else {
                    String message = "同步配置接口失败:" + errorMessage;
                    toastView.show(message);
                }
                boolean status = MacUtils.b(getApplication());
                // The cached SYNC_CACHE_INFO config is used only when MacUtils.b returns true and
                // no config has been applied yet. It must carry data and errCode 0. Any parse
                // failure is caught.
                if (status && !apkConfigLoaded) {
                    Logger.c("go main page while fail sync still network is ok.");
                    try {
                        String apkConfig = AppDataStore.l().c("SYNC_CACHE_INFO");
                        ApkConfigBean apkConfigBean = JsonParser.a().a(apkConfig, ApkConfigBean.class);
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
        // A pending code 4 is removed even when the new URL is empty. In that case nothing is
        // scheduled again.
        if (handler != null) {
            handler.removeMessages(4);
        }
        promotionPopupUrl = data.getPromotionPopupUrl();
        promotionDuration = data.getDuration();
        promotionCirclePeriod = data.getCirclePeriod();
        isPromotionCircle = data.isIsCircle();
        if (!TextUtils.isEmpty(promotionPopupUrl)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (liveView != null) {
                        // The popup is first tried 480000 ms (8 minutes) later. Duration and
                        // circle period are kept for showPromotionDialog and for the repeat in
                        // subscribeVipEvent.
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
     * Unchecked cast with no type test here, so a wrong type fails only where the result is
     * assigned. Callers that discard the result get no check at all.
     */
    public static <T> T castValue(Object object) {
        return (T) object;
    }

    private String sidebarNormalUrl;
    private String sidebarTryVipUrl;
    private String sidebarTryVipExpiredUrl;
    private String sidebarVipExpiredUrl;
    private boolean isXFactor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up main_container.
        this.setContentView(R.layout.layout_launcher);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerTimeTickReceiver();
        fragmentManager = getSupportFragmentManager();
        appChannelName = ScreenUtils.a(this, "app_channel_name");
        AppManager.G().a(appChannelName);
        if ("special".equals(appChannelName)) {
            isSpecialChannel = true;
        }
        launchReported = TimeUtils.d();
        initViews();
        // networkPresenter is created in initPresenters, which onCreate does not call, so this
        // runs only if that has already happened.
        if (networkPresenter != null) {
            networkPresenter.a(getAppContext());
        }
        // Registered last, after the views exist, because several handlers post to liveView.
        registerAllSubscriptions();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyHandler != null && keyHandler.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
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
            controller.u();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads user info only when coming back from onStop and AppManager.G().s() is not empty.
        // The first resume after onCreate skips this because stopped starts false.
        if (stopped && !TextUtils.isEmpty(AppManager.G().s())) {
            loadUserInfo();
        }
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopped blocks the popup, promotion and retry checks and tells onResume to reload user
        // info.
        stopped = true;
        LivePresenter controller = this.channelPresenter;
        if (controller != null) {
            controller.v();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_UP while liveView.h() is true, PlayController.j().f() runs before the gesture
        // detector sees the event.
        if (gestureDetector != null && liveView != null && liveView.h() && event.getAction() == MotionEvent.ACTION_UP) {
            PlayController.j().f();
        }
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void onBackPressed() {
        // Menu dialog first, then channel menu. Only with neither open does back count toward
        // exit.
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
                controller.p();
            }
            userType = AppDataStore.l().b("KEY_USER");
            exitOnDoubleClick();
        }
    }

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
        return vipPayFragment != null && vipPayFragment.p0() != null && vipPayFragment.p0().isShowing();
    }

    public boolean isSpecialChannel() {
        return isSpecialChannel;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void subscribeLoginRequest() {
        Subscription subscription = EventBus.a().observe(LoginSuccessEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LoginSuccessEvent>() {
            @Override
            public void call(LoginSuccessEvent loginSuccessEvent) {
                if (!TextUtils.isEmpty(AppManager.G().s())) {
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
        Subscription subscription = EventBus.a().observe(VipEmptyModel.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<VipEmptyModel>() {
            @Override
            public void call(VipEmptyModel emptyModel) {
                // promotionCirclePeriod is in seconds, so the default of 120 posts code 4 after
                // 120000 ms.
                if (isPromotionCircle && handler != null) {
                    handler.sendEmptyMessageDelayed(4, promotionCirclePeriod * 1000);
                }
            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeEmptyListener() {
        Subscription subscription = EventBus.a().observe(UserInfoRetryEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserInfoRetryEvent>() {
            @Override
            public void call(UserInfoRetryEvent emptyModel) {
                retryCount = 0;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(8, 2000);
                }
            }
        });
        subscriptions.add(subscription);
    }


    @Override
    public void D() {
        if (getToastView() != null) {
            getToastView().show("没有上一个频道了");
        }
    }

    @Override
    public void onNoNextChannel() {
        if (getToastView() != null) {
            getToastView().show("没有下一个频道了");
        }
    }

    @Override
    public void onMovieFinished() {
        if (getToastView() != null) {
            getToastView().show("该场电影已播放结束");
        }
    }

    public void subscribeVodEvent() {
        Subscription subscription = EventBus.a().observe(VodReadyEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<VodReadyEvent>() {
            @Override
            public void call(VodReadyEvent emptyModel) {
                resumePlayback();
            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeLoginSuccess() {
        Subscription subscription = EventBus.a().observe(AccountChangedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AccountChangedEvent>() {
            @Override
            public void call(AccountChangedEvent emptyModel) {
                loadCollectFavorites();
            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeVipPurchase() {
        Subscription subscription = EventBus.a().observe(VipEmptyHolder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<VipEmptyHolder>() {
            @Override
            public void call(VipEmptyHolder emptyModel) {
                if (!TextUtils.isEmpty(AppManager.G().s())) {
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
        Subscription subscription = EventBus.a().observe(SubscribeEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SubscribeEvent>() {
            @Override
            public void call(SubscribeEvent emptyModel) {
                String vodJson = AppDataStore.l().c("subscribe");
                if (!TextUtils.isEmpty(vodJson)) {
                    try {
                        // This callback already runs on the main thread, where runOnUiThread runs
                        // the action at once.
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
        Subscription subscription = EventBus.a().observe(TextHolder.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TextHolder>() {
            @Override
            public void call(TextHolder holder) {
                String channelName = holder.getText();
                if (TextUtils.isEmpty(channelName)) return;
                hideChannelMenu();
                channelIndex = getChannelController().b(channelName);
                // An index of 0 is treated as not found. Otherwise the menu is reopened 500 ms
                // later with channelMenuPending set.
                if (channelIndex == 0) {
                    getToastView().show("找不到该频道组");
                    return;
                }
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
        Subscription subscription = EventBus.a().observe(ScreenRoomEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ScreenRoomEvent>() {
            @Override
            public void call(ScreenRoomEvent emptyModel) {
                if (getChannelController().f()) {
                    hideChannelMenu();
                    // Both keys are written before the delayed reopen, so they are stored by the
                    // time the menu shows 500 ms later.
                    AppDataStore.l().c("vodParentIndex", 1);
                    AppDataStore.l().b("isShowScreenRoom", true);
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
        Subscription subscription = EventBus.a().observe(StartUpdateEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<StartUpdateEvent>() {
            @Override
            public void call(StartUpdateEvent event) {
                updatePresenter.a(false);
            }
        });
        subscriptions.add(subscription);
    }

    public void subscribeDownloadEvent() {
        Subscription subscription = EventBus.a().observe(TimestampedText.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TimestampedText>() {
            @Override
            public void call(TimestampedText event) {
                String text = event.getText();
                long time = event.getTime();
                if (updatePresenter != null) {
                    updatePresenter.a(text, time);
                }
            }
        });
        subscriptions.add(subscription);
    }


    public void showChannelMenu() {
        if (channelMenuFragment == null) {
            channelMenuFragment = new ChannelMenuFragment();
        }
        String userId = AppManager.G().t();

        channelMenuFragment.a(purchaseDocTitle, purchaseDocContent, repurchaseDocContent, userId, getChannelController().g(),
                getChannelController().i(), isSpecialChannel(), getUserAvatarRes(), epgChannels, channelMenuPending, channelIndex);
        channelMenuFragment.a(sidebarNormalUrl, sidebarTryVipUrl, sidebarTryVipExpiredUrl, sidebarVipExpiredUrl);
        analytics.reportEvent("EVENT_SHOW_CHANNEL_MENU", getResources().getString(R.string.static_channel_list_arouse));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first add returns before channelMenuPending is cleared, so the flag stays set until
        // a later call shows an already added fragment.
        if (!channelMenuFragment.I()) {
            transaction.b(R.id.channel_container, channelMenuFragment, "mMenuDialog");
            transaction.b();
            return;
        }
        if (channelMenuFragment.K()) {
            transaction.e(channelMenuFragment);
            transaction.b();
        }
        channelMenuPending = false;
    }

    @Override
    public void showChannelWithUser(Channel channel, int userType) {
        analytics.reportEvent("EVENT_UPDOWN_CHANGE_CHANNEL_NON_RECEIVING", getResources().getString(R.string.static_updown_change_channel_non_receiving_paying));
        showChannelPayCheck(sidebarNormalUrl, sidebarTryVipUrl, sidebarTryVipExpiredUrl, sidebarVipExpiredUrl, channel);
    }

    public void showChannelPayCheck(final String normalUrl, final String tryVipUrl, final String permanentFree, final String alreadyTryVip, final Channel channel) {
    }

    public void showPromotionDialog(final String url, int duration) {
    }

    public void showDiscountDialogAt(int days) {
    }

    public void showPayDialog(final boolean isDiscounted) {
    }

    private void showDiscountInfo(int tryVipDays, int newUserPrice, int discountNumDoc) {

    }

    private ApkConfigBean.DataBean.PopupBean popup;


    private void showPopup(ApkConfigBean.DataBean.PopupBean popupBean) {

    }

    private void onComputeFragment() {
    }

    public boolean touchMode = true;
    private int sceneId = 0;
    private VodSectionFragment vodTvGuideFragment;
    private VodTabFragment vodPhoneGuideFragment;


    @Override
    public void showSourceSwitch() {
        hideVodDialog();
    }

    @Override
    public void showStartLoading() {

    }

    @Override
    public void onUpdateSkipped() {
    }

    @Override
    public void onStreamsLoaded(List<VideoStream> streams, int index) {
    }

    public void initGuidePopup(Activity activity) {
        if (guidePopup == null && activity != null) {
            guidePopup = new GuidePopup(activity);
        }
        if (liveView != null && guidePopup != null) {
            guidePopup.showOn(liveView);
        }
    }

    /**
     * initGuidePopup must have created guidePopup first.
     */
    public void handleGuideKey(int keyCode, KeyEvent event) {
        guidePopup.onKeyDown(keyCode, event);
    }

    @Override
    public ILiveView getLiveView() {
        return liveView;
    }

    public void showLoginDialog() {

    }

    public void showSubscribeTip() {

    }

    public void hideSubscribeTip() {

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
                liveView.c();
            }
        });
    }


    @Override
    public void onChannelSwitch() {
        if (getLiveView() != null) {
            getLiveView().p();

        }
    }

    @Override
    public void onPlayStateChanged() {
        if (getLiveView() != null) {
            getLiveView().e();
        }
    }

    @Override
    public void onVideoPrepared() {
        if (getLiveView() != null) {
            getLiveView().n();
        }
    }

    @Override
    public void bindChannelController() {
        runOnUiThread(() -> liveView.a(channelPresenter));
    }

    @Override
    public void hideSplash() {
        runOnUiThread(() -> {
            ISplashView view = splashView;
            if (view != null) {
                view.dismiss();
                // Nulling splashView makes a second call a no-op and keeps later progress updates
                // from reaching it.
                splashView = null;
            }
        });
    }

    @Override
    public void onUpdateAvailable() {
        runOnUiThread(() -> showUpdateDialog(updateVersion, updateMessage));
    }

    private boolean needAdTimer = false;

    private FragmentManager fragmentManager;

    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void onBufferEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                liveView.k();
            }
        });
    }

    public void setViewProgress(int updateTime) {
        liveView.a(updateTime);
    }

    @Override
    public void onDownloadComplete() {
        liveView.f();
    }

    @Override
    public void onNetFailed(String message) {
        // netFailed keeps resumePlayback from showing the channel menu and the collect tip.
        netFailed = true;
        initGestureDetector();
        liveView.post(() -> {
            initGuidePopup(this);
            analytics.reportEvent("EVENT_NET_FAIL", getResources().getString(R.string.setting_wifi));
        });
    }

    @Override
    public void onSplashFinished() {
        try {
            TextUtils.isEmpty(AppManager.G().t());
        } catch (Exception e) {
            e.printStackTrace();
        }
        resumePlayback();
    }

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
    public void setLiveProgress(int progress) {
        liveView.setProgress(progress);
    }

    public void showUpdateDialog(String version, String message) {
        if (updateDialog == null) {
            // Version and message are applied only when the dialog is first created. Later calls
            // show the same instance unchanged.
            updateDialog = UpdateDialog.newInstance();
            updateDialog.setUpdateInfo(version, message);
        }
        if (fragmentManager != null) {
            updateDialog.show(fragmentManager, "UpdateDialog");
        }
    }

    @Override
    public void onPlayError(Throwable e) {
        liveView.a(e);
    }

    @Override
    public void onDownloadProgress(int progress) {
        updateDownloadProgress(progress);
    }

    /**
     * Kept in fields for onUpdateAvailable and also stored under UPDATE_VERSION and
     * UPDATE_MESSAGE.
     */
    public void saveUpdateInfo(String version, String message) {
        updateVersion = version;
        updateMessage = message;
        AppDataStore.l().b("UPDATE_VERSION", version);
        AppDataStore.l().b("UPDATE_MESSAGE", updateMessage);
    }

    @Override
    public void onChannelParsed(Channel channel, ParseResult result) {
        channelPresenter.a(channel, result);
    }

    @Override
    public void showChannelInfo(Channel channel) {
        if (channel == null) {
            return;
        }
        runOnUiThread(() -> {
            // Built on the UI thread. dataPending stays true until finishStartup has run.
            ILiveView.ChannelInfo info = new ILiveView.ChannelInfo();
            info.name = channel.getName();
            info.number = "" + channel.getNum();
            info.vip = channel.isVip();
            info.purchasePicUrl = purchasePicUrl;
            info.repurchasePicUrl = repurchasePicUrl;
            liveView.a(info, dataPending);
        });
    }

    public void openVodFragment(String vodTag) {
        if (vodTag == null) {
            return;
        }
        BaseLiveFragment vodFragment;
        if (vodTag.equals("revanceFragment") && channelMenuFragment != null) {
            // "revanceFragment" and "vodFragment" are looked up in the channel menu's child
            // manager when the menu exists. "revanceFragment" without a menu, and every other tag,
            // use the activity's manager.
            vodFragment = (BaseLiveFragment) channelMenuFragment.j().findFragmentByTag(vodTag);
        } else if ("vodFragment".equals(vodTag)) {
            if (channelMenuFragment != null) {
                vodFragment = (BaseLiveFragment) channelMenuFragment.j().findFragmentByTag(vodTag);
            } else {
                vodFragment = (BaseLiveFragment) getSupportFragmentManager().findFragmentByTag(vodTag);
            }
        } else {
            vodFragment = (BaseLiveFragment) getSupportFragmentManager().findFragmentByTag(vodTag);
        }
        // The registry is a shared instance, and the fragment is handed it again after every
        // registration. Nothing is registered when no fragment has the tag.
        FunctionRegistry registry = FunctionRegistry.getInstance();
        if (vodFragment != null) {

            registry.registerParamFunction(new ParamFunction("SET_VOD_PLAY_INDEX") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Integer) {
                        int playIndex = (Integer) params;
                        getChannelController().f(playIndex);
                    }
                }

            });
            vodFragment.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("CHANNEL_PLAY_CHANNEL") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Channel) {
                        Channel channel = (Channel) params;
                        getChannelController().a(channel);
                    }
                }

            });
            vodFragment.setFunctionRegistry(registry);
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
            vodFragment.setFunctionRegistry(registry);
            registry.registerResultFunction(new ResultFunction("GET_VOD_PLAY_INDEX") {
                @Override
                protected Object invoke() {
                    return getChannelController().j();
                }
            });
            vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("CHANNEL_COMPUTE_FRAGMENT") {
                @Override
                protected void invoke() {
                    onComputeFragment();
                }
            });
            vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("HIDE_CHANNEL_MENU") {
                @Override
                protected void invoke() {
                    hideChannelMenu();
                }
            });
            vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("VOD_START") {
                @Override
                protected void invoke() {
                    getChannelController().y();
                }
            });
            vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("SHOW_SETTINGS") {
                @Override
                protected void invoke() {
                    showMenuDialog(getChannelController().k(), getChannelController().h());
                }
            });
            vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("CHANNEL_SHOW_LOGIN") {
                @Override
                protected void invoke() {
                    showLoginDialog();
                }
            });
            vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("CHANNEL_FORWARD_PAY") {
                @Override
                protected void invoke() {
                    hideChannelMenu();
                    showPayDialog(false);
                }
            });
            vodFragment.setFunctionRegistry(registry);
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
            vodFragment.setFunctionRegistry(registry);

            registry.registerParamFunction(new ParamFunction("FORWARD_PAY_DIALOG") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof String) {
                        String url = (String) params;
                        showForwardPayDialog(url);
                    }
                }
            });
            vodFragment.setFunctionRegistry(registry);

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
            vodFragment.setFunctionRegistry(registry);

            // Same name as the void function above, but registered as a result function. It
            // answers whether at most two fragments are attached, the same limit the popup checks
            // use.
            registry.registerResultFunction(new ResultFunction("CHANNEL_COMPUTE_FRAGMENT") {
                @Override
                protected Object invoke() {
                    return getSupportFragmentManager().getFragments().size() <= 2;
                }
            });
            vodFragment.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("IS_SHOW_VOD_GUAIDE") {
                @Override
                protected void invoke() {
                    boolean guideShow = AppDataStore.l().a("KEY_VOD_PLAY_FIRST");
                    if (!guideShow) {
                        if (isTouchMode()) {
                            showVodGuideMobile();
                        } else {
                            showVodGuideTv();
                        }
                        AppDataStore.l().c("KEY_VOD_PLAY_FIRST", true);
                    }
                }
            });
            vodFragment.setFunctionRegistry(registry);
        }
    }


    public void registerDialogFunctions(String vodTag) {
        if (vodTag == null) {
            return;
        }
        // Nothing is registered when no fragment has the tag. The shared registry is handed to the
        // dialog after each registration.
        BaseDialog dialog = (BaseDialog) getSupportFragmentManager().findFragmentByTag(vodTag);
        FunctionRegistry registry = FunctionRegistry.getInstance();
        if (dialog != null) {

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
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("EXIT_TRACKER") {
                @Override
                protected void invoke() {
                    reportNewUser();
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("SHOW_CHANNEL_MENU_DIALOG") {
                @Override
                protected void invoke() {
                    showChannelMenu();
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("FORWARD_PAY") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Boolean) {
                        boolean isDiscounted = (Boolean) params;
                        checkLoginAndPay(isDiscounted);
                    }
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("FORWARD_REWARD") {
                @Override
                protected void invoke() {
                    hideChannelMenu();
                    showPayDialog(false);
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("DISCOUNT_PAY") {
                @Override
                protected void invoke() {
                    showPayDialog(true);
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("DOUBLE_EXIT_CLICK") {
                @Override
                protected void invoke() {
                    exitOnDoubleClick();
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("HIDE_GUIDE") {
                @Override
                protected void invoke() {
                    hideGuideDialog();
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("UPDATE_MODE") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Boolean) {
                        boolean forceUpdate = (Boolean) params;
                        if (updatePresenter != null) {
                            updatePresenter.a(forceUpdate);
                        }
                    }
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("EXIT_APP") {
                @Override
                protected void invoke() {
                    exitApplication();
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("PLAY_NEXT_OR_PREVIOUS") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Boolean) {
                        boolean isNextAction = (Boolean) params;
                        if (isNextAction) {
                            getChannelController().n();
                        } else {
                            getChannelController().o();
                        }
                    }
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("JUMP_TO_SCREEN") {
                @Override
                protected void invoke() {
                    if (getChannelController().f()) {
                        AppDataStore.l().c("vodParentIndex", 1);
                        AppDataStore.l().b("isShowScreenRoom", true);
                    } else {
                        getToastView().show("请重启加载放映厅");
                    }
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("REMINDER_PLAY_CHANNEL") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Channel) {
                        Channel channel = (Channel) params;
                        // The VOD index is reset to 0 before the channel is played.
                        getChannelController().f(0);
                        getChannelController().a(channel);
                    }
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerResultFunction(new ResultFunction("IS_COLLECT_CHANNEL") {
                @Override
                protected Object invoke() {
                    Channel channel = getChannelController().i();
                    if (channel != null) {
                        return AppDataStore.l().e(channel);
                    } else {
                        return false;
                    }
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("COLLECT_CHANNEL") {
                @Override
                protected void invoke(Object params) {
                    //判断频道是否已经收藏,如果没有收藏则记录
                    Boolean isCollected = (Boolean) params;
                    if (getChannelController() != null && getChannelController().i() != null) {
                        Channel playingChannel = getChannelController().i();
                        if (playingChannel.getMediaType() == 1 || playingChannel.getMediaType() == 2) {
                            return;
                        }
                        boolean isAdded = AppDataStore.l().e(playingChannel);
                        if (isCollected) {
                            if (!isAdded) {
                                AppDataStore.l().c(playingChannel);
                                playingChannel.setFav(true);
                                FavoriteTracker.a("" + playingChannel.getNum(), "1");
                            }
                        } else {
                            AppDataStore.l().f(playingChannel);
                            playingChannel.setFav(false);
                            FavoriteTracker.b("" + playingChannel.getNum(), "1");
                        }
                    }
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("CHANGE_STREAM") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Integer) {
                        int streamId = (Integer) params;
                        getChannelController().e(streamId);
                    }
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("CHANGE_DECODER") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Integer) {
                        int decoderId = (Integer) params;
                        getChannelController().c(decoderId);
                    }
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("CHANGE_SCALE") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Integer) {
                        int scaleId = (Integer) params;
                        getChannelController().d(scaleId);
                    }
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("RIGHT_VIP_HIDE_SELF") {
                @Override
                protected void invoke() {
                    hideRightVipDialog();
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("DISCOUNT_HIDE_SELF") {
                @Override
                protected void invoke() {
                    hideDiscountDialog();
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerParamFunction(new ParamFunction("BOTTOM_SET_VOD_INDEX") {
                @Override
                protected void invoke(Object params) {
                    if (params instanceof Integer) {
                        int vodIndex = (Integer) params;
                        getChannelController().f(vodIndex);
                    }
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("VOD_HIDE_PHONE_GUIDE") {
                @Override
                protected void invoke() {
                    hidePhoneGuide();
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("HIDE_VOD_TV_GUIDE") {
                @Override
                protected void invoke() {
                    hideVodTvGuide();
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("IPOUT_HIDE_SELF") {
                @Override
                protected void invoke() {
                    hideIpOutDialog();
                }
            });
            dialog.setFunctionRegistry(registry);
            registry.registerVoidFunction(new VoidFunction("BOTTOM_PLAY_CHANNEL") {
                @Override
                protected void invoke() {
                    getChannelController().a(getChannelController().i());
                }
            });
            dialog.setFunctionRegistry(registry);
        }
    }

    /**
     * Reuses one MenuDialog and resets its items and QR URLs before each show.
     */
    public void showMenuDialog(List<?> items, int vodIndex) {
        if (liveView != null) {
            liveView.b();
        }
        if (menuDialog == null) {
            menuDialog = MenuDialog.newInstance();
        }
        menuDialog.setStreams(items, vodIndex);
        menuDialog.setFeedbackQrUrls(qqFeedbackQrcodeUrl, wechatFeedbackQrcodeUrl);
        menuDialog.show(getSupportFragmentManager(), "MenuDialog");
    }


    public void showVodGuideMobile() {

    }

    public void showVodGuideTv() {

    }

    public void hidePhoneGuide() {
        if (vodPhoneGuideFragment != null) {
            vodPhoneGuideFragment.o0();
            vodPhoneGuideFragment = null;
        }
    }

    public void hideVodTvGuide() {
        if (vodTvGuideFragment != null) {
            vodTvGuideFragment.o0();
            vodTvGuideFragment = null;
        }
    }

    private void hideRightVipDialog() {
        if (rightVipFragment != null) {
            rightVipFragment.o0();
            rightVipFragment = null;
        }
    }

    private void hideGuideDialog() {
        if (vipDialog != null) {
            vipDialog.o0();
            vipDialog = null;
        }
    }

    private void hideDiscountDialog() {
        if (discountFragment != null) {
            discountFragment.o0();
            discountFragment = null;
        }
    }

    private void hideIpOutDialog() {
        if (ipOutFragment != null) {
            ipOutFragment.o0();
            ipOutFragment = null;
        }
    }

    public void showForwardPayDialog(String url) {

    }

    /**
     * Set by applyApkConfig. It is used scaled by 1000 in case 5 and unscaled in refreshNotice.
     */
    private long curTime;

}
