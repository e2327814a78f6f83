/*
 * Drives the channel screen into the player screen end to end. It waits for the first channel
 * page's list to fill, clicks its first row, and checks that the started intent carries that row's
 * file as "url". It then builds the player activity from that very intent and walks it through the
 * lifecycle, checking the player's state at each step. Pausing the activity must pause the player
 * and resuming must resume it. The back button must reset the player to its normal state, and
 * after 600 ms of looper time the activity must be finishing.
 */
package com.nornevel.component_video.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.nornevel.component_video.R;
import com.nornevel.component_video.ui.videofragment.AdapterfragmentVideo;
import com.nornevel.component_video.ui.videofragment.VideoActivity;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class PlayEmptyControlActivityTest extends AppTest {

    @Test
    public void aChannelVideoPlaysPausesAndResumesWithTheScreen() throws Exception {
        VideoActivity channels = launch(VideoActivity.class, new Intent());
        // A one-slot array lets the lambda given to waitUntil hand the found list back out,
        // because locals captured by a lambda must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(waitUntil(() -> {
            ViewPager pager = channels.findViewById(R.id.viewpager);
            // The page fragment and its list are looked up again on every poll, since the pager
            // may create the page's view only after a few looper turns.
            list[0] = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.recycler_view);
            return list[0].getChildCount() > 0;
        }));
        list[0].getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(((AdapterfragmentVideo) list[0].getAdapter()).getData().get(0).getFiles(), next.getStringExtra("url"));

        // setup() runs create, start and resume, so the player is expected to be playing already,
        // without any further click.
        ActivityController<PlayEmptyControlActivity> screen = Robolectric.buildActivity(PlayEmptyControlActivity.class, next).setup();
        GSYVideoPlayer player = screen.get().videoPlayer;
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        screen.pause();
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        screen.resume();
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        screen.get().findViewById(R.id.im_back).performClick();
        assertEquals(GSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        // idleFor moves the paused main looper's clock forward, so work that the back handler
        // posted with a delay of up to 600 ms runs before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(screen.get().isFinishing());
    }
}
