/*
 * Opens search from the channel screen's search icon, types a query and sends the keyboard's
 * search action. The search screen must finish at once, and the query text must come back as a
 * toast.
 */
package com.nornevel.component_video.ui.videosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.nornevel.component_video.R;
import com.nornevel.component_video.ui.videofragment.VideoActivity;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;

public class ViderSearchActivityTest extends AppTest {

    @Test
    public void theSearchTextComesBackToTheChannelScreen() throws Exception {
        VideoActivity channels = launch(VideoActivity.class, new Intent());
        channels.findViewById(R.id.img_search).performClick();
        // launch builds whatever activity the click asked for, so this assignment also checks that
        // the route leads to ViderSearchActivity; any other class fails with a ClassCastException.
        ViderSearchActivity search = launch(nextStarted());
        EditText field = search.findViewById(R.id.editSrarch);
        field.setText("法会");
        // onEditorAction delivers the action as the keyboard would, so it reaches the screen's
        // editor-action listener.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        assertTrue(waitUntil(() -> "法会".equals(toast())));
    }
}
