/*
 * Exercises the album screen, whose adapter holds the pictures plus one trailing add slot. Picking
 * files through that slot uploads them, and tapping a picture opens the image viewer with only the
 * real pictures. The delete button asks for confirmation first, and a reopened album shows what
 * the server kept. A second test fills the album to nine pictures and checks that the add slot
 * then no longer starts the picker.
 */
package com.nornevel.component_mine.ui.mypic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.MyPicBean;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class MyPicActivityTest extends AppTest {

    @Test
    public void addedPicturesShowAndADeletedOneIsGoneAfterReopening() throws Exception {
        int me = signUp("13900001421", "secret1").getUserid();
        MyPicActivity album = launch(MyPicActivity.class, new Intent());
        RecyclerView list = album.findViewById(R.id.recycler_view);
        // An empty album still has one item, the add slot.
        assertTrue(waitUntil(() -> pics(list).size() == 1));
        addPicture(album, list, "one.png");
        addPicture(album, list, "two.png");
        assertEquals(3, pics(list).size());
        // New pictures go to the front, so index 0 is the upload of two.png and index 1 is
        // one.png.
        String second = pics(list).get(0).getPic();
        assertTrue(second.startsWith(server.url() + "/img/"));

        row(list, 0).findViewById(R.id.img_big).performClick();
        Intent view = nextStarted();
        assertEquals(ImagesActivity.class.getName(), view.getComponent().getClassName());
        // Two URLs, not three: the add slot is left out of the viewer's list.
        assertEquals(2, view.getStringArrayListExtra("image_attr").size());

        // Deletes one.png, the picture at index 1, once the dialog is confirmed.
        row(list, 1).findViewById(R.id.img_delect).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否删除图片?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitUntil(() -> pics(list).size() == 2));

        MyPicActivity reopened = launch(MyPicActivity.class, new Intent());
        RecyclerView again = reopened.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> pics(again).size() == 2));
        assertEquals(second, pics(again).get(0).getPic());
        // A single photos row on the server backs both remaining pictures.
        assertEquals(1, server.rows("photos").stream().filter(p -> p.get("uid").equals(me)).count());
    }

    /** The add slot opens the picker for one picture until the album holds nine. */
    @Test
    public void theAddSlotStopsAtNinePictures() throws Exception {
        int me = signUp("13900001422", "secret1").getUserid();
        // Eight pictures are added in one comma-separated call; with the add slot the adapter
        // holds 8 + 1 = 9 items.
        post("/Api/User/addPhoto", "userid", "" + me, "pic", "p1,p2,p3,p4,p5,p6,p7,p8");
        MyPicActivity album = launch(MyPicActivity.class, new Intent());
        RecyclerView list = album.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> pics(list).size() == 9));
        addPicture(album, list, "nine.png");
        // Nine pictures plus the slot make 10 items; the slot at index 9 is still shown but starts
        // nothing.
        assertEquals(10, pics(list).size());
        row(list, 9).findViewById(R.id.img_big).performClick();
        assertNull(shadowOf(album).getNextStartedActivityForResult());
    }

    /** Answers the add slot's picker with a file, as the system picker would. */
    private void addPicture(MyPicActivity album, RecyclerView list, String name) throws Exception {
        int before = pics(list).size();
        // The add slot is the last item, at index before − 1, for example 0 in an empty album.
        row(list, before - 1).findViewById(R.id.img_big).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Delivers the file URI as the OK result for the same request intent, which is what starts
        // the upload.
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // before was read ahead of the click, so this waits for exactly one new item.
        assertTrue(waitUntil(() -> pics(list).size() == before + 1));
    }

    @SuppressWarnings("unchecked")
    private static List<MyPicBean> pics(RecyclerView list) {
        return ((BaseQuickAdapter<MyPicBean, ?>) list.getAdapter()).getData();
    }
}
