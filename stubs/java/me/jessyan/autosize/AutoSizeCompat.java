package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for the AndroidAutoSize library (not served by Maven Central), with the one call the
 * screens make: scale the resources' density so that the screen's width measures designWidth dp.
 */
public class AutoSizeCompat {

    public static void autoConvertDensityBaseOnWidth(Resources resources, float designWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float fontScale = metrics.scaledDensity / metrics.density;
        float density = metrics.widthPixels / designWidth;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
