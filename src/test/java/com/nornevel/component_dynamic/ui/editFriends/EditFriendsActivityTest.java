/*
 * Drives the moment editor with a signed-up member. One test follows the topic row to the topic
 * list and back, checking the title and topic id the editor keeps. The other checks the publish
 * button's text-length check, the nine-photo limit and the delete confirmation. `editor()` opens
 * the screen with type 0, and `cell()` lays out the photo grid so its rows exist before one is
 * clicked.
 */
package com.nornevel.component_dynamic.ui.editFriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.ui.huati.HuaTiListActivity;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The moment editor's checks, its topic row through HuaTiListActivity (type 1) and picking
 * photos. The publish itself posts to a hidden (empty) URL and cannot reach a server.
 */
public class EditFriendsActivityTest extends AppTest {

    /**
     * The editor is opened with type 0; the topic list it starts must carry type 1, as the first
     * test checks.
     */
    private EditFriendsActivity editor() {
        return launch(EditFriendsActivity.class, new Intent().putExtra("type", 0));
    }

    /**
     * Fetches one view out of the grid row at an adapter position, failing with a
     * NullPointerException if that row was never laid out.
     */
    private static View cell(EditFriendsActivity editor, int pos, int id) {
        RecyclerView grid = editor.findViewById(R.id.recyclerview);
        // The grid is measured and laid out at a fixed 1080 by 3000 pixels so that
        // `findViewHolderForAdapterPosition` has bound holders to return; a position outside that
        // area gives null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 3000);
        return grid.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    @Test
    public void topicIsPickedFromTheTopicList() throws Exception {
        signUp("13944440001", "secret1");
        EditFriendsActivity editor = editor();
        editor.findViewById(R.id.ll_huati).performClick();
        Intent next = nextStarted();
        assertEquals(1, next.getIntExtra("type", 0));
        HuaTiListActivity topics = launch(next);
        RecyclerView list = topics.findViewById(R.id.recycler_view);
        // The list is filled from the server, so the test polls until all three topics have
        // arrived.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 3));
        View second = com.nornevel.component_dynamic.ui.dynamicfragment.DynamicFragmentTest.scrolledRow(list, 1);
        assertEquals("我的理想型", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        // Tapping the row's `ll_back` finishes the list and hands the choice back: the editor then
        // shows the title "我的理想型" with topic id 2, the id of the second topic.
        second.findViewById(R.id.ll_back).performClick();
        assertTrue(topics.isFinishing());
        assertEquals("我的理想型", ((TextView) editor.findViewById(R.id.tv_huati)).getText().toString());
        assertEquals(2, editor.getTopicId());
    }

    @Test
    public void checksTextLengthPhotoLimitAndDeleteConfirmation() throws Exception {
        signUp("13944440002", "secret1");
        // A one-character text is refused when publishing, with the toast "内容字数太少了".
        EditFriendsActivity editor = editor();
        ((TextView) editor.findViewById(R.id.ed_said)).setText("好");
        // The publish button is the private `titleRightView` of `BaseActivity`, so it is read by
        // reflection.
        java.lang.reflect.Field publish = com.prinelio.base_code.base.ui.BaseActivity.class.getDeclaredField("titleRightView");
        publish.setAccessible(true);
        ((View) publish.get(editor)).performClick();
        assertEquals("内容字数太少了", toast());

        // Builds one ClipData from nine small PNG files in the cache directory; the first item
        // creates it with an image/png type, and the other eight are added to it.
        ClipData clip = null;
        for (int i = 0; i < 9; i++) {
            File f = new File(editor.getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{1, 2, 3});
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(f));
            if (clip == null) clip = new ClipData("p", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        // The first grid cell opens an `ACTION_GET_CONTENT` picker for a result, answered below
        // with all nine URIs and `RESULT_OK`.
        cell(editor, 0, R.id.img_big).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, picked);
        RecyclerView grid = editor.findViewById(R.id.recyclerview);
        // Nine photos make ten grid items. The cell at position 9, after the last photo, then
        // refuses another pick with "最多选择9张图片".
        assertTrue(waitUntil(() -> grid.getAdapter().getItemCount() == 10));
        cell(editor, 9, R.id.img_big).performClick();
        assertEquals("最多选择9张图片", toast());

        // Deleting the first photo is confirmed through an AlertDialog that asks "是否删除图片?".
        cell(editor, 0, R.id.img_delect).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除图片?", shadowOf(dialog).getMessage().toString());
    }
}
