package com.tv.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The notice that the free watch was granted, for a number of days. */
public abstract class IFreeGetSucView extends FrameLayout {

    public IFreeGetSucView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setData(int days);
}
