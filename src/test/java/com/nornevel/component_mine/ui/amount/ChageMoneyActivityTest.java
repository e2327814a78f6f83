/*
 * Exercises the purchase screen in its three modes, chosen by the int extra type: 0 for VIP
 * packages, 1 for star privileges and 2 for coin recharge. open waits for the package list to
 * load, and buy ticks one row's checkbox and presses the buy button. Each test then compares the
 * pay intent that was started with the member's latest order on the server.
 */
package com.nornevel.component_mine.ui.amount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.lib_pay.pay.DoPayActivity;

import org.junit.Test;

import java.util.Map;

public class ChageMoneyActivityTest extends AppTest {

    private ChageMoneyActivity open(int type) {
        ChageMoneyActivity screen = launch(ChageMoneyActivity.class, new Intent().putExtra("type", type));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // More than one item is required so that row 1 exists for buy.
        assertTrue(waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        return screen;
    }

    /** Ticks the package in the given row, presses 确定购买 and returns the pay screen it opens. */
    private Intent buy(ChageMoneyActivity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Scrolling first gives the row a view holder. A row that was never laid out has none, and
        // the lookup would return null.
        list.scrollToPosition(row);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null));
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ck_check).performClick();
        screen.findViewById(R.id.btn_qdgm).performClick();
        Intent pay = nextStarted();
        assertEquals(DoPayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    /**
     * Searches the view tree depth-first for a TextView whose text is exactly the given string.
     * This checks a mode's title without knowing its view id.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private Map<String, Object> lastOrder(int uid) {
        Map<String, Object> last = null;
        // Keeps the last orders row whose sn equals the member's latest order sn. It returns null
        // when the member has no order.
        for (Map<String, Object> o : server.rows("orders")) if (o.get("sn").equals(server.lastOrder(uid))) last = o;
        return last;
    }

    @Test
    public void vipPackageBecomesAnOrderAndItsPayScreenShowsTheTotal() throws Exception {
        int uid = signUp("13900002001", "secret1").getUserid();
        ChageMoneyActivity screen = open(0);
        // Pressing buy with no package ticked shows a toast and creates no order.
        screen.findViewById(R.id.btn_qdgm).performClick();
        assertEquals("请选择套餐", toast());
        assertEquals(null, server.lastOrder(uid));

        // Row 1 of the VIP list is the 90-day package priced 72, as the pay screen confirms.
        Intent pay = buy(screen, 1);
        assertEquals(server.lastOrder(uid), pay.getStringExtra("snlist"));
        assertEquals("vip", lastOrder(uid).get("kind"));
        assertEquals(90, lastOrder(uid).get("day"));
        DoPayActivity payScreen = launch(pay);
        assertEquals("72 元", ((TextView) payScreen.findViewById(com.prinelio.lib_pay.R.id.tv_money)).getText().toString());
    }

    @Test
    public void starPackageBecomesAStarOrder() throws Exception {
        int uid = signUp("13900002002", "secret1").getUserid();
        ChageMoneyActivity screen = open(1);
        assertTrue(shows(screen.getWindow().getDecorView(), "开通星级特权"));
        Intent pay = buy(screen, 0);
        assertEquals(server.lastOrder(uid), pay.getStringExtra("snlist"));
        assertEquals("star", lastOrder(uid).get("kind"));
        // The total travels as a string extra.
        assertEquals("60", pay.getStringExtra("total"));
    }

    @Test
    public void rechargePackageBecomesAnOrderForItsCoins() throws Exception {
        int uid = signUp("13900002003", "secret1").getUserid();
        ChageMoneyActivity screen = open(2);
        assertTrue(shows(screen.getWindow().getDecorView(), "充值幸福"));
        assertEquals(View.GONE, screen.findViewById(R.id.img_bank).getVisibility());
        Intent pay = buy(screen, 1);
        assertEquals(server.lastOrder(uid), pay.getStringExtra("snlist"));
        // Row 1 of the recharge list becomes an order for 300 coins at a total of 30.
        assertEquals(300, lastOrder(uid).get("fubi"));
        assertEquals("30", pay.getStringExtra("total"));
    }

    /** The first package ticked, then the next one down: the order is for the one ticked last. */
    @Test
    public void theLastTickedPackageIsOrdered() throws Exception {
        int uid = signUp("13900002004", "secret1").getUserid();
        ChageMoneyActivity screen = open(0);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ck_check).performClick();
        // settle lets the first tick finish before buy ticks row 1. The resulting order of 90 days
        // at 72 shows that the later tick replaced the earlier one.
        settle();
        Intent pay = buy(screen, 1);
        assertEquals(90, lastOrder(uid).get("day"));
        assertEquals("72", pay.getStringExtra("total"));
    }
}
