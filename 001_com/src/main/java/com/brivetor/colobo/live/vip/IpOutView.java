/*
 * Shows the layout_ip_out notice, with a QR image and tip text kept in fields but not filled here.
 * Its one button calls the function registered as EXIT_APP through FunctionRegistry.
 */
package com.brivetor.colobo.live.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.cntvlive.player.R;
import com.brivetor.colobo.live.widget.MyImageView;
import com.tv.core.view.IIpoutView;

import app.bridge.FunctionRegistry;

public class IpOutView extends IIpoutView {
    private MyImageView qrImage;
    private TextView tipText;

    public IpOutView(Context context) {
        this(context, null,0);
    }

    public IpOutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_ip_out,this);
        Button buyButton = findViewById(R.id.button);
        qrImage = findViewById(R.id.im_erweima);
        tipText = findViewById(R.id.tv_tip);
        // The function is looked up by this name when the button is clicked, not when the view is
        // built.
        buyButton.setOnClickListener(view -> FunctionRegistry.getInstance().callVoidFunction("EXIT_APP"));
    }
}
