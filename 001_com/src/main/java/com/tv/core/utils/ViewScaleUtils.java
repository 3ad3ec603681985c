package com.tv.core.utils;

import android.view.View;

/**
 * Focus zoom: a focused item grows by the given factors and shrinks back when it loses focus.
 */
public class ViewScaleUtils {
    private static final long DURATION_MS = 150;

    public static void scaleUp(View view, float scaleX, float scaleY) {
        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(DURATION_MS).start();
    }

    public static void scaleDown(View view, float scaleX, float scaleY) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
    }
}
