/*
 * Checks that ScreenAdapter.adaptScreen rewrites the display metrics so the screen is 360 dp wide
 * on any device, with densityDpi kept at 160 times the density.
 */
package com.prinelio.base_code.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenAdapterTest {
    @Test
    public void screenIsAlways360DpWide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenAdapter.adaptScreen(activity, activity.getApplication());
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide screen passes only with density 3.0, and densityDpi must
        // then be 480.
        assertEquals(360f, m.widthPixels / m.density, 0.5f);
        assertEquals((int) (160 * m.density), m.densityDpi);
    }
}
