/*
 * Shows a full-screen VIP tip whose buy button hands its click to the press listener.
 * setOnPressListener must be called before the button can be pressed, as the click handler calls
 * the listener without a null check.
 */
package com.brivetor.colobo.live.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.tv.core.utils.AppDataStore;
import com.tv.core.view.IFullScreenVipView;

public class FullScreenVipView extends IFullScreenVipView {

    private Button buyButton;
    /**
     * Set only through setOnPressListener; a later call replaces the earlier listener.
     */
    private IFullScreenVipView.OnPressListener pressListener;

    public FullScreenVipView(Context context) {
        this(context, null,0);
    }

    public FullScreenVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_switch_vip,this);
        buyButton = findViewById(R.id.bt_buy);
        TextView tipText = findViewById(R.id.tv_vip_text);
        TextView titleTex = findViewById(R.id.tv_vip_title);
        AppDataStore.getInstance().getInt("KEY_USER");
        buyButton.setOnClickListener(view -> {
            pressListener.onPress();
        });

    }

    @Override
    public void setOnPressListener(IFullScreenVipView.OnPressListener pressListener) {
        this.pressListener = pressListener;
    }
}
