package com.tv.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The screen shown when the user's IP is outside the service region; the app supplies it. */
public abstract class IIpoutView extends FrameLayout {

    public IIpoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
