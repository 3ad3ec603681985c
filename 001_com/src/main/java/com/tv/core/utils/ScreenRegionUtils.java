package com.tv.core.utils;

import android.app.Activity;

/** The touch regions of the live screen: the left two thirds drag the VOD seek, the right third is the settings side. */
public class ScreenRegionUtils {

    public static boolean isInSeekRegion(Activity activity, float x) {
        return x < activity.getWindow().getDecorView().getWidth() * 2f / 3;
    }

    public static boolean isInSecondaryRegion(Activity activity, float x) {
        return x >= activity.getWindow().getDecorView().getWidth() * 2f / 3;
    }
}
