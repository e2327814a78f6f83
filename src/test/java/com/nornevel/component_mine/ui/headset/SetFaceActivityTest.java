/*
 * Covers the avatar setup screen shown after sign-up. Uploading with no picture is refused. A
 * picture returned through the picker result is uploaded, and the server then sets the user's
 * isface flag and avatar URL. Both a finished upload and the skip control lead to MainActivity.
 */
package com.nornevel.component_mine.ui.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class SetFaceActivityTest extends AppTest {

    @Test
    public void pickedPictureIsUploadedAsTheAvatarAndTheMainScreenOpens() throws Exception {
        int uid = signUp("13900000401", "secret1").getUserid();
        SetFaceActivity screen = launch(SetFaceActivity.class, new Intent());
        View submit = screen.findViewById(R.id.bt_sc);
        submit.performClick();
        // The refusal comes straight from the click, with no server round trip, so toast() can be
        // read at once.
        assertEquals("请先添加图片!", toast());

        screen.findViewById(R.id.iv_pic).performClick();
        File picture = new File(app.getCacheDir(), "face.png");
        // Only the first bytes of a PNG signature are written; the test needs a readable file at
        // the URI the picker hands back.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Intent picker = shadowOf(app).getNextStartedActivity();
        // Answers the picker opened by the image tap with RESULT_OK and a file URI, the way a
        // gallery would return a choice.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the user taps 上传 again until the picture has reached the server
        assertTrue(waitUntil(() -> {
            // Clearing toasts before each click makes toast() reflect only this attempt. The loop
            // ends once a click no longer draws the refusal, meaning the picture is ready.
            ShadowToast.reset();
            submit.performClick();
            return !"请先添加图片!".equals(toast());
        }));
        // The success toast follows the server's reply, so it is awaited separately from the click
        // loop.
        assertTrue(waitUntil(() -> "上传成功!".equals(toast())));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, server.user(uid).get("isface"));
        // The stored avatar is a URL under the server's /img/ path, so the file's bytes were
        // uploaded rather than a local path being sent.
        assertTrue(((String) server.user(uid).get("userface")).startsWith(server.url() + "/img/"));
    }

    @Test
    public void skipLandsOnTheMainScreen() throws Exception {
        signUp("13900000402", "secret1");
        SetFaceActivity screen = launch(SetFaceActivity.class, new Intent());
        ArrayList<View> skip = new ArrayList<>();
        // The skip control is found by its visible label, since the test uses no id for it.
        screen.getWindow().getDecorView().findViewsWithText(skip, "跳过", View.FIND_VIEWS_WITH_TEXT);
        skip.get(0).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
