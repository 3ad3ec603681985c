package com.tv.core.utils;

import android.view.View;

/**
 * Focus zoom of tiles: a focused tile grows to the given scale, an unfocused one returns to its
 * size.
 */
public class ViewScaleUtils {
    private static final long DURATION_MS = 150;

    public static void scaleUp(View view, float scaleX, float scaleY) {
        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(DURATION_MS).start();
    }

    /** Returns the tile from the given scale to its own size. */
    public static void scaleDown(View view, float scaleX, float scaleY) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
    }
}
