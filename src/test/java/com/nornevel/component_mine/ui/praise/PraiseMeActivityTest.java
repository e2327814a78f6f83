package com.nornevel.component_mine.ui.praise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;

import java.util.List;

public class PraiseMeActivityTest extends AppTest {

    /** 阿杰 (seeded) likes my moment and I like 晓晴's: each shows under its tab. */
    @Test
    public void likesReceivedAndSentListUnderTheirTabs() throws Exception {
        int me = signUp("13900001442", "secret1").getUserid();
        // addMoment returns the new moment's id, which is used as mid below.
        int moment = server.addMoment(me, 1, "第一次来这里");
        post("/Api/User/moodLike", "userid", "2", "mid", "" + moment);
        // Moment 103 is seeded and belongs to another user, so this like fills the sent tab.
        post("/Api/User/moodLike", "userid", "" + me, "mid", "103");

        PraiseMeActivity screen = launch(PraiseMeActivity.class, new Intent());
        RecyclerView received = list(screen, 0);
        RecyclerView sent = list(screen, 1);
        assertTrue(waitUntil(() -> received.getAdapter().getItemCount() > 0));
        // Waiting for a first row and then settling lets the exact count below catch a row that
        // arrives late.
        settle();
        assertEquals(1, received.getAdapter().getItemCount());
        assertEquals("阿杰", text(row(received, 0), R.id.tv_nickname));
        ((TabLayout) screen.findViewById(R.id.viewpagertab)).getTabAt(1).select();
        assertTrue(waitUntil(() -> sent.getAdapter().getItemCount() > 0));
        assertEquals("晓晴", text(row(sent, 0), R.id.tv_nickname));

        row(received, 0).findViewById(R.id.ll_back).performClick();
        Intent home = nextStarted();
        assertEquals("com.nornevel.component_dynamic.ui.selfinfo.SelfInfoActicity", home.getComponent().getClassName());
        // User 2 posted the like above, so the profile opened is theirs.
        assertEquals(2, home.getIntExtra("tuid", 0));
    }

    @Test
    public void noLikesShowsNoneReceivedOnBothTabs() throws Exception {
        signUp("13900001441", "secret1");
        PraiseMeActivity screen = launch(PraiseMeActivity.class, new Intent());
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        assertTrue(waitUntil(() -> shows(tabs.get(0).getView(), "暂未收到赞")));
        ((TabLayout) screen.findViewById(R.id.viewpagertab)).getTabAt(1).select();
        assertTrue(waitUntil(() -> shows(tabs.get(1).getView(), "暂未收到赞")));
    }

    private static RecyclerView list(PraiseMeActivity screen, int tab) {
        return screen.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Searches the tree depth first for a visible TextView with exactly this text. Any view that
     * is not VISIBLE stops the search below it, so text inside a hidden container does not count.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
