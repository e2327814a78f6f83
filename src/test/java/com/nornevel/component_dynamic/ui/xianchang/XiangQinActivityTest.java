/*
 * Checks the event list. The two seeded events appear in server order, and tapping the second card
 * opens the detail screen with its title, type 1 and the event id. The detail screen's web view
 * then loads that event's page from the test server.
 */
package com.nornevel.component_dynamic.ui.xianchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class XiangQinActivityTest extends AppTest {

    @Test
    public void eventsAreListedAndACardOpensItsPage() throws Exception {
        signUp("13911150001", "secret1");
        XiangQinActivity events = launch(XiangQinActivity.class, new Intent());
        RecyclerView list = events.findViewById(R.id.recycler_view);
        // At least two cards must be laid out before they can be read by position.
        assertTrue(waitUntil(() -> list.getChildCount() >= 2));
        assertEquals("周六户外徒步交友", ((TextView) list.getChildAt(0).findViewById(R.id.tv_context)).getText().toString());
        assertEquals("周日读书分享会", ((TextView) list.getChildAt(1).findViewById(R.id.tv_context)).getText().toString());

        list.getChildAt(1).findViewById(R.id.card_back).performClick();
        Intent detail = shadowOf(events).getNextStartedActivity();
        assertEquals("活动详情", detail.getStringExtra("title"));
        assertEquals(1, detail.getIntExtra("type", 0));
        assertEquals(2, detail.getIntExtra("newsid", 0));
        // Launching the detail intent and reading its private webView field shows that the newsid
        // becomes part of the loaded page path.
        WebView web = ReflectionHelpers.getField(launch(detail), "webView");
        assertEquals(server.url() + "/Mobile/Active/detail/id/2.html", shadowOf(web).getLastLoadedUrl());
    }
}
