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

import java.util.List;

public class VideoActivityTest extends AppTest {

    @Test
    public void videoWallListsMembersVideosAndACardPlaysOne() throws Exception {
        signUp("13911170001", "secret1");
        VideoActivity wall = launch(VideoActivity.class, new Intent());
        RecyclerView list = wall.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> texts(list).containsAll(List.of("大伟", "小雨"))));
        assertTrue(wall.findViewById(R.id.banner).isShown());

        View first = list.getChildAt(1);
        String name = ((TextView) first.findViewById(R.id.tv_name)).getText().toString();
        first.findViewById(R.id.img_image).performClick();
        Intent play = nextStarted();
        assertTrue(play.getComponent().getClassName().endsWith("video.PlayActivity"));
        assertEquals(name.equals("大伟") ? 104 : 105, play.getIntExtra("mid", 0));
    }
}
