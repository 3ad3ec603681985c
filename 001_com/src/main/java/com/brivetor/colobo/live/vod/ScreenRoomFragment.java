/*
 * Shows one upcoming screening-room channel: its poster, title and description, a per-second
 * countdown to the start, and a single action button. showChannels stores the list, picks the
 * first channel whose end time has not passed, and sets the button text. The click handler then
 * reads that text back to choose between playing, subscribing and a reminder toast. showChannels
 * can run before the view exists, in which case onCreateView replays the stored list. The
 * countdown is cancelled when the fragment is hidden or its view is destroyed, and the left key
 * and focusAction hand focus to the host through the left-edge listener.
 */
package com.brivetor.colobo.live.vod;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cntvlive.player.R;
import com.google.gson.Gson;
import com.brivetor.colobo.live.BaseLiveFragment;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.ImageLoader;
import com.tv.core.utils.ReminderUtil;
import com.tv.core.utils.TimeUtils;

import app.bridge.FunctionRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 放映厅（预告频道）Fragment
 *
 * 作用：展示“放映厅”相关预告频道，支持预约或在开播后直接触发播放
 *
 * 数据来源：通过 showChannels(...) 传入
 *
 * 交互逻辑（按钮文案驱动）：
 * - 未开播且未预约：显示“订阅”（R.string.subscribe_tip）
 *   · 点击：记录本条预告频道 JSON 到本地（AppDataStore.putString("subscribe", ...)）
 *   · 设置开场提醒闹钟（Channel.getStartTime()）
 * - 已开播：显示“立即观看”（R.string.watch_now）
 *   · 点击：根据时间差记录播放起点，并播放该频道
 * - 其他状态：提示已预约
 *
 * 倒计时与状态：
 * - 展示距开播的剩余时间，每秒更新（TimeUtils.formatCountdown）
 * - 倒计时结束后显示“立即观看”
 *
 * 埋点：
 * - 访问(EVENT_ACCESS_SCREEN_ROOM) / 立即观看(EVENT_WATCH_SCREEN_ROOM) / 订阅(EVENT_SUBSCRIBE_SCREEN_ROOM)
 */
public class ScreenRoomFragment extends BaseLiveFragment {

    /** 展示海报图片的 ImageView */
    private ImageView posterImage;
    /** 预告频道标题文案 */
    private TextView titleText;
    /** 预告频道描述文案 */
    private TextView descText;
    /** 操作按钮（根据预约状态在“已预约/预约”间切换），也承担“立即观看”点击 */
    private TextView actionButton;
    /** 倒计时文案：显示到直播开始的剩余时间（每秒刷新） */
    private TextView countdownText;
    /** 空态容器（没有可展示的预告频道时显示） */
    private LinearLayout emptyLayout;
    /** 右侧整体内容容器（有数据时显示） */
    private ConstraintLayout contentLayout;
    /** 全部预告频道列表（外部传入） */
    private List<Channel> channels;
    /** 过滤得到的未结束频道列表 */
    private List<Channel> upcomingChannels=new ArrayList<>();
    /** 当前用于展示的即将播出的频道（默认取首条） */
    private Channel currentChannel;
    /** 焦点到达左边缘时的回调 */
    private ScreenRoomLeftEdgeListener leftEdgeListener;
    /**
     * Set in onCreateView, before any click can happen.
     */
    private Analytics analytics;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen_room, container, false);
        analytics=AppManager.getInstance().getConnection();
        // Reported each time the view is created.
        analytics.reportEvent("EVENT_ACCESS_SCREEN_ROOM","EVENT_ACCESS_SCREEN_ROOM");
        posterImage=view.findViewById(R.id.im_screen);
        titleText=view.findViewById(R.id.tv_name);
        descText=view.findViewById(R.id.tv_des);
        actionButton=view.findViewById(R.id.tv_see);
        countdownText=view.findViewById(R.id.tv_tips);
        emptyLayout=view.findViewById(R.id.ll_empty);
        contentLayout=view.findViewById(R.id.cl_content);
        //订阅和立即观看通用按钮事件
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current text is the only state the click checks. It is compared
                // with the watch_now and subscribe_tip strings, so any other text, such as
                // has_subcribe, goes to the final branch.
                if(context.getResources().getString(R.string.watch_now).equals(actionButton.getText().toString())){
                    //预告频道已开播时，立即观看操作
                    if(currentChannel!=null) {
                        if(analytics!=null){
                            analytics.reportEvent("EVENT_WATCH_SCREEN_ROOM",
                                    currentChannel.getName());
                        }
                        //从开始时间到现在的毫秒数
                        if(currentChannel.getStreamByIndex(0)!=null
                                && !TextUtils.isEmpty(
                                currentChannel.getStreamByIndex(0).getUrl())){
                            // Example: a start 5 minutes ago stores 300000 under the first
                            // stream's URL. The int cast holds at most 2147483647 ms, about 24.8
                            // days; a larger gap would wrap.
                            long elapsedTime = System.currentTimeMillis()-currentChannel.getStartTime();
                            AppDataStore.getInstance().putInt(
                                    currentChannel.getStreamByIndex(0).getUrl(),
                                    (int) elapsedTime);
                        }
                        // Both values are written before CHANNEL_PLAY_CHANNEL is called, so they
                        // are already set when the channel is handed over.
                        AppDataStore.getInstance().putInt("vodParentIndex", 1);
                        FunctionRegistry.getInstance().callParamFunction("SET_VOD_PLAY_INDEX", 0);

                        FunctionRegistry.getInstance().callParamFunction("CHANNEL_PLAY_CHANNEL", currentChannel);
                        FunctionRegistry.getInstance().callVoidFunction("HIDE_CHANNEL_MENU");

                        //订阅事件
                        if(TextUtils.isEmpty(AppDataStore.getInstance().getString("subscribe"))){
                            // This checks only whether any subscription JSON is stored, not
                            // whether it belongs to this channel.
                            analytics.reportEvent("EVENT_PLAY_SCREEN_ROOM_IS_SUBSCIBE",
                                    "未预约");
                        }else{
                            analytics.reportEvent("EVENT_PLAY_SCREEN_ROOM_IS_SUBSCIBE",
                                    "已预约");
                        }
                    }

                }else if(context.getResources().getString(R.string.subscribe_tip).
                        equals(actionButton.getText().toString())){

                    if(currentChannel!=null){
                        if(analytics!=null){
                            analytics.reportEvent("EVENT_SUBSCRIBE_SCREEN_ROOM",
                                    currentChannel.getName());
                        }
                        // The whole channel is stored as JSON under one key, so each subscription
                        // replaces the previous one.
                        Gson gson=new Gson();
                        String json=gson.toJson(currentChannel);
                        //记录预约数据
                        AppDataStore.getInstance().putString("subscribe",json);

                        //设置开播提醒
                        FunctionRegistry.getInstance().
                                callParamFunction("CHANNEL_SET_VOD_ALARM",currentChannel.getStartTime());
                        FunctionRegistry.getInstance().callVoidFunction("HIDE_CHANNEL_MENU");
                        // The count grows by one per subscription, and the tip appears only when
                        // it reaches exactly 2; going from 2 to 3 shows nothing.
                        int count = AppManager.getInstance().getSubscribeCount() + 1;
                        AppManager.getInstance().setSubscribeCount(count);
                        if (count == 2) {
                            ReminderUtil.showSubscribeTip();
                        }
                    }

                }else{
                    // Reached for any other button text, for example has_subcribe after
                    // subscribing.
                    FunctionRegistry.getInstance().
                            callParamFunction("CHANNEL_TOAST","您已预约,记得准时收看哦");
                    FunctionRegistry.getInstance().callVoidFunction("HIDE_CHANNEL_MENU");
                }
            }
        });

        // This handles only the null or empty list. Otherwise showChannels sets visibility again
        // after filtering and may still show the empty state.
        if(channels==null || channels.size()==0){
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            showChannels(channels);
        }

        actionButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Left is consumed on both key down and key up, and the listener runs on key down
                // only.
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    if(event.getAction() == KeyEvent.ACTION_DOWN && leftEdgeListener != null){
                        leftEdgeListener.onLeftEdge();
                    }
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * 外部注入“即将播出”的预告频道列表
     * 过滤逻辑：仅保留“未过期”的预告频道（end_time >= now）
     * 渲染策略：
     * - 无即将播出的频道：显示空态并隐藏内容容器
     * - 存在 upcoming：选择第一条展示名称/描述/海报，并根据开始时间决定按钮与倒计时
     */
    public void showChannels(List<Channel>channels){
        // The list is kept even when the view does not exist yet, so onCreateView can show it
        // later.
        this.channels=channels;
        // emptyLayout stays null until onCreateView has run.
        if(emptyLayout==null) return;;
        upcomingChannels=new ArrayList<>();
        if(channels!=null && channels.size()!=0){

            for(Channel channel:channels){

                // A channel whose end time equals now is still kept. For example, end 10:00:00.000
                // checked at 10:00:00.000 stays in the list.
                if(channel.getEndTime()>=System.currentTimeMillis()){
                    upcomingChannels.add(channel);
                }
            }

            if(upcomingChannels!=null && upcomingChannels.size()!=0){
                //默认展示即将播放的第一个频道
                currentChannel = upcomingChannels.get(0);
                if(currentChannel==null) return;

                //判定是否已开播
                if(currentChannel.getStartTime()>=System.currentTimeMillis()){
                    // A first channel that starts on another day shows the empty state; later
                    // entries in upcomingChannels are not tried.
                    if (TimeUtils.isNotToday(currentChannel.getStartTime())) {
                        if (contentLayout != null) {
                            contentLayout.setVisibility(View.GONE);
                        }
                        if (emptyLayout != null) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    //未开播海报展示
                    if(posterImage!=null) {
                        ImageLoader.load(context,currentChannel.getAdImg(), posterImage);
                    }
                    if(contentLayout!=null){
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                    if(emptyLayout!=null){
                        emptyLayout.setVisibility(View.GONE);
                    }
                    //展示详情
                    if(titleText!=null){
                        titleText.setText(String.format(context.getResources()
                                .getString(R.string.today_play_movies_), currentChannel.getName()));
                    }
                    if(descText!=null){
                        descText.setText(currentChannel.getDes());
                    }

                    if(countdownText!=null){
                        countdownText.setVisibility(View.VISIBLE);
                        // Started only when countdownText exists; startCountdown cancels any
                        // earlier timer first.
                        startCountdown(currentChannel.getStartTime());
                    }

                     // The label depends only on whether any subscription is stored, not on which
                     // channel it was for.
                     if(!TextUtils.isEmpty(AppDataStore.getInstance().getString("subscribe",""))) {
                         if (actionButton != null) {
                             actionButton.setText(context.getResources().getString(R.string.has_subcribe));
                         }
                     }else{
                         if(actionButton!=null){
                             actionButton.setText(context.getResources().getString(R.string.subscribe_tip));
                         }
                    }

                }else{
                    //已开播海报展示
                    if(contentLayout!=null){
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                    if(emptyLayout!=null){
                        emptyLayout.setVisibility(View.GONE);
                    }
                    //展示详情
                    if(descText!=null){
                        descText.setText(currentChannel.getDes());
                    }
                    if(titleText!=null){
                        titleText.setText(String.format(context.getResources()
                                .getString(R.string.today_play_movies_), currentChannel.getName()));
                    }
                    if(posterImage!=null) {
                        ImageLoader.load(context,currentChannel.getAdImg(), posterImage);
                    }
                    // INVISIBLE keeps the countdown's space in the layout, unlike the GONE used
                    // when the timer finishes.
                    if(countdownText!=null){
                        countdownText.setVisibility(View.INVISIBLE);
                    }
                    if(actionButton!=null){
                        actionButton.setText(context.getResources().getString(R.string.watch_now));
                    }
                }
            }else{
                //展示空态数据
                if(contentLayout!=null){
                    contentLayout.setVisibility(View.GONE);
                }
                if(emptyLayout!=null){
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }
        }else{
            //展示空态数据
            if(contentLayout!=null){
                contentLayout.setVisibility(View.GONE);
            }
            if(emptyLayout!=null){
                emptyLayout.setVisibility(View.VISIBLE);
            }
         }

    }

    /** 倒计时显示（尚未开播时） */
    private CountDownTimer countDownTimer;
    /** 剩余毫秒数，用于倒计时计算与文案拼装 */
    private long remainingMillis;

    /**
     * Clearing the field lets startCountdown build a new timer.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Focuses the action button when a channel is showing; otherwise it hands focus back to the
     * host through the left-edge listener. If neither is set, nothing happens.
     */
    public void focusAction() {
        if (currentChannel != null && actionButton != null) {
            actionButton.requestFocus();
        } else if (leftEdgeListener != null) {
            leftEdgeListener.onLeftEdge();
        }
    }

    /**
     * 开始倒计时（每秒刷新一次）
     */
    public void startCountdown(long beginTime) {
        // 如果之前有倒计时，先取消
        cancelCountdown();
        // 距开播的剩余毫秒数
        remainingMillis = beginTime-System.currentTimeMillis();
        // Always true here, because cancelCountdown has just cleared the field.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    // The text update is queued on countdownText's thread rather than set directly
                    // inside onTick.
                    countdownText.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each tick takes the remaining time from millisUntilFinished.
                                remainingMillis = millisUntilFinished;
                                String time = TimeUtils.formatCountdown(remainingMillis);
                                // TimeUtils formats the remaining time, and the result is placed
                                // into the start_play_time string.
                                String date=String.format(context.getResources().getString(R.string.start_play_time),time);
                                countdownText.setText(date);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
                @Override
                public void onFinish() {
                    // When the timer runs out, the button switches to watch_now so the next click
                    // plays the channel, and the countdown is removed from the layout.
                    actionButton.setText(context.getResources().getString(R.string.watch_now));
                    countdownText.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before super so that the timer stops before the views are released.
        cancelCountdown();
        super.onDestroyView();
    }

    /**
     * Being hidden stops any running countdown, while being shown again does nothing here. Only
     * showChannels starts it again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            cancelCountdown();
        }
    }

    /**
     * Implemented by the host to take focus from the action button. One listener is held, and each
     * setLeftEdgeListener call replaces it.
     */
    public interface ScreenRoomLeftEdgeListener {
        void onLeftEdge();
    }

    public void setLeftEdgeListener(ScreenRoomLeftEdgeListener listener) {
        this.leftEdgeListener = listener;
    }

}
