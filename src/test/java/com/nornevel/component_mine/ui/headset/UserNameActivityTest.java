/*
 * Tests the single-field editor that saves the nickname for type 0 and the job for type 1. For
 * type 0 the entry is compared with the stored user's realname, and an unchanged value is refused
 * before anything is sent. A saved nickname is copied into the stored user, so local and server
 * names agree.
 */
package com.nornevel.component_mine.ui.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.base.ui.BaseApplication;

import org.junit.Test;

public class UserNameActivityTest extends AppTest {

    private UserNameActivity submit(int type, String name) {
        // Each call launches a fresh screen, so every case starts from its own empty field.
        UserNameActivity screen = launch(UserNameActivity.class, new Intent().putExtra("type", type));
        ((EditText) screen.findViewById(R.id.ed_name)).setText(name);
        screen.findViewById(R.id.tv_submit).performClick();
        return screen;
    }

    @Test
    public void newNicknameIsSavedAndKeptAsMyName() throws Exception {
        int me = signUp("13944440001", "secret1").getUserid();
        UserNameActivity screen = submit(0, "大伟");
        assertTrue(waitUntil(() -> "修改成功".equals(toast())));
        assertTrue(screen.isFinishing());
        assertEquals("大伟", server.user(me).get("nickname"));
        // The server column is nickname, while the stored user keeps the same value in its
        // realname field.
        assertEquals("大伟", BaseApplication.getApplication().getUserStorage().getUser().getRealname());
    }

    @Test
    public void sameNameIsRefusedAndTypeOneChangesTheJob() throws Exception {
        int me = signUp("13944440002", "secret1").getUserid();
        // Right after sign-up this is the value the screen compares against, so entering it again
        // must be refused.
        String current = BaseApplication.getApplication().getUserStorage().getUser().getRealname();
        UserNameActivity same = submit(0, current);
        assertEquals("不能和原来的名字一样", toast());
        // Lets any stray request run, so the still-null nickname proves nothing was sent.
        settle();
        assertFalse(same.isFinishing());
        assertNull(server.user(me).get("nickname"));

        // Type 1 writes the work column and leaves nickname untouched.
        UserNameActivity job = submit(1, "教师");
        assertTrue(waitUntil(job::isFinishing));
        assertEquals("教师", server.user(me).get("work"));
        assertNull(server.user(me).get("nickname"));
    }
}
