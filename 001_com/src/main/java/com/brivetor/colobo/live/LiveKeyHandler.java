/*
 * Translates remote-control key events on the live screen into calls on the activity and its
 * LivePresenter. handleKeyDown covers channel up and down, digit entry, the menu key, media keys
 * and left/right. handleKeyUp decides what a released center or enter key does. handleCenterKeyUp
 * opens the stream menu dialog and sets ignoreNextKey, so the following enter key-up does not also
 * open the channel menu. Digit keys build a channel number that a Timer task selects after a
 * pause.
 */
package com.brivetor.colobo.live;

import android.view.KeyEvent;

import app.live.presenter.LivePresenter;

import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.AppDataStore;
import com.tv.core.view.ILiveView;

import java.util.Timer;
import java.util.TimerTask;

public class LiveKeyHandler {
    /**
     * Created lazily on the first digit; cancelled and nulled when the latest pending selection
     * runs.
     */
    private Timer timer;
    /**
     * Digits typed so far. Reset to 0 after a selection.
     */
    private int channelNumber;
    private LiveActivity activity;
    Analytics toastHelper;
    LivePresenter channelController;
    ILiveView liveView;

    public LiveKeyHandler(LiveActivity activity) {
        this.activity = activity;
        timer = null;
        channelNumber = 0;
        // The presenter and liveView are captured once from the activity; handleKeyDown returns
        // false while channelController is null.
        channelController = this.activity.getChannelController();
        toastHelper = AppManager.getInstance().getConnection();
        liveView = this.activity.getLiveView();
    }

    /**
     * Set by handleCenterKeyUp and cleared by both key-up handlers, so it suppresses at most one
     * enter key-up.
     */
    private boolean ignoreNextKey = false;
    private TimerTask pendingTask;

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // Only ENTER is filtered by the flag. For example, ENTER released right after
        // handleCenterKeyUp skips this branch and just clears the flag, while a DPAD_CENTER
        // release always enters it.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || (keyCode == KeyEvent.KEYCODE_ENTER && !ignoreNextKey)) {
            // While the stream menu dialog is up, the release only clears the flag. Otherwise a
            // showing overlay blocks the action; with no overlay, playback toggles and the channel
            // menu opens.
            if (!activity.isMenuDialogShowing()) {
                if (liveView.isOverlayShowing())
                    return true;
                activity.getChannelController().toggleVodPlayback();
                activity.showChannelMenu();
            }
            ignoreNextKey = false;
            return true;
        }
        // A left/right key-up resumes the playback that the matching key-down paused or stopped,
        // unless the channel menu is open. Returning false lets the event continue to other
        // handlers.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (!activity.isChannelMenuShowing()) {
                channelController.resumePlayback();
            }
        }
        ignoreNextKey = false;
        return false;
    }

    public boolean handleCenterKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            ignoreNextKey = true;
            activity.showMenuDialog(channelController.getStreams(), channelController.getStreamPosition());
            AppDataStore.getInstance().putBoolean("IS_COMPETE_SETTING_TIP", true);
            // The flag stays set for the key-up that ends this long press.
            return true;
        }
        ignoreNextKey = false;
        return false;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (activity == null)
            return false;
        if (channelController == null)
            return false;
        // The guide popup gets every key first. An open channel menu then receives keys, because
        // returning false here leaves them to the menu's own views.
        if (activity.isGuidePopupShowing()) {
            activity.handleGuideKey(keyCode, event);
            return true;
        }
        if (activity.isChannelMenuShowing()) {
            return false;
        }
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // startTracking lets the framework track this key press past the down event. The
                // down is consumed, and the visible action is left to key-up handling.
                event.startTracking();
                event.getRepeatCount();
                return true;
            } else {
                if (activity.isChannelMenuShowing()) {
                    activity.hideChannelMenu();
                } else {
                    if (liveView.isOverlayShowing())
                        return true;
                    activity.getChannelController().toggleVodPlayback();
                    activity.showChannelMenu();
                }
                return true;
            }

        }else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (activity.isChannelMenuShowing()) {
                activity.hideChannelMenu();
            }
            activity.showMenuDialog(channelController.getStreams(), channelController.getStreamPosition());
            return true;
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            appendChannelDigit(channelController, keyCode - KeyEvent.KEYCODE_0);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {
            liveView.hideOverlay();
            // If the current channel has media type 1 and is not subscribed, up/down shows the
            // subscribe tip instead of switching. The overlay is hidden first in either case.
            if (channelController.getCurrentChannel() != null && channelController.getCurrentChannel().getMediaType() == 1 && !channelController.getCurrentChannel().isSubscribe()) {
                activity.showSubscribeTip();
                return true;
            }
            // Up plays the next channel and down the previous one; each switch is reported as an
            // analytics event with a localized label.
            channelController.playNextChannel();
            toastHelper.reportEvent("EVENT_UPDOWN_CHANGE_CHANNEL", activity.getResources().getString(R.string.static_updown_change_channel));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
            liveView.hideOverlay();
            if (channelController.getCurrentChannel() != null && channelController.getCurrentChannel().getMediaType() == 1 && !channelController.getCurrentChannel().isSubscribe()) {
                activity.showSubscribeTip();
                return true;
            }
            channelController.playPrevChannel();
            toastHelper.reportEvent("EVENT_UPDOWN_CHANGE_CHANNEL", activity.getResources().getString(R.string.static_updown_change_channel));
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if(!activity.isChannelMenuShowing()) {
                channelController.pausePlayback();
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if(!activity.isChannelMenuShowing()) {
                channelController.stopPlayback();
            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            channelController.toggleVodPlayback();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            channelController.togglePlayback();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            channelController.tryAutoResume();
            return true;
        }

        return false;
    }

    /**
     * Builds a channel number from digit keys. A fifth digit restarts the number, e.g. 1234 then 5
     * gives 5. Each digit replaces the pending task, so the selection runs 2.5 s after the last
     * key; the Timer hands it to the main thread. A number of 0 is never selected.
     */
    private void appendChannelDigit(final LivePresenter presenter, int digit) {
        // Each digit shifts the number one place; for example, 12 followed by 3 gives 123. The
        // four-digit cap keeps the value far below int overflow.
        channelNumber = channelNumber * 10 + digit;

        if (4 < String.valueOf(channelNumber).length()) {
            channelNumber = digit;
        }

        // The number typed so far is shown before the selection is scheduled.
        activity.setViewProgress(channelNumber);
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        pendingTask = new TimerTask() {
            public void run() {
                // The channel is played on the main thread, which owns the live view.
                activity.runOnUiThread(() -> {
                    // Only the newest task tears down the timer. A task that was already handed to
                    // the main thread before a newer digit replaced it skips the teardown, but
                    // still hides the number and selects whatever channelNumber holds at that
                    // moment.
                    if (pendingTask == this && timer != null) {
                        timer.cancel();
                        timer = null;
                        pendingTask = null;
                    }
                    activity.getLiveView().hideChannelNum();
                    if (channelNumber != 0) {
                        presenter.selectChannelByNum(channelNumber);
                        channelNumber = 0;
                        activity.resetLiveView();
                    }
                });
            }
        };
        // A single Timer thread serves successive digits until a selection cancels it.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(pendingTask, 2500);
    }
}
