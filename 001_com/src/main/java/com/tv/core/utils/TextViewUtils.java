package com.tv.core.utils;

import android.widget.TextView;

/** TextView helpers of the app. */
public class TextViewUtils {

    /** Turns a view's marquee on or off: TextView runs its marquee only while the view is selected. */
    public static void setActive(TextView view, boolean active) {
        view.setSelected(active);
    }
}
