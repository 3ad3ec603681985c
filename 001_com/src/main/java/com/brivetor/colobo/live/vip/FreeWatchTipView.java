/*
 * Shows that free watching was granted, reusing the right-side VIP tip layout with its buy button
 * removed and a fixed title and icon; setData puts a number into the message.
 */
package com.brivetor.colobo.live.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.view.IFreeGetSucView;

public class FreeWatchTipView extends IFreeGetSucView {

    private TextView watchTipText;
    private Context context;

    public FreeWatchTipView(Context context) {
        this(context, null,0);
    }

    public FreeWatchTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_right_vip_tip,this);
        Button buyButton = findViewById(R.id.bt_buy);
        ImageView vipImage = findViewById(R.id.im_icon);
        // GONE also frees the button's space in the layout.
        buyButton.setVisibility(GONE);
        watchTipText = findViewById(R.id.tv_vip_text);
        TextView tipText = findViewById(R.id.tv_vip_title);
        tipText.setText(R.string.get_free_watch_suc);
        vipImage.setImageResource(R.drawable.free_get_log);

    }

    /**
     * The format string's placeholder must accept an int, or String.format throws; context is kept
     * only for this lookup.
     */
    @Override
    public void setData(int data) {
        watchTipText.setText(String.format(context.getResources().getString(R.string.get_free_watch_tip),data));
    }
}
