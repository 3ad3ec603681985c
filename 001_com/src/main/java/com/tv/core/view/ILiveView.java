package com.tv.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.live.presenter.LivePresenter;

import com.zhouyou.view.seekbar.SignSeekBar;

/**
 * The live area the core drives: player surface, seek bar, play bill, loading, notices and tips.
 * The app's view factory supplies the concrete view.
 */
public abstract class ILiveView extends FrameLayout {

    /** What the play bill and loading view show for a channel. */
    public static class ChannelInfo {
        public String channelName;
        public String channelNum;
        public boolean vip;
        public String freeAdUrl;
        public String vipAdUrl;
    }

    public ILiveView(Context context) {
        super(context);
    }

    public ILiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ILiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract boolean isDownloadShowing();

    public abstract void showCollectGuide();

    public abstract void showLoading();

    public abstract void hideLoading();

    public abstract void setProgress(int progress);

    public abstract void onDownloadError(Throwable throwable);

    public abstract void showChannelInfo(ChannelInfo info, boolean reloadMode);

    public abstract boolean isSeekShowing();

    public abstract void showPause();

    public abstract void hidePause();

    public abstract void showKartunTip();

    public abstract void showSettingGuide();

    public abstract void onChannelCantPlay(LivePresenter presenter);

    public abstract void hideChannelNum();

    public abstract void showChannelNum(int channelNum);

    public abstract void showSeek();

    public abstract void hideSeek();

    public abstract void showNotice();

    public abstract void setNotice(int times, String info, int loopSec);

    public abstract void hideGuideTip();

    public abstract TextView getStartText();

    public abstract TextView getEndText();

    public abstract FrameLayout getPlayerView();

    public abstract boolean isPlayBillShowing();

    public abstract SignSeekBar getSeekBar();

    public abstract void hideDownload();

    public abstract void showDownload();

    public abstract void loadOfflineImage(String url);

    /** Whether a guide tip lies over the video. */
    public abstract boolean isOverlayShowing();

    public abstract void hideOverlay();

    /** Clears what the last channel left on screen before another one plays. */
    public abstract void reset();
}
