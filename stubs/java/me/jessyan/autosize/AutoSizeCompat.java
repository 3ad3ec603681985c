package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for AndroidAutoSize's AutoSizeCompat (not served by a registry): scales the density so
 * that the screen width counts as the given number of design units.
 */
public class AutoSizeCompat {
    public static void autoConvertDensityBaseOnWidth(Resources resources, float designWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.widthPixels / designWidth;
        float fontScale = metrics.scaledDensity / metrics.density;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
