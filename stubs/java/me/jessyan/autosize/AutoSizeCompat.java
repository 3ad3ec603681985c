package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for AndroidAutoSize (not served by Maven Central): the one called member. It scales the
 * resources' density so that the screen width counts as the given number of design units.
 */
public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityBaseOnWidth(Resources resources, float designWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.widthPixels / designWidth;
        float fontScale = metrics.density == 0 ? 1f : metrics.scaledDensity / metrics.density;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
