/*
 * Makes dp values scale with screen width, so a design 360 dp wide fills the screen exactly. It
 * rewrites density, scaledDensity and densityDpi in both the application's and the activity's
 * DisplayMetrics. The first call records the system's original values and registers a callback
 * that follows font-size changes. The change affects only resources resolved after the call, so it
 * has to run for each activity before its views are inflated.
 */
package com.prinelio.base_code.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * desc: 适配屏幕分辨率（非 刘海，折叠屏）
 */

public class ScreenAdapter {

    /**
     * Zero means not yet recorded; adaptScreen relies on that to record the originals and register
     * the callback only once.
     */
    private static float baseDensity= 0f;
    private static float baseScaledDensity= 0f;

    //设计基准图的宽度
    private static float baseDesignWidth = 360f;

    public static void adaptScreen(Activity activity,final Application application) {
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        /*
            记录系统原始的 density 与 scaledDensity，并跟随字体大小变化
         */
        if (baseDensity == 0){
            baseDensity = appDisplayMetrics.density;
            baseScaledDensity = appDisplayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale>0){
                        // Refreshes the scaled density so the ratio used below keeps following the
                        // user's font size.
                        baseScaledDensity=application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        //计算出适配屏幕的缩放比例
        final float targetDensity = appDisplayMetrics.widthPixels / baseDesignWidth;
        // Example: a screen 1080 px wide gives density 1080 / 360 = 3.0 and densityDpi 480. If
        // baseScaledDensity / baseDensity is 1.15, scaledDensity becomes 3.45.
        final float targetScaledDensity = targetDensity * (baseScaledDensity/baseDensity);
        final int targetDensityDpi = (int) (160*targetDensity);

        //强制修改 Metrics 中与屏幕密度有关的参数 --一般 以下3个参数就可以了
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        //强制修改要适配 Activity 的 Metrics
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        // The activity has its own Resources, so its metrics are changed as well as the
        // application's.
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;


    }


}
