/*
 * Frame layout that inflates layout_offline into itself on construction. The text views and the
 * countdown created there are held only in local variables, so nothing in this class keeps or
 * updates them.
 */
package com.brivetor.colobo.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.player.ChannelTipCountdown;

public class OffLineView extends FrameLayout{
    public OffLineView(Context context) {
        this(context, null, 0);
    }

    /**
     * The one-argument constructor delegates here with no attributes and no default style.
     */
    public OffLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_offline, this);

        TextView tv_clean_memory = this.findViewById(R.id.tv_clean_memory);//清理缓存
        TextView tv_check_net = this.findViewById(R.id.tv_check_net);//网络检测
        TextView txt_timer_max = this.findViewById(R.id.txt_timer_max);
        ChannelTipCountdown countdown = new ChannelTipCountdown(null);
    }

}
