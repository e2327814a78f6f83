/*
 * Covers GiftActivity's received and sent tabs. `rosesFrom` registers a second member, credits
 * them 10 幸福币 per rose and posts `useGift` once per rose, so the signed-up member already has
 * gifts when the screen opens. `list`, `shows` and `dialog` read a tab's RecyclerView, a visible
 * text, and a dialog fragment's view by tag. The tests cover listing and sending a gift back, a
 * screen destroyed before another opens, a failing later page, and the empty lists.
 */
package com.nornevel.component_dynamic.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.ui.selfinfo.SelfInfoActicity;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class GiftActivityTest extends AppTest {

    private static RecyclerView list(GiftFragment tab) {
        return tab.getView().findViewById(R.id.recycler_view);
    }

    /** Whether a visible text of the view (or below it) reads so. */
    private static boolean shows(View view, String text) {
        // Only the visibility flag is checked, so text below a GONE or INVISIBLE view never
        // counts, even when the text view itself is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static View dialog(GiftActivity page, String tag) {
        Fragment dialog = page.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null while no fragment with that tag is added, so `waitUntil` can poll until the
        // dialog opens.
        return dialog == null ? null : dialog.getView();
    }

    /** A member registered now sends me that many roses (10 幸福币 each); returns their id. */
    private int rosesFrom(String phone, int me, int count) throws Exception {
        register(phone, "secret2");
        int other = server.userId(phone);
        // The credit covers exactly the gifts sent: for example, a count of 11 credits 110, enough
        // for eleven roses at 10 each.
        server.addFubi(other, 10 * count);
        // Each post sends gift 1 from the new member (`userid`) to me (`tuid`).
        for (int i = 0; i < count; i++) post("/Api/User/useGift", "userid", "" + other, "gid", "1", "tuid", "" + me);
        return other;
    }

    @Test
    public void receivedGiftIsListedAndSendingOneBackIsStoredAndSent() throws Exception {
        int me = signUp("13900000031", "secret1").getUserid();
        int other = rosesFrom("13900000032", me, 1);
        server.addFubi(me, 20);

        GiftActivity page = launch(GiftActivity.class, new Intent());
        RecyclerView received = list(page.receivedFragment);
        assertTrue(waitUntil(() -> received.getChildCount() > 0));
        settle();
        // After settling, the one rose sent must give exactly one row, not a duplicate from a
        // second load.
        assertEquals(1, received.getAdapter().getItemCount());
        View row = received.getChildAt(0);
        assertEquals("13900000032", text(row, R.id.tv_nickname));
        assertEquals("送了价值10幸福币的玫瑰", text(row, R.id.tv_dt));
        assertTrue(shows(row.findViewById(R.id.ll_hai), "回送礼物"));

        row.findViewById(R.id.img_head).performClick();
        Intent homepage = nextStarted();
        assertEquals(SelfInfoActicity.class.getName(), homepage.getComponent().getClassName());
        assertEquals(other, homepage.getIntExtra("tuid", 0));

        row.findViewById(R.id.ll_hai).performClick();
        // Tapping "回送礼物" opens the dialog tagged "1", whose pager must hold one page of gifts
        // before its RecyclerView is read.
        assertTrue(waitUntil(() -> dialog(page, "1") != null && ((ViewPager) dialog(page, "1").findViewById(R.id.vp_action)).getChildCount() == 1));
        RecyclerView gifts = (RecyclerView) ((ViewPager) dialog(page, "1").findViewById(R.id.vp_action)).getChildAt(0);
        assertTrue(waitUntil(() -> gifts.getChildCount() == 4));
        // The gift at position 1 is the chocolate. Choosing it opens the confirmation tagged "2",
        // whose submit sends the gift.
        gifts.getChildAt(1).performClick();
        assertTrue(waitUntil(() -> dialog(page, "2") != null));
        assertEquals("你要把巧克力送给Ta吗？", text(dialog(page, "2"), R.id.tv_gifName));
        dialog(page, "2").findViewById(R.id.qmui_submit).performClick();
        assertTrue(waitUntil(() -> "赠送礼物成功".equals(toast())));
        // The send is checked in the server's `gifts` table: the first row goes from me to the
        // other member with gid 2.
        Map<String, Object> sent = server.rows("gifts").get(0);
        assertEquals(me, ((Number) sent.get("from")).intValue());
        assertEquals(other, ((Number) sent.get("to")).intValue());
        assertEquals(2, ((Number) sent.get("gid")).intValue());

        // A fresh screen is opened so the sent tab loads the new gift; pager item 1 is the sent
        // tab.
        GiftActivity again = launch(GiftActivity.class, new Intent());
        ((ViewPager) again.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView sentList = list(again.sentFragment);
        assertTrue(waitUntil(() -> sentList.getChildCount() > 0));
        assertEquals("收到了价值20幸福币的巧克力", text(sentList.getChildAt(0), R.id.tv_dt));
        assertTrue(shows(sentList.getChildAt(0).findViewById(R.id.ll_hai), "再送一个"));
    }

    @Test
    public void aClosedGiftScreenNoLongerAnswersASendBack() throws Exception {
        int me = signUp("13900000034", "secret1").getUserid();
        rosesFrom("13900000035", me, 1);
        // A first GiftActivity is built, set up and destroyed before the second opens. The test
        // has no assertion after `settle()`, so it fails only if the work pending after the
        // send-back dialog opens throws.
        Robolectric.buildActivity(GiftActivity.class, new Intent()).setup().destroy();

        GiftActivity page = launch(GiftActivity.class, new Intent());
        RecyclerView received = list(page.receivedFragment);
        assertTrue(waitUntil(() -> received.getChildCount() > 0));
        received.getChildAt(0).findViewById(R.id.ll_hai).performClick();
        assertTrue(waitUntil(() -> dialog(page, "1") != null));
        settle();
    }

    @Test
    public void aLaterPageThatFailsOffersARetry() throws Exception {
        int me = signUp("13900000036", "secret1").getUserid();
        // Eleven roses give the received list a later page to ask for when it is scrolled to its
        // end.
        rosesFrom("13900000037", me, 11);
        GiftActivity page = launch(GiftActivity.class, new Intent());
        RecyclerView received = list(page.receivedFragment);
        assertTrue(waitUntil(() -> received.getChildCount() > 0));
        // The server stops only after the first page shows, so just the later page fails and
        // offers "加载失败，请点我重试".
        server.stop();
        assertTrue(scrolledToEndUntil(received, () -> texts(received).contains("加载失败，请点我重试")));
    }

    @Test
    public void emptyGiftListsSayNoGiftYet() throws Exception {
        signUp("13900000033", "secret1");
        GiftActivity page = launch(GiftActivity.class, new Intent());
        // An empty list shows "暂未收到礼物" with no rows; the sent tab shows the same text when it is
        // empty.
        assertTrue(waitUntil(() -> shows(page.receivedFragment.getView(), "暂未收到礼物")));
        assertEquals(0, list(page.receivedFragment).getAdapter().getItemCount());
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(waitUntil(() -> shows(page.sentFragment.getView(), "暂未收到礼物")));
    }
}
