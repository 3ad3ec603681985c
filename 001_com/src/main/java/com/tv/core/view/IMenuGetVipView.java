package com.tv.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The VIP prompt shown in the channel menu in place of a VIP channel's action. */
public abstract class IMenuGetVipView extends FrameLayout {

    public IMenuGetVipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
