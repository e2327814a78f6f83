/*
 * Drives the 动态 tab of the main screen against the test server. It covers the hot and followed
 * lists with their rows, shortcuts, paging, empty and error states. It also checks that counts
 * changed in the detail screen show up in the list. open builds the main activity once per test
 * and finds the list fragment for a type among the main screen's fragments and their children.
 * scrolledRow lays a list out on a tall screen to reach a row. Results are read from the screen
 * and from the server's tables through rows.
 */
package com.nornevel.component_dynamic.ui.dynamicfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.DongTaiBean;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The moment lists and the counts kept in step with the detail screen, from the 动态 tab of the main screen. */
public class DynamicFragmentTest extends AppTest {
    /**
     * Built by the first open in a test and reused by later open and list calls, which search its
     * fragments.
     */
    private MainActivity main;

    /** Waits while letting frames run (layout of the pagers and lists). */
    static boolean until(BooleanSupplier cond) {
        // Each poll first runs 16 ms of the main looper, about one frame at 60 fps, so posted
        // layouts and callbacks run between checks.
        return waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return cond.getAsBoolean();
        });
    }

    private DynamicFragmentList list(int type) {
        // A one-element array lets the lambda store the result; it stays null if the wait gives
        // up.
        DynamicFragmentList[] found = new DynamicFragmentList[1];
        until(() -> {
            List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
            // Child fragments are searched too, because the lists may sit inside another fragment;
            // fragments without a host are skipped.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.getHost() != null) all.addAll(f.getChildFragmentManager().getFragments());
            for (Fragment f : all) {
                // A match needs the type argument and a created view; a later match replaces an
                // earlier one.
                if (f instanceof DynamicFragmentList && f.getArguments().getInt("type") == type && f.getView() != null) found[0] = (DynamicFragmentList) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The 动态 tab's list of this type once it shows rows (or its answer arrived). */
    private DynamicFragmentList open(int type) {
        // Created lazily, so each test has one main screen however many lists it opens.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DynamicFragmentList l = list(type);
        assertNotNull(l);
        // The wait's result is not asserted, so a list that stays empty is still returned when the
        // wait ends.
        until(() -> !l.getAdapterTree().getData().isEmpty());
        return l;
    }

    /** The next screen started, past the main screen's permission request (an intent with no class). */
    private Intent screen() {
        Intent next;
        // Skips every intent that has no component; a null from nextStarted ends the loop and is
        // returned.
        do next = nextStarted(); while (next != null && next.getComponent() == null);
        return next;
    }

    /** The row at this adapter position as drawn on a tall screen. */
    public static View scrolledRow(View root, int pos) {
        // Accepts either the RecyclerView itself or a view holding one with id recycler_view.
        RecyclerView rv = root instanceof RecyclerView ? (RecyclerView) root : root.findViewById(R.id.recycler_view);
        rv.scrollToPosition(pos);
        // An exact 1080 x 6000 px measure and layout makes the list bind the row scrolled to, and
        // its neighbours, without a real window; a row that was not laid out gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    /** The intent as a phone hands it over: parcelled, so the screen gets its own copy of the bean. */
    static Intent parcelled(Intent intent) {
        // Writing and reading back through a Parcel deserialises the Serializable bean into a new
        // object, so the screen cannot change the list's bean in place.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Reading must start from the beginning of what was written.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // The parcel goes back to the pool once the copy exists.
        p.recycle();
        return copy;
    }

    private int likes(int mid) {
        for (Map<String, Object> m : server.rows("moments")) {
            // The number of entries in the moment's likes map; -1 when no moment has that id.
            if (((Number) m.get("id")).intValue() == mid) return ((Map<?, ?>) m.get("likes")).size();
        }
        return -1;
    }

    @Test
    public void hotListShowsMomentsWithTheirRowsAndShortcuts() throws Exception {
        signUp("13911110000", "secret1");
        // Type 2 is the hot list, which shows five moments here.
        DynamicFragmentList hot = open(2);
        List<DongTaiBean> data = hot.getAdapterTree().getData();
        assertEquals(5, data.size());
        View first = scrolledRow(hot.getView(), 0);
        assertEquals("今天的早餐", text(first, R.id.tv_content));
        assertEquals(data.get(0).getNickname(), text(first, R.id.tv_username));
        assertEquals("晒晒美食", text(first, R.id.tv_tip));
        assertTrue(text(first, R.id.tv_info).contains("岁"));
        // Row 0 carries a video, and its play button starts a screen with mid 105.
        assertEquals(View.VISIBLE, first.findViewById(R.id.fra_Video).getVisibility());
        first.findViewById(R.id.Image_Video).performClick();
        Intent play = screen();
        assertEquals(105, play.getIntExtra("mid", 0));
        // Row 4 has two pictures. Tapping the second picture opens ImagesActivity, and tapping the
        // row opens the detail for moment 101 with mType 2.
        View pictures = scrolledRow(hot.getView(), 4);
        assertEquals("周末去白云山走了走，空气真好", text(pictures, R.id.tv_content));
        ViewGroup grid = pictures.findViewById(R.id.nineGrid);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        assertTrue(screen().getComponent().getClassName().endsWith("ImagesActivity"));
        pictures.findViewById(R.id.ll_back).performClick();
        Intent detail = screen();
        assertEquals(DongTaiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, ((DongTaiBean) detail.getSerializableExtra("bean")).getId());
        assertEquals(2, detail.getIntExtra("mType", 0));

        View tab = null;
        // The four shortcuts sit on the tab fragment's own view, not on a list.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof DynamicFragment) tab = f.getView();
        int[] ids = {R.id.ll_zhiying, R.id.ll_fujing, R.id.ll_shiming, R.id.ll_xianchang};
        String[] screens = {"OnlineShopActivity", "VideoActivity", "RelnameActivity", "XiangQinActivity"};
        for (int i = 0; i < ids.length; i++) {
            tab.findViewById(ids[i]).performClick();
            // The expected activity name doubles as the failure message.
            assertTrue(screens[i], screen().getComponent().getClassName().endsWith(screens[i]));
        }
    }

    @Test
    public void followFromAHotRowFillsTheFollowedListAndUnfollows() throws Exception {
        signUp("13911110001", "secret1");
        DynamicFragmentList hot = open(2);
        scrolledRow(hot.getView(), 0).findViewById(R.id.tv_about).performClick();
        // Following turns the label into 取消关注 and adds one follows row on the server.
        assertTrue(until(() -> "取消关注".equals(text(scrolledRow(hot.getView(), 0), R.id.tv_about))));
        assertEquals(1, server.rows("follows").size());
        DynamicFragmentList followed = list(1);
        // The followed list (type 1) then fills with the author's two moments, the first with uid
        // 1.
        assertTrue(until(() -> followed.getAdapterTree().getData().size() == 2));
        assertEquals(1, followed.getAdapterTree().getData().get(0).getUid());

        // A second tap on the same button unfollows and empties the server's follows.
        scrolledRow(hot.getView(), 0).findViewById(R.id.tv_about).performClick();
        assertTrue(until(() -> "关注".equals(text(scrolledRow(hot.getView(), 0), R.id.tv_about))));
        assertTrue(server.rows("follows").isEmpty());
    }

    @Test
    public void loveAndLikeFromARowRaiseTheCountsAndSurviveARefresh() throws Exception {
        signUp("13911110002", "secret1");
        DynamicFragmentList hot = open(2);
        scrolledRow(hot.getView(), 1).findViewById(R.id.rl_love).performClick();
        // Row 1 is moment 104: love and like each reach 1, and the server records one like.
        assertTrue(until(() -> "1".equals(text(scrolledRow(hot.getView(), 1), R.id.tv_love))));
        scrolledRow(hot.getView(), 1).findViewById(R.id.rl_zan).performClick();
        assertTrue(until(() -> "1".equals(text(scrolledRow(hot.getView(), 1), R.id.tv_zan))));
        assertEquals(1, likes(104));

        hot.onRefresh();
        settle();
        // After a refresh the liked moment comes back first with its like kept, so row 0 shows
        // both counts.
        assertTrue(until(() -> hot.getAdapterTree().getData().get(0).getLikes() == 1));
        View liked = scrolledRow(hot.getView(), 0);
        assertEquals("弹一首《晴天》送给大家", text(liked, R.id.tv_content));
        assertEquals("1", text(liked, R.id.tv_zan));
        assertEquals("1", text(liked, R.id.tv_love));
        // liked already: the button sends nothing more
        liked.findViewById(R.id.rl_zan).performClick();
        settle();
        // Still one like on the server after the second tap.
        assertEquals(1, likes(104));
    }

    @Test
    public void rowsScrolledIntoViewShowTheirOwnLikesAndComments() throws Exception {
        int me = signUp("13911110006", "secret1").getUserid();
        for (String mid : new String[] {"101", "102", "103"}) {
            // Moments 101 to 103 each get one like and one comment from this member.
            post("/Api/User/moodLike", "userid", "" + me, "mid", mid);
            post("/Api/User/moodComment", "userid", "" + me, "mid", mid, "content", "赞");
        }
        // Five more moments make ten, exactly one page.
        for (int i = 0; i < 5; i++) server.addMoment(2, 1, "新动态" + i);
        DynamicFragmentList hot = open(2);
        // the three liked and commented moments come first; rows leaving a short screen are bound again further down
        RecyclerView rv = hot.getView().findViewById(R.id.recycler_view);
        // A 1200 px tall list shows only a few rows, so scrolling makes rows leave and be bound
        // again at new positions.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1200);
        int last = 0;
        // 40 steps of 150 px scroll up to 6000 px, enough to reach the tenth row.
        for (int step = 0; step < 40; step++) {
            rv.scrollBy(0, 150);
            for (int i = 0; i < rv.getChildCount(); i++) {
                int pos = rv.getChildAdapterPosition(rv.getChildAt(i));
                // Positions from 10 on are not among the ten moments and are skipped.
                if (pos >= 10) continue;
                last = Math.max(last, pos);
                // Rows 0 to 2 must show 1 like and 1 comment. The rest must show an empty like
                // count and the placeholder 评论, so a reused row cannot keep the previous moment's
                // counts.
                assertEquals("row " + pos, pos < 3 ? "1" : "", text(rv.getChildAt(i), R.id.tv_zan));
                assertEquals("row " + pos, pos < 3 ? "1" : "评论", text(rv.getChildAt(i), R.id.tv_comment));
            }
        }
        // Position 9 must have been seen, or the scroll never reached the last moment.
        assertEquals(9, last);
    }

    @Test
    public void listPagesShowsEmptyAndErrorWithRetry() throws Exception {
        signUp("13911110003", "secret1");
        // Eight more moments make 13: a first page of ten and a second page of three.
        for (int i = 0; i < 8; i++) server.addMoment(2, 1, "新动态" + i);
        DynamicFragmentList hot = open(2);
        assertEquals(10, hot.getAdapterTree().getData().size());
        // Laying out row 10 reaches the end of the first page and starts loading the next.
        scrolledRow(hot.getView(), 10);
        assertTrue(until(() -> hot.getAdapterTree().getData().size() == 13));
        // Position 13, after the last moment, is the footer text.
        View end = scrolledRow(hot.getView(), 13);
        assertEquals("没有更多了", ((TextView) end).getText().toString());

        DynamicFragmentList followed = list(1);
        View net = followed.getView().findViewById(R.id.fra_net);
        assertTrue(followed.getAdapterTree().getData().isEmpty());
        // The followed list has no data, and the first child of fra_net is visible.
        assertEquals(View.VISIBLE, ((ViewGroup) net).getChildAt(0).getVisibility());

        // Pointing the client at port 1 on the loopback address makes the refresh fail, so the
        // retry text appears.
        com.prinelio.base_code.http.HttpClient.setServer("http://127.0.0.1:1");
        hot.onRefresh();
        assertTrue(until(() -> shown(hot.getView(), "点击重试") != null));
        // Pointing the client back at the test server before the tap lets the retry load the first
        // page again.
        com.prinelio.base_code.http.HttpClient.setServer(server.url());
        ((View) shown(hot.getView(), "点击重试").getParent().getParent()).performClick();
        // The retry must both hide the error text and restore ten rows.
        assertTrue(until(() -> shown(hot.getView(), "点击重试") == null && hot.getAdapterTree().getData().size() == 10));
    }

    private static int pos(DynamicFragmentList l, int mid) {
        // Index of the moment with this id in the adapter data, or -1.
        List<DongTaiBean> data = l.getAdapterTree().getData();
        for (int i = 0; i < data.size(); i++) if (data.get(i).getId() == mid) return i;
        return -1;
    }

    public static TextView shown(View v, String text) {
        // isShown is false if this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            // Searched depth-first in child order, so the first visible match wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = shown(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void detailKeepsTheListCountsInStepAndDeletesMyMoment() throws Exception {
        int me = signUp("13911110004", "secret1").getUserid();
        // Adds a moment of this member's own, so the hot list holds six and the detail screen for
        // it offers delete.
        int mine = server.addMoment(me, 2, "我的新动态");
        DynamicFragmentList hot = open(2);
        // uid 1's video moment: like, love, follow and comment in its detail screen
        int other = pos(hot, 105);
        scrolledRow(hot.getView(), other).findViewById(R.id.ll_back).performClick();
        // The detail screen gets a parcelled copy of the bean, so the list can only see the new
        // counts through the app's own updates.
        DongTaiDetailActivity detail = launch(parcelled(screen()));
        // Delete is hidden on another member's moment.
        assertEquals(View.GONE, detail.findViewById(R.id.delete).getVisibility());
        detail.findViewById(R.id.rl_zan).performClick();
        assertTrue(waitUntil(() -> "1".equals(text(detail.getWindow().getDecorView(), R.id.tv_zan))));
        detail.findViewById(R.id.rl_love).performClick();
        assertTrue(waitUntil(() -> "1".equals(text(detail.getWindow().getDecorView(), R.id.tv_love))));
        detail.findViewById(R.id.tv_about).performClick();
        assertTrue(waitUntil(() -> "取消关注".equals(text(detail.getWindow().getDecorView(), R.id.tv_about))));
        ((TextView) detail.findViewById(R.id.reply)).setText("真不错");
        detail.findViewById(R.id.send_msg).performClick();
        assertTrue(waitUntil(() -> "1".equals(text(detail.getWindow().getDecorView(), R.id.tv_comment))));

        // Back in the list, the same row must show the like, love, comment and follow made in the
        // detail screen.
        View r0 = scrolledRow(hot.getView(), other);
        assertEquals("1", text(r0, R.id.tv_zan));
        assertEquals("1", text(r0, R.id.tv_love));
        assertEquals("1", text(r0, R.id.tv_comment));
        assertEquals("取消关注", text(r0, R.id.tv_about));
        // The server must hold two follows rows, every one pointing at user 1.
        assertEquals(2, server.rows("follows").size());
        for (Map<String, Object> f : server.rows("follows")) assertEquals(1, ((Number) f.get("to")).intValue());

        // my own moment: delete shows, and deleting takes it off the server and the list
        scrolledRow(hot.getView(), pos(hot, mine)).findViewById(R.id.ll_back).performClick();
        DongTaiDetailActivity own = launch(parcelled(screen()));
        assertEquals(View.VISIBLE, own.findViewById(R.id.delete).getVisibility());
        own.findViewById(R.id.delete).performClick();
        // Deleting finishes the detail screen.
        assertTrue(waitUntil(own::isFinishing));
        // Six moments before and five after, both in the list and on the server, and none keeps
        // the deleted moment's id.
        assertEquals(5, hot.getAdapterTree().getData().size());
        for (DongTaiBean b : hot.getAdapterTree().getData()) assertFalse(b.getId() == mine);
        assertEquals(5, server.rows("moments").size());
    }
}
