/*
 * Checks real-name verification. The hub answers face verification with a toast and opens the
 * real-name screen, which needs a name, a valid ID number and three uploaded photos before it
 * sends one auth row to the server. Each photo goes through the picker, answered by Robolectric
 * with a small cache file. The helpers wait on the screen's loading view so that one upload ends
 * before the next slot is tapped.
 */
package com.nornevel.component_mine.ui.relname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class RelnameActivityTest extends AppTest {

    /**
     * A well-formed 18-character ID number; changing only its last character, as below, makes it
     * fail the format check.
     */
    private static final String ID_CARD = "110105199003072135";

    @Test
    public void verificationHubOpensRealNameAndCompleteOneIsAccepted() throws Exception {
        int me = signUp("13900001451", "secret1").getUserid();
        RelaActivity hub = launch(RelaActivity.class, new Intent());
        hub.findViewById(R.id.qmui_renlian).performClick();
        assertEquals("敬请期待", toast());
        hub.findViewById(R.id.qmui_bind).performClick();
        RelnameActivity screen = launch(nextStarted());

        ((EditText) screen.findViewById(R.id.ed_name)).setText("张三");
        ((EditText) screen.findViewById(R.id.ed_crid)).setText(ID_CARD);
        photo(screen, R.id.img_hand);
        photo(screen, R.id.img_zheng);
        photo(screen, R.id.img_fan);
        screen.findViewById(R.id.qmui_bind).performClick();
        assertTrue(waitUntil(() -> "实名认证资料上传成功，正在等待审核中".equals(toast())));
        assertTrue(screen.isFinishing());
        Map<String, Object> auth = server.rows("auths").get(0);
        assertEquals("" + me, auth.get("uid"));
        assertEquals("张三", auth.get("realname"));
        assertEquals(ID_CARD, auth.get("idcard"));
        // The three photo URLs are stored as one comma-separated value, each under the server's
        // /img/up path.
        String[] pics = ((String) auth.get("pic")).split(",");
        assertEquals(3, pics.length);
        for (String pic : pics) assertTrue(pic.startsWith(server.url() + "/img/up"));
    }

    /** The checks run in order: name, ID number, then the hand-held, front and emblem photos. */
    @Test
    public void checksRunInOrder() throws Exception {
        signUp("13900001452", "secret1");
        RelnameActivity screen = launch(RelnameActivity.class, new Intent());
        EditText name = screen.findViewById(R.id.ed_name);
        EditText idCard = screen.findViewById(R.id.ed_crid);
        idCard.setText(ID_CARD);
        assertRefused(screen, "姓名不能为空");
        name.setText("张三");
        idCard.setText("110105199003072136");
        assertRefused(screen, "身份证号码格式错误");
        idCard.setText(ID_CARD);
        assertRefused(screen, "请上传手持身份证照");
        photo(screen, R.id.img_hand);
        assertRefused(screen, "请上传身份证正面照");
        photo(screen, R.id.img_zheng);
        assertRefused(screen, "请上传身份证国徽照");
        settle();
        // Settling first means any late request would already have added a row.
        assertTrue(server.rows("auths").isEmpty());
    }

    private static void assertRefused(RelnameActivity screen, String message) {
        screen.findViewById(R.id.qmui_bind).performClick();
        // The toast is read without waiting, so each refusal happens on the device before any
        // request.
        assertEquals(message, toast());
    }

    /** Answers a photo slot's picker with a file and waits for the upload. */
    private void photo(RelnameActivity screen, int slot) throws Exception {
        // Waiting for idle before the tap keeps a slot from opening while the previous upload is
        // still running.
        assertTrue(waitUntil(() -> idle(screen)));
        screen.findViewById(slot).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The slot id in the file name keeps the three files apart.
        File file = new File(app.getCacheDir(), "card" + slot + ".jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff});
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(waitUntil(() -> idle(screen)));
    }

    /** The loading view has been shown and hidden again: the last request is answered. */
    private static boolean idle(RelnameActivity screen) {
        View loading = ((ViewGroup) screen.findViewById(R.id.fra_net)).getChildAt(0);
        // A missing first child counts as busy, so the wait also covers the loading view not yet
        // being added.
        return loading != null && loading.getVisibility() == View.GONE;
    }
}
