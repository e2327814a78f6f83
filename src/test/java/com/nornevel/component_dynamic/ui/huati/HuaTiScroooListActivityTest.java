/*
 * Opens a topic's page with tid 1 and checks its header texts, its first two moments in order, and
 * the back button. The second test adds seven moments so the first load fills a page, and the next
 * page is asked for when the list's end comes into view.
 */
package com.nornevel.component_dynamic.ui.huati;

import static com.nornevel.component_dynamic.ui.dynamicfragment.DynamicFragmentTest.scrolledRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.adapter.AdapterTree;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;

/** A topic's page, opened with the tid the Discover topic cards pass. */
public class HuaTiScroooListActivityTest extends AppTest {

    @Test
    public void topicPageShowsItsHeaderAndMomentsAndGoesBack() throws Exception {
        HuaTiScroooListActivity page = launch(HuaTiScroooListActivity.class, new Intent().putExtra("tid", 1));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Rows come from the server, so the test waits for at least the two moments of topic 1
        // before reading the header.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() >= 2));
        assertEquals("周末去哪儿", text(page.getWindow().getDecorView(), R.id.tv_titlename));
        assertEquals("2人参加", text(page.getWindow().getDecorView(), R.id.tv_peoplesize));
        assertEquals("分享你的周末时光", text(page.getWindow().getDecorView(), R.id.tv_context));
        assertEquals("弹一首《晴天》送给大家", text(scrolledRow(list, 0), R.id.tv_content));
        assertEquals("周末去白云山走了走，空气真好", text(scrolledRow(list, 1), R.id.tv_content));
        page.findViewById(R.id.im_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFullFirstPageLoadsTheNextOneAtTheEnd() throws Exception {
        // The seven added moments join the two already in the topic, making nine in all.
        for (int i = 0; i < 7; i++) server.addMoment(2, 1, "周末动态" + i);
        HuaTiScroooListActivity page = launch(HuaTiScroooListActivity.class, new Intent().putExtra("tid", 1));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AdapterTree moments = (AdapterTree) list.getAdapter();
        // Nine moments give a first page of eight. Scrolling to position 8, just past the last,
        // asks for the next page, which adds the ninth: the oldest moment, "周末去白云山走了走，空气真好".
        assertTrue(waitUntil(() -> moments.getData().size() == 8));
        scrolledRow(list, 8);
        assertTrue(waitUntil(() -> moments.getData().size() == 9));
        assertEquals("周末去白云山走了走，空气真好", text(scrolledRow(list, 8), R.id.tv_content));
    }
}
