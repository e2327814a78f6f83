/*
 * Switches the status bar icons between dark and light by toggling the light-status-bar flag on
 * the window's decor view.
 */
package com.prinelio.base_code.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * desc: 状态栏图标颜色，dark 为 true 时用深色图标
 */
public class StatusBarUtil {

    public static void setDarkMode(Activity activity, boolean dark) {
        // That flag only exists from Android M on, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // The flag is set or cleared alone, so any other system UI flags already on the view
            // are kept.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
