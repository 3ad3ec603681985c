/*
 * Fills the menu's channel access notice: a title, a tip line and one action button whose label
 * decides what a click does. bindChannel picks title, tip and label from the channel's kind
 * (activity, year-pay or member) and the user type stored under KEY_USER. It hands member channels
 * to handleVipChannel. The click handler compares the label with three strings, calls one of three
 * FunctionRegistry functions and logs analytics for the first two. bindChannel should run before a
 * click so userType and channel are set; it never clears the tip or hides the button, so a branch
 * that writes nothing leaves the previous bind's state.
 */
package com.brivetor.colobo.live.vip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.main.AppManager;
import com.tv.core.service.data.model.Channel;
import com.tv.core.utils.Analytics;
import com.tv.core.utils.AppDataStore;
import com.tv.core.view.IMenuGetVipView;

import app.bridge.FunctionRegistry;
import app.config.AppConstants;

public class MenuGetVipView extends IMenuGetVipView {

    private TextView tipText;
    private Button actionButton;
    /**
     * Copied from KEY_USER in bindChannel; for member channels only 0, 1, 2 and 4 change the tip
     * or button, and other values leave them as they were.
     */
    private int userType;
    private Analytics statsReporter;
    /**
     * Read on click to log the extra year-pay buy event.
     */
    private Channel channel;
    private TextView titleText;

    public MenuGetVipView(Context context) {
        this(context, null,0);
    }

    public void requestActionFocus() {
        if(actionButton != null){
            actionButton.requestFocus();
        }
    }

    public MenuGetVipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuGetVipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_channel_vipview,this);
        statsReporter = AppManager.getInstance().getConnection();
        tipText = findViewById(R.id.tv_vip_text);
        actionButton = findViewById(R.id.bt_buy);
        titleText = findViewById(R.id.tv_title);
        actionButton.setOnClickListener(view -> {
            // The label doubles as the mode, so a label matching none of the three strings makes
            // the click do nothing.
            if(getResources().getString(R.string.get_free_watch).equals(actionButton.getText().toString())){
                statsReporter.reportEvent("EVENT_NON_RECEIVING_CLICK_RECEIVE",getContext().getResources().getString(R.string.static_non_receiving_click_receive));
                FunctionRegistry.getInstance().callParamFunction("CHANNEL_PAY_BUTTON",true);
            }else if(getResources().getString(R.string.buy_now).equals(actionButton.getText().toString())){
                // Example: userType 0 with AppConstants.enabled false logs the same event as
                // userType 2; with enabled true neither event is logged here.
                if(userType == 2 || (userType == 0 && !AppConstants.enabled)){
                    statsReporter.reportEvent("EVENT_RECEIVED_NON_PAYING_CLICK_VIP",getContext().getResources().getString(R.string.static_received_non_paying_click_vip));

                }else if(userType == 4){
                    statsReporter.reportEvent("EVENT_EXPIRED_USERS_CLICK_VIP",getContext().getResources().getString(R.string.static_expired_users_click_vip));

                }
                // Logged in addition to any user-type event; the pay function is called either
                // way.
                if(channel != null && channel.isYVip()){
                    statsReporter.reportEvent("EVENT_ACCESS_ACTIVE_BUY","EVENT_ACCESS_ACTIVE_BUY");
                }
                FunctionRegistry.getInstance().callVoidFunction("CHANNEL_FORWARD_PAY");
            }else if(getResources().getString(R.string.sub_now).equals(actionButton.getText().toString())){
                FunctionRegistry.getInstance().callVoidFunction("CHANNEL_JUNM_TO_SUB");
            }

        });
    }
    public void bindChannel(Channel channel, boolean reportStats, String freeDesc, String subTip, String nonPahyTip, String expiredTip, int activeMaxCount, int activeApkCount) {
        // A null channel leaves every view and field unchanged.
        if (channel == null) {
            return;
        }
        this.channel = channel;
        // With nothing stored, 0 is used, which handleVipChannel handles as its type 0 case.
        userType = AppDataStore.getInstance().getInt("KEY_USER", 0);
        
        // 检查频道类型
        boolean isActiveChannel = channel.isActive();
        boolean isYearChannel = channel.isYVip();
        
        // 如果不是活动频道也不是年付频道，显示为会员频道
        if (!isActiveChannel && !isYearChannel) {
            // Any channel that is neither activity nor year-pay gets this member title, and the
            // user type picks the rest.
            titleText.setText("该频道为会员频道");
            handleVipChannel(channel, reportStats, freeDesc, subTip, nonPahyTip, expiredTip);
            return;
        }
        
        // Type 3 returns here, but its two branches set the same title, tip and label as the
        // general code below.
        if (userType == 3) {
            if (isActiveChannel) {
                titleText.setText("该频道为活动频道");
                // Example: a count of 1 formats active_sub_tip with 1 and shows the sub_now label;
                // at 2 or more only the title changes.
                if (AppManager.getInstance().getSubscribeCount() < 2) {
                    String tip = String.format(getResources().getString(R.string.active_sub_tip), AppManager.getInstance().getSubscribeCount());
                    tipText.setText(tip);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(getResources().getString(R.string.sub_now));
                }
            } 
            // 年付频道
            else if (isYearChannel) {
                titleText.setText("该频道为年付频道");
                // 检查是否为年付用户
                if (!AppManager.getInstance().isYearPay()) {
                    // Reached only when the user is not a year-pay user; year-pay users see just
                    // the title.
                    String yearFreeTip = getResources().getString(R.string.year_pay_tip);
                    tipText.setText(yearFreeTip);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(getResources().getString(R.string.buy_now));
                }
            }
            return;
        }
        
        // 以下处理其他用户类型的显示
        if (channel.isActive()) {
            // Other user types get the same activity and year-pay handling as type 3.
            titleText.setText("该频道为活动频道");
            if (AppManager.getInstance().getSubscribeCount() < 2) {
                String tip = String.format(getResources().getString(R.string.active_sub_tip), AppManager.getInstance().getSubscribeCount());
                tipText.setText(tip);
                actionButton.setVisibility(View.VISIBLE);

                actionButton.setText(getResources().getString(R.string.sub_now));
            }
        } else if (channel.isYVip()) {
            titleText.setText("该频道为年付频道");
            // 检查是否为年付用户
            if (!AppManager.getInstance().isYearPay()) {
                String yearPayTip = getResources().getString(R.string.year_pay_tip);
                tipText.setText(yearPayTip);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(getResources().getString(R.string.buy_now));
            }
        }
    }
    
    private void handleVipChannel(Channel channel, boolean reportStats, String freeDesc, String subTip, String nonPahyTip, String expiredTip) {
        // Type 0 splits on AppConstants.enabled: false shows the buy prompt as type 2 does, true
        // offers free watching.
        if (userType == 0) {
            if (!AppConstants.enabled) {
                if (!TextUtils.isEmpty(nonPahyTip)) {
                    tipText.setText(nonPahyTip);
                }
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(getResources().getString(R.string.buy_now));

                if (reportStats) {
                    statsReporter.reportEvent("EVENT_RECEIVED_NON_PAYING_CHOOSE_VIP", channel.getName());
                }
            } else {
                // 显示免费领取提示
                if (!TextUtils.isEmpty(freeDesc)) {
                    tipText.setText(freeDesc);
                }
                // Visibility is not set on this path, so the free-watch label shows only if the
                // button is already visible.
                actionButton.setText(getResources().getString(R.string.get_free_watch));
                if (reportStats) {
                    statsReporter.reportEvent("EVENT_NON_RECEIVING_CHOOSE_VIP", channel.getName());
                }
            }
        } else if (userType == 2) {
            if (!TextUtils.isEmpty(nonPahyTip)) {
                tipText.setText(nonPahyTip);
            }
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getResources().getString(R.string.buy_now));
            if (reportStats) {
                statsReporter.reportEvent("EVENT_RECEIVED_NON_PAYING_CHOOSE_VIP", channel.getName());
            }
        } else if (userType == 1) {
            // This logs only when reportStats is false. The check below logs it when true.
            if (!reportStats) {
                statsReporter.reportEvent("EVENT_RECEIVING_CHOOSE_VIP", channel.getName());
            }
            if (!TextUtils.isEmpty(subTip)) {
                tipText.setText(subTip);
            }
            // INVISIBLE keeps the button's space in the layout, and isActionButtonVisible then
            // returns false.
            actionButton.setVisibility(View.INVISIBLE);
            if (reportStats) {
                statsReporter.reportEvent("EVENT_RECEIVING_CHOOSE_VIP", channel.getName());
            }
        } else if (userType == 4) {
            // 过期用户
            if (!TextUtils.isEmpty(expiredTip)) {
                tipText.setText(expiredTip);
            }
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getResources().getString(R.string.buy_now));
            // Expired users are logged whether or not reportStats is set.
            statsReporter.reportEvent("EVENT_EXPIRED_USERS_CHOOSE_VIP", channel.getName());
        }
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean isActionButtonVisible(){
        return actionButton != null && actionButton.getVisibility() == VISIBLE;
    }
}
