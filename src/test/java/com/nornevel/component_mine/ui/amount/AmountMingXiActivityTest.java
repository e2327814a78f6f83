/*
 * Checks the referral income details. A member signs up and registers a second member with the
 * first member's id as referrer, and the second member's paid VIP order gives the first member one
 * income row. The second test pays nine such orders to check that the list loads eight rows per
 * page.
 */
package com.nornevel.component_mine.ui.amount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;

public class AmountMingXiActivityTest extends AppTest {

    @Test
    public void detailsListTheIncomeFromAReferredMembersOrder() throws Exception {
        int me = signUp("13900008001", "secret1").getUserid();
        // The third argument is the referrer id, which credits the second member's orders to me.
        register("13900008002", "secret2", "" + me);
        // toVip creates an order and returns its sn. markPaid settles that order, and settling it
        // is what produces the income.
        server.markPaid(post("/Api/User/toVip", "userid", "" + server.userId("13900008002"), "month", "30")
                .getAsJsonObject("data").get("sn").getAsString());

        AmountMingXiActivity details = launch(AmountMingXiActivity.class, new Intent());
        RecyclerView list = details.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        // A 30-day order earns the referrer 3.00, shown with two decimals.
        assertEquals("3.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        assertEquals("13900008002 开通VIP会员 1个月", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    /** Nine incomes today: the first page shows eight, scrolling to the end brings the ninth. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        int me = signUp("13900008011", "secret1").getUserid();
        register("13900008012", "secret2", "" + me);
        // Nine paid orders from the same referred member produce nine income rows for me.
        for (int i = 0; i < 9; i++) {
            server.markPaid(post("/Api/User/toVip", "userid", "" + server.userId("13900008012"), "month", "30")
                    .getAsJsonObject("data").get("sn").getAsString());
        }

        AmountMingXiActivity details = launch(AmountMingXiActivity.class, new Intent());
        RecyclerView list = details.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Counts are read from the adapter's data rather than from laid-out children, because not
        // every row needs to be on screen.
        assertTrue(waitUntil(() -> adapter.getData().size() == 8));
        assertTrue(scrolledToEndUntil(list, () -> adapter.getData().size() == 9));
    }
}
