/*
 * Opens the store screen and waits for its data: the hotline text, the map page in the web view,
 * the store-photo strip and at least two matchmaker cards. Tapping a card's `qmui_rember` shows a
 * success dialog and stores a `matchmaker` row linking me to that card's member. `qmui_call` shows
 * the hotline number in a dialog.
 */
package com.nornevel.component_dynamic.ui.onlineshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class OnlineShopActivityTest extends AppTest {

    @Test
    public void storeShowsItsDataAndContactingTheMatchmakerIsConfirmed() throws Exception {
        int me = signUp("13911180001", "secret1").getUserid();
        OnlineShopActivity shop = launch(OnlineShopActivity.class, new Intent());
        TextView phone = shop.findViewById(R.id.tv_phone);
        // The hotline text is set only after the server replies, so the test waits for it before
        // checking the other views.
        assertTrue(waitUntil(() -> "爱情热线：020-88886666".equals(phone.getText().toString())));
        assertEquals(server.url() + "/Mobile/Index/map.html", shadowOf((WebView) shop.findViewById(R.id.web_map)).getLastLoadedUrl());
        assertTrue(texts(shop.findViewById(R.id.recycler_horizontal)).contains("门店环境"));
        RecyclerView people = shop.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> people.getChildCount() >= 2));

        View card = people.getChildAt(0);
        String name = ((TextView) card.findViewById(R.id.tv_name)).getText().toString();
        card.findViewById(R.id.qmui_rember).performClick();
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("联系成功，我们将尽快与您取得联系")));
        Map<String, Object> asked = server.rows("matchmaker").get(0);
        // `assertEquals(Object, Object)` compares a boxed Integer with the stored value, so the
        // server must hold `uid` as an Integer.
        assertEquals(me, asked.get("uid"));
        // The card's shown name must be the nickname of the member whose id was stored as `tuid`.
        assertEquals(name, server.user((Integer) asked.get("tuid")).get("nickname"));

        shop.findViewById(R.id.qmui_call).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("020-88886666"));
    }
}
