package com.tv.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The buying-help panel (customer service QR codes). */
public abstract class IBuyTipView extends FrameLayout {

    public IBuyTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
