/*
 * Drives the hobby list and its editor one after the other under Robolectric. The list waits for
 * its five rows, and the second row's edit button gives an intent that is launched by hand. The
 * editor saves new text and finishes, and the list must then show that text once it comes back to
 * the foreground.
 */
package com.nornevel.component_mine.ui.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HobbyActivityTest extends AppTest {

    @Test
    public void editedHobbyShowsOnReturn() throws Exception {
        signUp("13900001411", "secret1");
        ActivityController<HobbyActivity> controller = Robolectric.buildActivity(HobbyActivity.class, new Intent()).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 5));
        assertEquals("音乐", text(row(list, 1), R.id.tv_name));

        row(list, 1).findViewById(R.id.qmui_edit).performClick();
        Intent started = nextStarted();
        assertEquals("2", started.getStringExtra("tid"));
        EditHobbyActivity edit = launch(started);
        ((EditText) edit.findViewById(R.id.ed_crid)).setText("周末弹吉他");
        edit.findViewById(R.id.qmui_bind).performClick();
        assertTrue(waitUntil(edit::isFinishing));

        // Only this pause and resume brings the list back in front, so the test relies on the
        // resume to refresh the second row with the saved text.
        controller.pause().resume();
        assertTrue(waitUntil(() -> "周末弹吉他".equals(text(row(list, 1), R.id.tv_title))));
    }
}
