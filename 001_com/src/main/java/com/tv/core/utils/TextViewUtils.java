package com.tv.core.utils;

import android.widget.TextView;

/** A marquee TextView scrolls only while selected: this starts or stops it. */
public class TextViewUtils {
    public static void setActive(TextView view, boolean active) {
        view.setSelected(active);
    }
}
