/*
 * Converts dp and sp values to pixels through TypedValue.applyDimension with the context's display
 * metrics. The sp form also scales with the user's font size setting. For example, 10dp at density
 * 2.0 gives 20.0f, unrounded.
 */
package com.nornevel.component_dynamic.ui.video.rangeseek.util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
