package com.tv.core.utils;

import android.widget.TextView;

/**
 * Text view helpers.
 */
public class TextViewUtils {

    /**
     * Starts or stops a marquee text view's scrolling: a TextView scrolls its marquee only while it
     * is selected (or focused), and re-checks that when its selection changes.
     */
    public static void setActive(TextView view, boolean active) {
        view.setSelected(active);
    }
}
