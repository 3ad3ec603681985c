package com.brivetor.colobo.live.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.live.presenter.LivePresenter;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.LiveActivity;
import com.brivetor.colobo.live.widget.DownLoadView;
import com.brivetor.colobo.live.widget.MyImageView;
import com.brivetor.colobo.live.widget.ScrollTextView;
import com.tv.core.main.AppManager;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.ImageLoader;
import com.tv.core.utils.Logger;
import com.tv.core.view.ILiveView;
import com.zhouyou.view.seekbar.SignSeekBar;

/**
 * 直播区域View
 */

public class LiveView extends ILiveView {

    private static final String TAG = LiveView.class.getSimpleName();

    private LiveActivity activity=null;
    private FrameLayout playerView;
    private MyImageView offlineImage;
    private LoadingView loadingView;
    private PlayBillView playBillView;
    private TextView channelNumText;
    private MyImageView guideTipImage;
    private ImageView kartunTipImage;
    private ScrollTextView scrollText;
    private LinearLayout noticeLayout;
    private DownLoadView downloadView;
    private TextView timerMaxText;
    private SignSeekBar seekBar;
    private ImageView pauseImage;
    private TextView startText;
    private LinearLayout seekLayout;
    private TextView endText;

    /**
     * Remaining marquee showings. hideNotice decrements it before testing, so with 3 the first
     * showing is followed by two more, then it stops.
     */
    private int noticeTimes=3;
    /**
     * Pause between a hide and the next show, in seconds. It is multiplied by 1000 for
     * postDelayed, so 30 gives 30000 ms.
     */
    private long noticeIntervalSec=30;

    Animation bottomInAnim;
    private ChannelTipCountdown tipCountdown=null;
    private Analytics player;

    /**
     * Clears the offline image and cancels the auto-switch countdown, which also hides its text.
     * tipCountdown is created in the constructor and is used here without a null check.
     */
    private void resetOfflineView(){
        offlineImage.setImageResource(0);
        offlineImage.setVisibility(GONE);
        tipCountdown.stopCountdown();
    }

    @Override
    public boolean isDownloadShowing() {
        if (downloadView!=null){
            return downloadView.getVisibility()==VISIBLE;
        }

        return false;
    }


    /**
     * Removing any pending hide first restarts the full 10 s window, so an earlier post cannot
     * hide the new tip early.
     */
    @Override
    public void showCollectGuide() {
        if(hideGuideTask!=null) {
            guideTipImage.removeCallbacks(hideGuideTask);
        }
        guideTipImage.setVisibility(VISIBLE);
        guideTipImage.setImageResource(R.drawable.collect_tip);
        guideTipImage.postDelayed(hideGuideTask,10000);
    }

    /**
     * The visibility check keeps repeated calls from restarting the speed monitor and clearing the
     * offline image again while loading is already shown.
     */
    @Override
    public void showLoading() {
        //直播代码，不重复重置和设置
        if(loadingView.getVisibility()!=VISIBLE) {
            resetOfflineView();
            offlineImage.setVisibility(GONE);

            loadingView.setLoading(true);
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Stops the speed monitor as well as hiding the view. Calling it while already hidden just
        // stops the monitor again.
        loadingView.setLoading(false);
        loadingView.setVisibility(GONE);
    }

    @Override
    public void setProgress(int progress) {
        if (downloadView!=null){
            if (downloadView.getVisibility()!=VISIBLE)
                downloadView.setVisibility(VISIBLE);

            downloadView.setProgress(progress);
        }
    }


    /**
     * The error text stays for 20 s before hideDownloadTask hides the view. showDownload cancels
     * that pending hide.
     */
    @Override
    public void onDownloadError(Throwable throwable) {
        if (downloadView !=null){
            downloadView.setDownloadException(throwable.getMessage());
            postDelayed(hideDownloadTask,20000);
        }
    }

    public LiveView(Context context) {
        this(context, null, 0);
    }

    /**
     * context must be a LiveActivity, or the cast throws ClassCastException. The layout is
     * inflated into this view first, because every lookup below expects layout_live to hold these
     * ids.
     */
    public LiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_live, this);
        this.activity=(LiveActivity)context;
        player=AppManager.getInstance().getConnection();
        playerView=findViewById(R.id.dsj_live_player);
        ImageView bannerView=findViewById(R.id.dsj_live_banner);
        offlineImage=findViewById(R.id.dsj_live_offline);
        loadingView=findViewById(R.id.dsj_live_loading);
        playBillView=findViewById(R.id.dsj_live_playbill);
        channelNumText=findViewById(R.id.dsj_live_channel_num);
        guideTipImage=findViewById(R.id.im_guide_tip);
        kartunTipImage=findViewById(R.id.im_kartun_tip);
        scrollText=findViewById(R.id.tv_scroll);
        noticeLayout=findViewById(R.id.ll_notice);
        downloadView=findViewById(R.id.downloadview);
        timerMaxText=findViewById(R.id.txt_timer_max);
        seekBar=findViewById(R.id.seek_bar);
        pauseImage=findViewById(R.id.im_pause);
        startText=findViewById(R.id.currentText);
        seekLayout=findViewById(R.id.ll_seek);
        endText=findViewById(R.id.endText);
        scrollText.setLiveView(this);
        // Created here because resetOfflineView and onChannelCantPlay call it unconditionally.
        if (tipCountdown==null){
            tipCountdown =new ChannelTipCountdown(LiveView.this);
        }
    }

    @Override
    public void showChannelInfo(ILiveView.ChannelInfo info, boolean reloadMode) {
        resetOfflineView();
        playBillView.setPlayBill(info.channelName,info.channelNum,info.vip,info.freeAdUrl,info.vipAdUrl);
        loadingView.setChannelInfo(info.channelName, info.channelNum);
        if(!reloadMode) {
            playBillView.setVisibility(VISIBLE);
            // Removing before posting keeps only one hide pending, so each channel change gets the
            // full 3 s.
            this.removeCallbacks(hidePlayBillTask);
            this.postDelayed(hidePlayBillTask, 3000);
        }
    }

    @Override
    public boolean isSeekShowing() {
        if (seekLayout!=null){
            return seekLayout.getVisibility()==VISIBLE;
        }

        return false;
    }

    @Override
    public void showPause() {
        if (pauseImage!=null&&pauseImage.getVisibility()!=VISIBLE){
            pauseImage.setVisibility(VISIBLE);
        }
    }
    @Override
    public void hidePause() {
        if (pauseImage!=null){
            pauseImage.setVisibility(GONE);
        }
    }

    @Override
    public void showKartunTip() {
        if (kartunTipImage!=null&&kartunTipImage.getVisibility()==VISIBLE)
            return;

        if (kartunTipImage!=null){
            kartunTipImage.setVisibility(VISIBLE);

            // The animation is loaded once and reused for later showings.
            if (bottomInAnim==null)
                bottomInAnim= AnimationUtils.loadAnimation(getContext(),R.anim.bottom_in);
            kartunTipImage.startAnimation(bottomInAnim);
            postDelayed(hideKartunTask,5000);
        }
    }

    @Override
    public void showSettingGuide() {
        Logger.info(TAG,"showSettingGuide");
        if (hideGuideTask!=null) {
            guideTipImage.removeCallbacks(hideGuideTask);
        }
        guideTipImage.setVisibility(VISIBLE);
        guideTipImage.setImageResource(R.drawable.setting_tip);
        guideTipImage.postDelayed(hideGuideTask,10000);
    }

    @Override
    public void onChannelCantPlay(final LivePresenter presenter) {
        try {
            player.reportEvent("EVENT_CHANNEL_CANT_PLAY","EVENT_CHANNEL_CANT_PLAY");
            //断台后停止直播转圈
            hideLoading();
            if (activity != null) {
                ImageLoader.loadResource(activity, R.drawable.bg_no_new_source, offlineImage);
            }else {
                offlineImage.setImageResource(R.drawable.bg_no_new_source);
            }
            offlineImage.setVisibility(VISIBLE);

            tipCountdown.startCountdown(timerMaxText,presenter);
        }catch (Exception e){
            Logger.error(TAG,Log.getStackTraceString(e));
        }
    }

    @Override
    public void hideChannelNum() {
        channelNumText.setVisibility(GONE);
    }
    /**
     * Each hide schedules the next show after noticeIntervalSec until noticeTimes runs out.
     */
    public void hideNotice(){
        Logger.info(TAG,"hideNotice");
        if (noticeLayout!=null){
            noticeLayout.setVisibility(GONE);
            scrollText.setVisibility(GONE);
        }

        if (--noticeTimes>0)
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNotice();
                }
            },noticeIntervalSec*1000);
    }

    private Runnable hidePlayBillTask=new Runnable() {
        @Override
        public void run() {
            playBillView.setVisibility(INVISIBLE);
        }
    };
    private Runnable hideGuideTask=new Runnable() {
        @Override
        public void run() {
            guideTipImage.setVisibility(INVISIBLE);
        }
    };
    Runnable hideDownloadTask=new Runnable() {
        @Override
        public void run() {

            downloadView.setVisibility(GONE);
        }
    };
    Runnable hideSeekTask=new Runnable() {
        @Override
        public void run() {
            hideSeek();
        }
    };
    Runnable hideKartunTask=new Runnable() {
        @Override
        public void run() {
            if (kartunTipImage!=null)
                kartunTipImage.setVisibility(GONE);
        }
    };
    @Override
    public void showChannelNum(int channelNum) {
            // Numbers longer than three digits are drawn at 80% width, so 1024 is squeezed and 999
            // stays at full width.
            channelNumText.setText(channelNum + "");
            if (channelNumText.getText().toString().length() > 3) {
                channelNumText.setTextScaleX(0.8f);
            } else {
                channelNumText.setTextScaleX(1f);
            }
            channelNumText.setVisibility(VISIBLE);
    }

    //回看时间
    @Override
    public void showSeek() {
        // Each call restarts the 5 s auto-hide.
        if (seekLayout!=null){
            seekLayout.setVisibility(VISIBLE);
            this.removeCallbacks(hideSeekTask);
            this.postDelayed(hideSeekTask,5000);
        }
    }

    @Override
    public void hideSeek() {
        if (seekLayout!=null){
            seekLayout.setVisibility(GONE);
            // Cancelling here covers a manual hide that happens before the timer fires.
            this.removeCallbacks(hideSeekTask);
        }
    }
    /**
     * 跑马灯
     */
    @Override
    public void showNotice() {
        // The scroll count passed to scrollText is fixed at 3. How many times the notice reappears
        // comes from noticeTimes instead.
        Logger.info(TAG,"showNotice:"+noticeIntervalSec);
       if (noticeLayout!=null){
           noticeLayout.setVisibility(VISIBLE);
           scrollText.setVisibility(VISIBLE);
           scrollText.setTimes(3);
       }
    }

    /**
     * 跑马灯
     */
    @Override
    public void setNotice(int times, String info, int loopSec) {
        // The new times and loopSec take effect from the next hideNotice. loopSec is in seconds,
        // and an empty info keeps the previous text.
        noticeTimes=times;
        noticeIntervalSec=loopSec;
        if(!TextUtils.isEmpty(info)){
            scrollText.setText(info);
        }
    }

    @Override
    public void hideGuideTip() {
        // Acts only while the tip is visible. Clearing the image drops its drawable, and the
        // pending hide is cancelled.
        if (guideTipImage.getVisibility()== VISIBLE) {
            guideTipImage.setImageResource(0);
            guideTipImage.removeCallbacks(hideGuideTask);
            guideTipImage.setVisibility(GONE);
        }
    }

    @Override
    public TextView getStartText() {
        if (startText!=null){
            return startText;
        }
        return null;
    }

    @Override
    public TextView getEndText() {
        if (endText!=null){
            return endText;
        }
        return null;
    }

    @Override
    public FrameLayout getPlayerView() {
        return playerView;
    }

    @Override
    public boolean isPlayBillShowing() {
        if (playBillView!=null){
            return playBillView.getVisibility()==VISIBLE;
        }
        return false;
    }

    @Override
    public SignSeekBar getSeekBar() {
        if (seekBar!=null)
            return seekBar;

        return null;
    }

    @Override
    public void hideDownload() {
        if (downloadView!=null)
        downloadView.setVisibility(GONE);
    }

    @Override
    public void showDownload() {
        // Cancels any hide left pending by onDownloadError, so a restarted download stays on
        // screen.
        if (downloadView.getVisibility()!=VISIBLE)
            downloadView.setVisibility(VISIBLE);
        removeCallbacks(hideDownloadTask);
    }

    /**
     * bg_no_new_source is the placeholder handed to the loader. Nothing is loaded when activity is
     * null.
     */
    @Override
    public void loadOfflineImage(String url) {
        if (activity != null) {
            ImageLoader.loadUrl(activity, url, offlineImage, getResources().getDrawable(R.drawable.bg_no_new_source));
        }
    }
}
