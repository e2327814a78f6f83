/*
 * fill opens a new login screen, types the phone and password, and taps login; each call makes a
 * new activity. A correct login must mark the storage as logged in with the server's uid and start
 * EditSelfActivity. A wrong password must show the server's message and leave the user logged out,
 * and an empty phone is refused on the device.
 */
package com.nornevel.xingfuhunlian.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.nornevel.xingfuhunlian.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.ui.register.EditSelfActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    private LoginActivity fill(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_pass)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void newMemberLogsInAndIsSentToCompleteTheProfile() throws Exception {
        register("13900000001", "secret1");
        // register only creates the member on the server, so the login below starts from a
        // logged-out app.
        fill("13900000001", "secret1");
        Intent next = nextStarted();
        assertEquals(EditSelfActivity.class.getName(), next.getComponent().getClassName());
        UserStorage storage = BaseApplication.getApplication().getUserStorage();
        assertTrue(storage.isLogin());
        assertEquals(server.userId("13900000001"), storage.getUid());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndBlankPhoneIsRefused() throws Exception {
        register("13900000002", "secret1");
        fill("13900000002", "wrong99");
        // Waited for because the message comes from the server's answer.
        assertTrue(waitUntil(() -> "密码错误".equals(toast())));
        assertFalse(BaseApplication.getApplication().getUserStorage().isLogin());

        fill("", "secret1");
        // Asserted at once: the empty phone is refused on the click, before any request.
        assertEquals("请输入正确的手机号码", toast());
    }
}
