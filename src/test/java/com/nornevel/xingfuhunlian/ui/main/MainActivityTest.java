/*
 * Exercises MainActivity's tab pager, publish panel and start-up work. The helpers reach the row
 * of tab views, the pager, and the adapter's fragment for an index. A logged-out user sees one
 * recommendation per server user, and the fifth tab sends them to login without switching pages; a
 * logged-in member reaches page 4. An OpenPublicEvent on EventBus shows PublishFragment, any key
 * closes it, and then back shows the exit prompt. At start-up a failed location shows a toast;
 * with a device location set, the coordinates are saved, the update dialog shows, and a denied
 * storage permission finishes the screen.
 */
package com.nornevel.xingfuhunlian.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.nornevel.component_dynamic.ui.home.HomeFragment;
import com.nornevel.component_mine.ui.mine.MineFragment;
import com.nornevel.xingfuhunlian.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.ui.login.LoginActivity;
import com.prinelio.base_code.bean.event.OpenPublicEvent;
import com.prinelio.base_code.utils.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    private static ViewGroup tabs(MainActivity main) {
        // The tab container's first child holds one view per tab, so getChildAt(4) on it is the
        // fifth tab.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0);
    }

    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.vp_main);
    }

    private static Fragment page(MainActivity main, int index) {
        return ((FragmentPagerAdapter) pager(main).getAdapter()).getItem(index);
    }

    @Test
    public void loggedOutUserBrowsesRecommendationsAndIsSentToLoginFromMine() {
        // Counted before launch, so the list is expected to show one row per user row on the
        // server, with no members added by this test.
        int members = server.rows("users").size();
        MainActivity main = launch(MainActivity.class, new Intent());
        Fragment home = page(main, 0);
        assertTrue(waitUntil(() -> home.getView() != null
                && ((RecyclerView) home.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == members));

        tabs(main).getChildAt(4).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The pager stays on page 0, because for a logged-out user the fifth tab opens login
        // instead of switching.
        assertEquals(0, pager(main).getCurrentItem());
    }

    @Test
    public void loggedInMemberReachesTheMinePage() throws Exception {
        signUp("13900000103", "secret1");
        MainActivity main = launch(MainActivity.class, new Intent());
        tabs(main).getChildAt(4).performClick();
        assertEquals(4, pager(main).getCurrentItem());
        assertTrue(page(main, 4) instanceof MineFragment);
        assertTrue(page(main, 0) instanceof HomeFragment);
    }

    @Test
    public void publishPanelOpensOnTheEventAndAnyKeyClosesItThenBackAsksAgain() {
        MainActivity main = launch(MainActivity.class, new Intent());
        EventBus.getDefault().post(new OpenPublicEvent(true));
        assertTrue(waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frament) instanceof PublishFragment));

        // A volume key, not back, still closes the panel; settle lets the fragment's removal
        // finish before it is checked.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        settle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frament));
        // The key that only closed the panel must not show the exit prompt.
        assertNotEquals("再按一次退出程序", toast());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With the panel gone, back goes to the exit prompt, asserted at once because the toast is
        // shown during the key event.
        assertEquals("再按一次退出程序", toast());
    }

    @Test
    public void startUpLocatesOffersTheUpdateAndADeniedPermissionClosesTheScreen() throws Exception {
        signUp("13900000104", "secret1"); // logged in, the centre info loads without a toast of its own
        MainActivity first = launch(MainActivity.class, new Intent());
        // No device location is set yet, so locating fails and shows its toast; this first screen
        // is finished before the second launch.
        assertTrue(waitUntil(() -> "定位失败".equals(toast())));
        first.finish();

        // The server reports a version high enough that the second start-up is expected to offer
        // an update dialog.
        server.setVersion(999, "9.9");
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(31.5);
        here.setLongitude(121.5);
        here.setAddress("上海市黄浦区");
        // The device location is static and would outlive this test, so the finally block sets it
        // back to null.
        AMapLocationClient.setDeviceLocation(here);
        try {
            MainActivity main = launch(MainActivity.class, new Intent());
            // The coordinates are saved as strings, so a latitude of 31.5 is read back as "31.5".
            assertTrue(waitUntil(() -> "31.5".equals(PrefsUtils.getLatitude(app))));
            assertEquals("121.5", PrefsUtils.getLongitude(app));
            assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing()));

            // The rationale flag is set before the result is delivered, so it is already set when
            // the screen handles the denial.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            // The denial goes straight to the permission fragment found by its tag, as the system
            // would deliver the answer to the request.
            main.getSupportFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("已拒绝权限请求", toast());
            // The denial toast and the finishing screen are both checked at once, with no wait.
            assertTrue(main.isFinishing());
        } finally {
            AMapLocationClient.setDeviceLocation(null);
        }
    }
}
