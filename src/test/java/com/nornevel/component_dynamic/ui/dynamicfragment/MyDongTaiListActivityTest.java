/*
 * Checks the moment list screen in its two modes: type 4 lists the signed-in member's own moments
 * under 我的动态, and type 5 lists the member given by tuid under 个人主页. Adapter position 0 is a header
 * with the text and video counts, so data entry n sits at position n + 1. The tests check that a
 * like lands on the right data entry and that a later page that failed can be retried from the
 * footer.
 */
package com.nornevel.component_dynamic.ui.dynamicfragment;

import static com.nornevel.component_dynamic.ui.dynamicfragment.DynamicFragmentTest.scrolledRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.prinelio.base_code.http.HttpClient;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;

/** My moments (type 4, from 我的) and another member's (type 5, tuid), with the header counts. */
public class MyDongTaiListActivityTest extends AppTest {

    @Test
    public void myMomentsAndAnotherMembersOpenWithTheirCounts() throws Exception {
        int me = signUp("13933330001", "secret1").getUserid();
        server.addMoment(me, 2, "我的第一条");
        // tuid is 0 because type 4 lists the signed-in member's own moments.
        MyDongTaiListActivity mine = launch(MyDongTaiListActivity.class, new Intent().putExtra("type", 4).putExtra("tuid", 0));
        assertTrue(waitUntil(() -> mine.getAdapter().getData().size() == 1));
        assertTrue(DynamicFragmentTest.shown(mine.getWindow().getDecorView(), "我的动态") != null);
        View head = scrolledRow(mine.findViewById(R.id.recycler_view), 0);
        // One moment of this member's own, so the header reads 1 and 0.
        assertEquals("1", text(head, R.id.tv_textsun));
        assertEquals("0", text(head, R.id.tv_videosun));
        assertEquals("我的第一条", text(scrolledRow(mine.findViewById(R.id.recycler_view), 1), R.id.tv_content));

        MyDongTaiListActivity other = launch(MyDongTaiListActivity.class, new Intent().putExtra("type", 5).putExtra("tuid", 1));
        // User 1 has two moments, counted 2 and 1 in the header.
        assertTrue(waitUntil(() -> other.getAdapter().getData().size() == 2));
        assertTrue(DynamicFragmentTest.shown(other.getWindow().getDecorView(), "个人主页") != null);
        View otherHead = scrolledRow(other.findViewById(R.id.recycler_view), 0);
        assertEquals("2", text(otherHead, R.id.tv_textsun));
        assertEquals("1", text(otherHead, R.id.tv_videosun));
        View first = scrolledRow(other.findViewById(R.id.recycler_view), 1);
        // On another member's list each row hides love and follow.
        assertEquals(View.GONE, first.findViewById(R.id.rl_love).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_about).getVisibility());
        // a like from the row lands on that row (the header takes position 0)
        first.findViewById(R.id.rl_zan).performClick();
        assertTrue(waitUntil(() -> "1".equals(text(scrolledRow(other.findViewById(R.id.recycler_view), 1), R.id.tv_zan))));
        // The liked row sits at position 1 but is data entry 0, so entry 0 gets the like and entry
        // 1 stays at 0.
        assertEquals(1, other.getAdapter().getData().get(0).getLikes());
        assertEquals(0, other.getAdapter().getData().get(1).getLikes());
    }

    @Test
    public void aLaterPageThatFailsCanBeLoadedAgainFromTheFooter() throws Exception {
        signUp("13933330002", "secret1");
        // Nine more on user 1's two moments make 11: a first page of ten and one more on the next
        // page.
        for (int i = 0; i < 9; i++) server.addMoment(1, 1, "动态" + i);
        MyDongTaiListActivity other = launch(MyDongTaiListActivity.class, new Intent().putExtra("type", 5).putExtra("tuid", 1));
        RecyclerView list = other.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> other.getAdapter().getData().size() == 10));
        HttpClient.setServer("http://127.0.0.1:1");
        // Positions 0 to 10 hold the header and ten moments, so 11 is the footer; laying it out
        // asks for the next page, which fails against port 1.
        scrolledRow(list, 11);
        assertTrue(waitUntil(() -> "加载失败，请点我重试".equals(((TextView) scrolledRow(list, 11)).getText().toString())));
        HttpClient.setServer(server.url());
        // Tapping the failed footer retries the page, after which the list holds all 11 moments.
        scrolledRow(list, 11).performClick();
        assertTrue(waitUntil(() -> scrolledRow(list, 11) != null && other.getAdapter().getData().size() == 11));
    }
}
