package com.tv.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The VIP prompt with buy and cancel buttons. */
public abstract class IRightVipView extends FrameLayout {

    public IRightVipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setOnBuyListener(OnBuyListener listener);

    public interface OnBuyListener {
        void onBuy();

        void cancel();
    }
}
