/*
 * Tests the video wall. The wall lists members' video moments under a banner, each card shows five
 * distinct tags, and tapping a card's image starts the player with that moment's id. When a later
 * page fails to load, the wall shows a retry row. addVideo seeds extra video moments by writing
 * directly into the test server's backend through reflection.
 */
package com.nornevel.component_dynamic.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;

public class VideoActivityTest extends AppTest {

    @Test
    public void videoWallListsMembersVideosAndACardPlaysOne() throws Exception {
        signUp("13911170001", "secret1");
        VideoActivity wall = launch(VideoActivity.class, new Intent());
        RecyclerView list = wall.findViewById(R.id.recycler_view);
        // Both seeded members must appear. Their order is not asserted, so the card check below
        // reads the name first and derives the expected id from it.
        assertTrue(waitUntil(() -> texts(list).containsAll(List.of("大伟", "小雨"))));
        assertTrue(wall.findViewById(R.id.banner).isShown());

        View first = list.getChildAt(1);
        String name = ((TextView) first.findViewById(R.id.tv_name)).getText().toString();
        // each of the member's tags once: marriage, age, city, height, income
        List<String> tags = texts(first.findViewById(R.id.flowlayout));
        // A set of size 5 that equals the list size means no tag appears twice.
        assertEquals(5, new HashSet<>(tags).size());
        assertEquals(5, tags.size());
        first.findViewById(R.id.img_image).performClick();
        Intent play = nextStarted();
        assertTrue(play.getComponent().getClassName().endsWith("video.PlayActivity"));
        // The seeded moments are 104 for one member and 105 for the other.
        assertEquals(name.equals("大伟") ? 104 : 105, play.getIntExtra("mid", 0));
    }

    @Test
    public void aLaterPageThatFailsOffersARetry() throws Exception {
        int me = signUp("13911170002", "secret1").getUserid();
        // Ten videos from the new member make the wall longer than one page, so scrolling needs a
        // further request.
        for (int i = 0; i < 10; i++) addVideo(me);
        VideoActivity wall = launch(VideoActivity.class, new Intent());
        RecyclerView list = wall.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> texts(list).contains("13911170002")));
        // Stopping the server after the first page makes the next page request fail.
        server.stop();
        assertTrue(scrolledToEndUntil(list, () -> texts(list).contains("加载失败，请点我重试")));
    }

    /** A moment with a video, stored as the publish screen would (its URL is a hidden string). */
    private void addVideo(int uid) {
        // addMoment returns the new moment's id but takes no video. The backend's moments list is
        // searched for that id, and the matching entry's video field is set.
        int id = server.addMoment(uid, 1, "我的视频");
        for (Object m : (List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(server, "backend"), "moments")) {
            if (id == (int) ReflectionHelpers.getField(m, "id")) ReflectionHelpers.setField(m, "video", "/video/m104.mp4");
        }
    }
}
