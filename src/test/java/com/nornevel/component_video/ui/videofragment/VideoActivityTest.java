/*
 * Checks the video screen's channel tabs against the server's data. The tab helper selects a tab,
 * runs the looper for a while, and then takes the fragment the pager holds at that index. One test
 * posts nine type-1 uploads and follows the paging from a first page of 8 rows to 10 rows after
 * scrolling to the end. The other test checks that tabs 0, 2 and 7 show their expected rows or the
 * empty-list text.
 */
package com.nornevel.component_video.ui.videofragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornevel.component_video.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;


public class VideoActivityTest extends AppTest {

    /** Picks the tab and returns the list page it shows. */
    private View tab(VideoActivity screen, int index) {
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(index).select();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // settle gives the pager time to switch pages and lets the fragment create its view before
        // the fragment is fetched through instantiateItem.
        settle();
        return ((fragmentVideoList) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    @Test
    public void aChannelTabListsItsVideosPageByPage() throws Exception {
        int uid = signUp("13900001240", "secret1").getUserid();
        // Nine uploads of type 1 by the new member, with topics and file paths numbered 1 to 9.
        for (int i = 1; i <= 9; i++) {
            post("/Api/Prop/upVideo", "userid", "" + uid, "type", "1", "topic", "佛法" + i, "files", "/video/f" + i + ".mp4");
        }
        VideoActivity screen = launch(VideoActivity.class, new Intent());
        View page = tab(screen, 1);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AdapterfragmentVideo adapter = (AdapterfragmentVideo) list.getAdapter();
        // Eight rows is the first page; the nine uploads alone already exceed it, so only part of
        // the channel arrives at first.
        assertTrue(waitUntil(() -> adapter.getData().size() == 8));
        assertTrue(texts(list).contains("佛法9"));
        // Scrolling to the last adapter position, the load-more row, asks for the next page;
        // growing from 8 to 10 means the second answer held two rows.
        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(waitUntil(() -> adapter.getData().size() == 10));
        // Position 9 is the tenth row, the last one loaded, and it must be a video the server held
        // besides the nine uploads.
        list.scrollToPosition(9);
        assertTrue(waitUntil(() -> texts(list).contains("晨读一刻")));
    }

    @Test
    public void tabsAskForTheirTypesAndAnEmptyChannelSaysNoData() throws Exception {
        VideoActivity screen = launch(VideoActivity.class, new Intent());
        View all = tab(screen, 0);
        // The first tab must show both seeded titles, which the later tabs split between them.
        assertTrue(waitUntil(() -> texts(all).contains("晨读一刻") && texts(all).contains("山间小景")));
        View dao = tab(screen, 2);
        // Tab 2's channel has no videos on the server, so its list shows only the empty-state
        // text.
        assertTrue(waitUntil(() -> texts(dao).contains("暂无数据")));
        View other = tab(screen, 7); // 其他 asks for type 6
        assertTrue(waitUntil(() -> texts(other).contains("山间小景")));
    }
}
