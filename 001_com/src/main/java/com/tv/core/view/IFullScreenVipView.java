package com.tv.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The full-screen VIP prompt with one buy button. */
public abstract class IFullScreenVipView extends FrameLayout {

    public IFullScreenVipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setOnPressListener(OnPressListener listener);

    public interface OnPressListener {
        void onPress();
    }
}
