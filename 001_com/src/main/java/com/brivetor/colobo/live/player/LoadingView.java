/*
 * Loading overlay that shows the channel name and the current network speed. setLoading(true)
 * registers a listener on the NetSpeedMonitor instance that writes each speed string into
 * speedText, then starts the monitor. setLoading(false) stops it. LiveView drives this from
 * showLoading and hideLoading.
 */
package com.brivetor.colobo.live.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.utils.NetSpeedMonitor;

/**
 * 直播loading界面
 */

public class LoadingView extends FrameLayout {

    private TextView channelInfoText=null;
    private TextView speedText = null;
    /**
     * Instance obtained once when the view is created and used for every start and stop.
     */
    private NetSpeedMonitor speedMonitor = NetSpeedMonitor.getInstance();
    private Context context =null;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_loading,this,true);
        channelInfoText=findViewById(R.id.tv_channel_info);
        speedText = findViewById(R.id.speed_txt);
    }

    public void setChannelInfo(String name,String num){
        // The name is updated only when both name and number are non-empty; the number itself is
        // not displayed here.
        if(!TextUtils.isEmpty(name)&& !TextUtils.isEmpty(num)){
            channelInfoText.setText(name);
        }
    }
    public void setLoading(boolean b){
        if(b) {
            // A new listener is set each time loading starts.
            speedMonitor.setSpeedListener(new NetSpeedMonitor.SpeedListener() {
                @Override
                public void onSpeed(String content) {
                    if(speedText != null){
                        // Concatenating with "" turns a null content into the text "null".
                        speedText.setText(content+"");
                    }
                }
            });
            speedMonitor.start(context);
        }else{
            speedMonitor.stop();
        }
    }
}
