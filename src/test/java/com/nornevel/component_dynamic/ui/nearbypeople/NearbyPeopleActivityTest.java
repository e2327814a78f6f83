/*
 * Tests the nearby-people screen with a device located in central Guangzhou. `openNearby` signs
 * up, sets the location the AMap client reports, and launches MainActivity so the location is
 * saved as the app saves it. It then empties the queue of started intents and opens
 * NearbyPeopleActivity. The tests cover the map slots and an avatar tap, the list reached through
 * the title icon, paging with a retry after failure, and the server's message when no location was
 * saved.
 */
package com.nornevel.component_dynamic.ui.nearbypeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.ui.selfinfo.SelfInfoActicity;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.ui.main.MainActivity;
import com.prinelio.base_code.http.HttpClient;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.StandInServer;

public class NearbyPeopleActivityTest extends AppTest {

    /** The device is at Guangzhou's centre; the main screen's AMap location saves it as the app does. */
    private NearbyPeopleActivity openNearby(String phone) throws Exception {
        signUp(phone, "secret1");
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(23.13);
        here.setLongitude(113.28);
        // The location must be set before MainActivity is launched, since the main screen is what
        // saves it.
        AMapLocationClient.setDeviceLocation(here);
        launch(MainActivity.class, new Intent());
        // `settle()` lets the main screen's location work finish before the nearby screen asks the
        // server for people.
        settle();
        while (shadowOf(app).getNextStartedActivity() != null) ; // the main screen's permission request
        return launch(NearbyPeopleActivity.class, new Intent());
    }

    @Test
    public void mapSlotsShowThePeopleAroundAndAnAvatarOpensTheirHomepage() throws Exception {
        NearbyPeopleActivity nearby = openNearby("13911120001");
        View map = nearby.findViewById(R.id.img_1).getRootView();
        List<String> names = List.of("小雨", "阿杰", "晓晴", "大伟");
        assertTrue(waitUntil(() -> texts(map).containsAll(names)));
        // The person in slot 1 is not fixed, so their index in `names` is taken. Tapping `img_1`
        // must then open the homepage with tuid `slot + 1`: for example, "阿杰" at index 1 gives
        // tuid 2.
        int slot = names.indexOf(((TextView) nearby.findViewById(R.id.tv_name1)).getText().toString());
        assertTrue(nearby.findViewById(R.id.img_1).isShown());

        nearby.findViewById(R.id.img_1).performClick();
        Intent home = nextStarted();
        assertEquals(SelfInfoActicity.class.getName(), home.getComponent().getClassName());
        assertEquals(slot + 1, home.getIntExtra("tuid", 0));

        // someone new turns up near by; 换 asks again and shows them too
        register("13911120009", "secret1");
        // The new member's position is posted a little north of the device, so tapping `tv_huan`
        // asks the server again and their name (their phone number) appears among the slots.
        post("/Api/User/nearPeople", "userid", "" + server.userId("13911120009"), "latitude", "23.14", "longitude", "113.28", "rand", "1");
        nearby.findViewById(R.id.tv_huan).performClick();
        assertTrue(waitUntil(() -> texts(map).contains("13911120009")));
    }

    @Test
    public void titleIconSwitchesToTheListNearestFirst() throws Exception {
        NearbyPeopleActivity nearby = openNearby("13911120002");
        // `imMore` is a private field, read by reflection.
        ImageView icon = ReflectionHelpers.getField(nearby, "imMore");
        icon.performClick();
        // The result of `waitUntil` is not asserted; if the fragment is still missing, the next
        // statement fails with a NullPointerException.
        waitUntil(() -> nearby.getSupportFragmentManager().findFragmentByTag(NearbyFragment.class.getName()) != null);
        RecyclerView list = (RecyclerView) nearby.getSupportFragmentManager()
                .findFragmentByTag(NearbyFragment.class.getName()).getView().findViewById(R.id.recycler_view);
        // nearest first: the rows that fit on the screen
        assertTrue(waitUntil(() -> texts(list).containsAll(List.of("小雨", "1.0km", "阿杰", "晓晴"))));
        // The rows are checked in order of their place in `texts(list)`, which must follow
        // distance, nearest first.
        List<String> rows = texts(list);
        assertTrue(rows.indexOf("小雨") < rows.indexOf("阿杰") && rows.indexOf("阿杰") < rows.indexOf("晓晴"));
        // Once the list is shown, the map slot `img_1` is no longer shown.
        assertTrue(!nearby.findViewById(R.id.img_1).isShown());

        list.getChildAt(0).findViewById(R.id.ll_back).performClick();
        assertEquals(1, nextStarted().getIntExtra("tuid", 0));
    }

    @Test
    public void listAsksForTheNextPageAndARetryAsksAgainForOneThatFailed() throws Exception {
        // Seventeen extra people plus the four already near give 21, more than one page of the
        // list.
        peopleNearby(17);
        NearbyPeopleActivity nearby = openNearby("13911120004");
        ((ImageView) ReflectionHelpers.getField(nearby, "imMore")).performClick();
        waitUntil(() -> nearby.getSupportFragmentManager().findFragmentByTag(NearbyFragment.class.getName()) != null);
        RecyclerView list = (RecyclerView) nearby.getSupportFragmentManager()
                .findFragmentByTag(NearbyFragment.class.getName()).getView().findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> texts(list).contains("小雨")));
        // 21 people near by; the second page is asked for at the list's end while the server is away
        server.stop();
        // The server is stopped before scrolling, so the request for the second page fails and the
        // footer offers a retry.
        assertTrue(scrolledToEndUntil(list, () -> texts(list).contains("加载失败，请点我重试")));
        server = new StandInServer().start();
        HttpClient.setServer(server.url());
        // The new server has none of the earlier members, so the member and the seventeen people
        // are registered again before the retry.
        register("13911120004", "secret1");
        peopleNearby(17);
        View footer = list.getChildAt(list.getChildCount() - 1);
        // The last child must be the footer holding only the retry text, and tapping it asks for
        // the failed page again.
        assertEquals(List.of("加载失败，请点我重试"), texts(footer));
        footer.performClick();
        assertTrue(scrolledToEndUntil(list, () -> texts(list).contains("晓晴")));
    }

    /** Members who sent their place a kilometre north of the device. */
    private void peopleNearby(int count) throws Exception {
        // The phones run from "13911123010" upward. A count of 17 gives suffixes 10 to 26, each
        // posted at latitude 23.14.
        for (int i = 10; i < 10 + count; i++) {
            register("139111230" + i, "secret1");
            post("/Api/User/nearPeople", "userid", "" + server.userId("139111230" + i), "latitude", "23.14", "longitude", "113.28", "rand", "1");
        }
    }

    @Test
    public void withoutASavedLocationTheServersMessageIsShown() throws Exception {
        signUp("13911120003", "secret1");
        // MainActivity is never launched here, so no location was saved, and the screen toasts the
        // server's message "未获取到您的位置".
        launch(NearbyPeopleActivity.class, new Intent());
        assertTrue(waitUntil(() -> "未获取到您的位置".equals(toast())));
    }
}
