/*
 * Checks the income ranking. Referrers earn from the paid VIP orders of members they referred, and
 * the screen shows the rank, the total and a row per earner. The second test builds a chain of
 * nine members, each referred by the one before, so that nine different referrers earn and the
 * ranking must page eight at a time.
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

public class AmountShouyiActivityTest extends AppTest {

    @Test
    public void rankingShowsTheReferrersIncomeFromAPaidOrder() throws Exception {
        int me = signUp("13900007001", "secret1").getUserid();
        register("13900007002", "secret2", "" + me);
        // A 90-day order earns the referrer 7.20, against 3.00 for a 30-day order in the details
        // test.
        server.markPaid(post("/Api/User/toVip", "userid", "" + server.userId("13900007002"), "month", "90")
                .getAsJsonObject("data").get("sn").getAsString());

        AmountShouyiActivity ranking = launch(AmountShouyiActivity.class, new Intent());
        RecyclerView list = ranking.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        // The header shows the member's own rank and total.
        assertEquals("1名", ((TextView) ranking.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("7.20元", ((TextView) ranking.findViewById(R.id.tv_priceall)).getText().toString());
        assertEquals("13900007001", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    /** Nine members earned today: the first page ranks eight, scrolling to the end brings the ninth. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        int parent = signUp("13900007010", "secret1").getUserid();
        for (int i = 11; i <= 19; i++) {   // each member, referred by the one before, pays once
            // Appending i from 11 to 19 gives nine distinct phone numbers.
            String phone = "139000070" + i;
            register(phone, "secret2", "" + parent);
            // parent moves on to the new member, so the next member registers under this one. The
            // nine orders therefore credit nine different referrers: the signed-up member and the
            // first eight registered members.
            parent = server.userId(phone);
            server.markPaid(post("/Api/User/toVip", "userid", "" + parent, "month", "30")
                    .getAsJsonObject("data").get("sn").getAsString());
        }

        AmountShouyiActivity ranking = launch(AmountShouyiActivity.class, new Intent());
        RecyclerView list = ranking.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitUntil(() -> adapter.getData().size() == 8));
        assertTrue(scrolledToEndUntil(list, () -> adapter.getData().size() == 9));
    }
}
