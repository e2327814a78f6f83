// Stand-in for sunfusheng GlideImageView 1.x (not served for android.support): screen size.
package com.sunfusheng.glideimageview.util;

import android.content.Context;

public class DisplayUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
