/*
 * Checks that a recharge, once paid on the test server, shows as the first row of the account
 * statement with its label and a signed amount. Sign-up, order creation and payment all happen
 * before the screen is launched, so the list's first load already includes the payment.
 */
package com.nornevel.component_mine.ui.amount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;

public class MineAccountDeatilListActivityTest extends AppTest {

    @Test
    public void statementListsAPaidRecharge() throws Exception {
        int uid = signUp("13900006001", "secret1").getUserid();
        // Creates a recharge order with price 6 for 60 fubi; the response's data.sn is the order
        // number the server then marks paid.
        String sn = post("/Api/User/toChange", "userid", "" + uid, "price", "6", "fubi", "60")
                .getAsJsonObject("data").get("sn").getAsString();
        server.markPaid(sn);
        MineAccountDeatilListActivity statement = launch(MineAccountDeatilListActivity.class, new Intent());
        RecyclerView list = statement.findViewById(R.id.recycler_view);
        // Rows appear only after the list's data arrives, so the test waits for a child view. The
        // row shows the fubi amount 60, not the price 6.
        assertTrue(waitUntil(() -> list.getChildCount() > 0));
        View row = list.getChildAt(0);
        assertEquals("充值60幸福币", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("+60", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
    }
}
