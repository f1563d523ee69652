/*
 * Converts density-independent pixels to whole screen pixels by multiplying by the display density
 * and rounding to the nearest integer.
 */
package com.dramerex.lib_common.utils;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // At density 2.75, 10 dp gives 27.5, which Math.round turns into 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
