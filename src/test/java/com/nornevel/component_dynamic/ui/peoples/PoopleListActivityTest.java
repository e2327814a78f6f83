/*
 * Opens PoopleListActivity with a SearchBean passed as the "bean" extra. With `isnew` set to 1, it
 * checks that newcomers are paged to the end and that a row opens the member's homepage. It also
 * checks that a failing later page offers a retry, and that an unmatched nickname shows "暂无数据".
 */
package com.nornevel.component_dynamic.ui.peoples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.SearchBean;
import com.nornevel.component_dynamic.ui.selfinfo.SelfInfoActicity;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;


public class PoopleListActivityTest extends AppTest {

    private PoopleListActivity open(SearchBean bean) {
        return launch(PoopleListActivity.class, new Intent().putExtra("bean", bean));
    }

    @Test
    public void newcomersArePagedAndARowOpensTheirHomepage() throws Exception {
        // Twelve members, 13911160010 to 13911160021, are registered before the signed-up one.
        for (int i = 10; i < 22; i++) register("139111600" + i, "secret1");
        signUp("13911160099", "secret1");
        SearchBean newcomers = new SearchBean();
        newcomers.setIsnew(1);
        RecyclerView list = open(newcomers).findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> texts(list).contains("13911160010")));
        // scrolled to the end, the next page is asked for and added; the short page ends the paging
        assertTrue("rows: " + list.getAdapter().getItemCount(), scrolledToEndUntil(list, () -> texts(list).contains("13911160021")));
        // Twelve rows after paging show that the last page's rows were added once and that the
        // signed-up member is not among them.
        assertEquals(12, list.getAdapter().getItemCount());
        // `getChildAt(0)` is the first laid-out child, so the list is scrolled back until the
        // first newcomer is on screen again.
        list.scrollToPosition(0);
        waitUntil(() -> texts(list).contains("13911160010"));
        list.getChildAt(0).findViewById(R.id.ll_back).performClick();
        Intent home = nextStarted();
        assertEquals(SelfInfoActicity.class.getName(), home.getComponent().getClassName());
        assertEquals(server.userId("13911160010"), home.getIntExtra("tuid", 0));
    }

    @Test
    public void aLaterPageThatFailsOffersARetry() throws Exception {
        // Ten newcomers give the list a later page to ask for once the server has stopped.
        for (int i = 10; i < 20; i++) register("139111610" + i, "secret1");
        signUp("13911161099", "secret1");
        SearchBean newcomers = new SearchBean();
        newcomers.setIsnew(1);
        RecyclerView list = open(newcomers).findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> texts(list).contains("13911161010")));
        server.stop();
        assertTrue(scrolledToEndUntil(list, () -> texts(list).contains("加载失败，请点我重试")));
    }

    @Test
    public void noMatchShowsNoData() throws Exception {
        signUp("13911160001", "secret1");
        SearchBean nobody = new SearchBean();
        nobody.setNickname("没有这个人");
        View root = open(nobody).getWindow().getDecorView();
        // An empty result shows "暂无数据" on the screen and also as a toast.
        assertTrue(waitUntil(() -> texts(root).contains("暂无数据")));
        assertEquals("暂无数据", toast());
    }
}
