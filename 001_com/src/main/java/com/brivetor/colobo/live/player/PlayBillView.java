/*
 * Channel banner showing name, number, VIP logo, VIP expiry text and an ad image. The constructor
 * inflates the layout and looks up the child views inside a try, so a failure leaves fields null
 * and setPlayBill returns early. setPlayBill stores the ad URLs, reads the user state from
 * AppDataStore key "KEY_USER", and sets texts and colours by the vip flag. updateAdvertise then
 * chooses the expiry text and ad from that state. State 1 loads freeAdUrl and state 3 loads
 * vipAdUrl, each only when TimeUtils.isWithinDays(now, -3) is true; otherwise the ad is hidden.
 */
package com.brivetor.colobo.live.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.LiveActivity;
import com.brivetor.colobo.live.widget.PlayBallImageView;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.ImageLoader;
import com.tv.core.utils.Logger;
import com.tv.core.utils.MonitorManager;
import com.tv.core.utils.TimeUtils;

/**
 * 直播节目信息视图
 */

public class PlayBillView extends FrameLayout {
    private LiveActivity activity;
    private TextView channelNameText;
    private TextView channelNumText;
    private ImageView vipLogo;
    private TextView vipExpireText;
    private PlayBallImageView adImage;
    private String freeAdUrl;
    private String vipAdUrl;
    /**
     * Re-read on every setPlayBill; calling updateAdvertise alone uses the last stored value,
     * which is 0 before any setPlayBill.
     */
    private int vipState;

    public PlayBillView(Context context) {
        this(context, null);
    }

    public PlayBillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayBillView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            View parent=LayoutInflater.from(context).inflate(R.layout.view_play_bill,this,true);
            // A non-LiveActivity context throws here, the catch logs it, and the remaining view
            // fields stay null.
            this.activity=(LiveActivity)context;
            channelNameText =findViewById(R.id.dsj_tv_playbill_channel_name);
            channelNumText =findViewById(R.id.dsj_tv_playbill_channel_num);
            vipLogo=findViewById(R.id.vip_logo);
            vipExpireText=findViewById(R.id.tv_vip_expire);
            adImage=findViewById(R.id.image);
            channelNumText.getPaint().setAntiAlias(true);
            // Attaching to the monitor only happens when its instance exists.
            if (MonitorManager.getInstance()!=null)
                MonitorManager.getInstance().attachView(parent,context);
        }catch (Exception e){
            Logger.log("fail bill xml:"+ Log.getStackTraceString(e));
        }
    }

    public void setPlayBill(String channelName, String playbillName, boolean vip, String fadUrl, String vipAdUrl) {
        this.freeAdUrl = fadUrl;
        this.vipAdUrl=vipAdUrl;
        vipState=AppDataStore.getInstance().getInt("KEY_USER");
        // Null when inflation failed; the ad URLs and vipState have already been stored by this
        // point.
        if (channelNameText == null) {
            return;
        }
        // If either string is empty, the views keep their previous text and colours, but
        // updateAdvertise still runs.
        if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(playbillName)) {
            channelNameText.setText(channelName);
            channelNumText.setText(playbillName);
            // Same rule as LiveView: more than three characters is drawn at 80% width.
            if(channelNumText.getText().toString().length()>3){
                channelNumText.setTextScaleX(0.8f);
            }else {
                channelNumText.setTextScaleX(1f);
            }

            getResources().getDrawable(R.drawable.vip_log).setBounds(0,0, (int) getResources().getDimension(R.dimen.p_99), (int) getResources().getDimension(R.dimen.p_45));

            if (vip) {
                vipLogo.setVisibility(VISIBLE);
                channelNameText.setTextColor(getResources().getColor(R.color.color_vip));
                channelNumText.setTextColor(getResources().getColor(R.color.color_vip));
                vipExpireText.setTextColor(getResources().getColor(R.color.color_vip));
                // The expiry text appears only for a VIP channel, with state 1 or 3, when the day
                // check passes; otherwise both the expiry text and the ad are hidden.
                if((vipState==1||vipState==3)&&(TimeUtils.isWithinDays(TimeUtils.now(),-3))) {
                    vipExpireText.setVisibility(VISIBLE);
                }else {
                    vipExpireText.setVisibility(GONE);
                    adImage.setVisibility(GONE);
                }

            } else {
                // Colours are reset to white because the same view is reused after showing a VIP
                // channel.
                vipLogo.setVisibility(GONE);
                vipExpireText.setVisibility(GONE);
                adImage.setVisibility(GONE);
                channelNameText.setTextColor(getResources().getColor(R.color.white));
                channelNumText.setTextColor(getResources().getColor(R.color.white));
                vipExpireText.setTextColor(getResources().getColor(R.color.white));
            }
        }
        // Runs after both branches, so a state 1 or 3 user who passes the day check has the ad
        // made visible again even on a non-VIP channel.
        updateAdvertise();
    }

    public void updateAdvertise() {
        // The expiry text is a string resource followed by TimeUtils.getDateString(0, true); the
        // free ad drawable is passed along with freeAdUrl.
        if (vipState == 1 && TimeUtils.isWithinDays(TimeUtils.now(), -3)) {
            try {
                String end = getResources().getString(R.string.advertise_vip_lost) + TimeUtils.getDateString(0,true);
                vipExpireText.setText(end);
                adImage.setVisibility(VISIBLE);
                if (activity != null) {
                    ImageLoader.load(activity, freeAdUrl, adImage,getResources().getDrawable(R.drawable.free_advertise));
                }
            } catch (Exception e) {
                // An exception is only printed, so text and ad may be left partly updated.
                e.printStackTrace();
            }
        } else if (vipState == 3 && TimeUtils.isWithinDays(TimeUtils.now(), -3)) {
            try {
                String end = getResources().getString(R.string.advertise_vip_lost) + TimeUtils.getDateString(0,true);
                vipExpireText.setText(end);
                if (activity != null) {
                    ImageLoader.load(activity, vipAdUrl, adImage,getResources().getDrawable(R.drawable.vip_advertise));
                }
                adImage.setVisibility(VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Other states hide only the ad; the expiry text's visibility is left as setPlayBill
            // set it.
            adImage.setVisibility(GONE);
        }
    }
}
