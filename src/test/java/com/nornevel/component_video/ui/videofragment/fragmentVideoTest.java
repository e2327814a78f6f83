/*
 * Checks the video fragment hosted outside its own activity. The fragment is fetched through its
 * ARouter route, added to a bare FragmentActivity, and its pager is moved to page 7. After the new
 * member follows member 2, that page must list member 2's video and must not list another seeded
 * one. The fragment's add button must start EditFriendsActivity.
 */
package com.nornevel.component_video.ui.videofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_video.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.component_tree.tree.ui.editFriends.EditFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class fragmentVideoTest extends AppTest {

    @Test
    public void theFollowTabListsFollowedMembersVideosAndAddOpensTheShareScreen() throws Exception {
        int me = signUp("13900001245", "secret1").getUserid();
        // The follow request is made as the new member, aimed at member id 2, whose seeded video
        // is the one the page is expected to show.
        post("/Api/User/follow", "userid", "" + me, "followid", "2", "type", "1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment videos = (Fragment) ARouter.getInstance().build("/video/fragmentVideo").navigation();
        // commitNow attaches the fragment synchronously, so getView() is already non-null on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commitNow();
        ViewPager pager = videos.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(7); // 关注
        settle();
        View followed = ((Fragment) pager.getAdapter().instantiateItem(pager, 7)).getView();
        assertTrue(waitUntil(() -> texts(followed).contains("晨读一刻")));
        // Checked after the wait above, the absence of this title shows that the page lists only
        // followed members' videos.
        assertFalse(texts(followed).contains("山间小景"));

        videos.getView().findViewById(R.id.img_addvideo).performClick();
        Intent next = nextStarted();
        assertEquals(EditFriendsActivity.class.getName(), next.getComponent().getClassName());
    }
}
