/*
 * Base for the app's screens. On create it reports a page-router event with the activity's local
 * class name, registers itself in ActivityRegistry, builds a ToastView and initializes the shared
 * MonitorManager tracker. The lifecycle callbacks then pass start, resume, pause and stop to that
 * tracker through trackEvent, and resume and pause also go to PageStatistics. Rx subscriptions
 * that subclasses add to the shared CompositeSubscription are cleared on destroy.
 */
package com.brivetor.colobo.live;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brivetor.colobo.live.settings.ToastView;
import com.tv.core.main.AppManager;
import com.tv.core.utils.ActivityRegistry;
import com.tv.core.utils.MonitorManager;
import com.tv.core.utils.PageStatistics;

import rx.subscriptions.CompositeSubscription;

/**
 * 所有Activity基于此, 做一些自定义的操作
 */
public class BaseActivity extends FragmentActivity {

    private ToastView toastView;

    /**
     * Stays null until onCreate fills it, so any trackEvent call made before that returns without
     * doing anything.
     */
    protected MonitorManager tracker = null;

    protected enum TrackEvent {
        TRACK_START, // onStart
        TRACK_PAUSE, // onPause
        TRACK_STOP, // onStop
        TRACK_RESUME, // onResume
    }

    /**
     * It is cleared, not unsubscribed, in onDestroy, so the composite stays usable; subscriptions
     * that belong to this screen's lifetime go here.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    public ToastView getToastView() {
        return toastView;
    }

    /**
     * 将生命周期事件转发给tracker
     */
    protected void trackEvent(TrackEvent event, Activity activity) {
        if (null == tracker || null == activity) {
            return;
        }

        if (null == tracker) {
            return;
        }

        switch (event) {
            case TRACK_START:
                tracker.onStart(activity);
                break;
            case TRACK_PAUSE:
                tracker.onPause(activity);
                break;
            case TRACK_RESUME:
                tracker.onResume(activity);
                break;
            case TRACK_STOP:
                tracker.onStop(activity);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 上报页面路由事件
        AppManager.getInstance().getConnection().reportEvent("EVENT_PAGE_ROUTER", getLocalClassName());

        ActivityRegistry.getInstance().register(this);

        toastView = new ToastView(this);

        // The tracker comes from the MonitorManager singleton, and init is called with the
        // activity each time an activity of this type is created.
        if (null == tracker) { //跟踪用户行为得类
            tracker = MonitorManager.getInstance();
            tracker.init(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        subscriptions.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();

        trackEvent(TrackEvent.TRACK_PAUSE, this);

        PageStatistics.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        trackEvent(TrackEvent.TRACK_RESUME, this);

        PageStatistics.onResume(this);
    }


    @Override
    protected void onStart() {
        super.onStart();

        trackEvent(TrackEvent.TRACK_START, this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        trackEvent(TrackEvent.TRACK_STOP, this);
    }
}
