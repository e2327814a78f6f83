/*
 * Reads the screen width and the status bar height in pixels from the context's resources.
 */
package com.prinelio.base_code.utils;

import android.content.Context;

/**
 * desc: 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system dimension is missing, and the method then
        // returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
