package com.nornevel.component_mine.ui.orderpromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;

import java.util.List;

public class OrderPromotionActivityTest extends AppTest {

    /** My invitee ordered VIP twice and paid once: the five tabs list what the stand-in holds. */
    @Test
    public void tabsListTheOrdersOfMyTeam() throws Exception {
        signUp("13900001471", "secret1");
        register("13900001472", "secret1", "13900001471");
        String buyer = "" + server.userId("13900001472");
        post("/Api/User/toVip", "userid", buyer, "month", "30");
        // Only the first order is marked paid; the second stays as placed.
        server.markPaid(server.lastOrder(Integer.parseInt(buyer)));
        post("/Api/User/toVip", "userid", buyer, "month", "90");

        OrderPromotionActivity screen = launch(OrderPromotionActivity.class, new Intent());
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        assertEquals(5, tabs.size());
        // Row counts by tab index: both orders on tab 0, and one each on tabs 1, 2 and 4.
        int[] expected = {2, 1, 1, 0, 1};
        assertTrue(waitUntil(() -> {
            // The five tabs load on their own, so one poll checks them all until every count
            // matches.
            for (int i = 0; i < 5; i++) if (list(tabs.get(i)).getAdapter().getItemCount() != expected[i]) return false;
            return true;
        }));
        // Tab 1's single row is the month 90 order, which is titled as three months.
        assertEquals("开通VIP会员 3个月", text(row(list(tabs.get(1)), 0), R.id.tv_title));
    }

    /** Eleven orders of my invitee: the first page lists ten, scrolling to the end brings the eleventh. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        signUp("13900001481", "secret1");
        register("13900001482", "secret1", "13900001481");
        for (int i = 0; i < 11; i++) post("/Api/User/toVip", "userid", "" + server.userId("13900001482"), "month", "30");

        OrderPromotionActivity screen = launch(OrderPromotionActivity.class, new Intent());
        RecyclerView all = list(screen.getSupportFragmentManager().getFragments().get(0));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) all.getAdapter();
        assertTrue(waitUntil(() -> adapter.getData().size() == 10));
        assertTrue(scrolledToEndUntil(all, () -> adapter.getData().size() == 11));
    }

    private static RecyclerView list(Fragment tab) {
        // getView is null until the fragment's view exists, so call this only on a launched
        // activity.
        return tab.getView().findViewById(R.id.recycler_view);
    }
}
