package com.tv.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Base of the panels the channel menu shows in place of a channel's action (VIP prompt, promotion code). */
public abstract class IMenuGetVipView extends FrameLayout {
    public IMenuGetVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
