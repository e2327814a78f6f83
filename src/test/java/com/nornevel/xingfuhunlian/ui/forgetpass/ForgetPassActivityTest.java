/*
 * Covers the password-reset screen in two tests. The first goes through the login screen's forget
 * link and requests a code. It checks that the code button is disabled during the countdown and
 * enabled again after 61 s of looper time. It then resets the password with the issued code and
 * logs in with the new password, landing on EditSelfActivity with the server's uid stored. The
 * second test checks both refusals, a mismatched confirmation and a wrong code, and then that the
 * stored password is unchanged.
 */
package com.nornevel.xingfuhunlian.ui.forgetpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nornevel.xingfuhunlian.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.ui.login.LoginActivity;
import com.nornevel.xingfuhunlian.ui.register.EditSelfActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.EncryptUtil;

import org.junit.Test;

import java.time.Duration;

public class ForgetPassActivityTest extends AppTest {

    /**
     * The text is set straight on the field; no keyboard events are involved.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void freshCodeResetsThePasswordAndTheNewOneLogsIn() throws Exception {
        register("13900000501", "oldpass1");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_forget).performClick();
        ForgetPassActivity screen = launch(nextStarted());
        assertTrue(screen.findViewById(R.id.bt_code).isEnabled());
        type(screen, R.id.ed_phone, "13900000501");
        screen.findViewById(R.id.bt_code).performClick();
        // The code showing up on the server proves the request arrived; the button's disabling is
        // waited for separately, since it may follow the answer.
        assertTrue(waitUntil(() -> server.smsCode("13900000501") != null));
        assertTrue(waitUntil(() -> !screen.findViewById(R.id.bt_code).isEnabled()));
        // idleFor advances the looper's clock, so the countdown ends without real waiting and the
        // button must be enabled again within 61 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(screen.findViewById(R.id.bt_code).isEnabled());
        type(screen, R.id.ed_code, server.smsCode("13900000501"));
        type(screen, R.id.ed_newpass, "newpass1");
        type(screen, R.id.ed_affirm, "newpass1");
        screen.findViewById(R.id.bt_reset_pass).performClick();

        login = launch(nextStarted());
        type(login, R.id.ed_phone, "13900000501");
        type(login, R.id.ed_pass, "newpass1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(EditSelfActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(server.userId("13900000501"), BaseApplication.getApplication().getUserStorage().getUid());
    }

    @Test
    public void resetRefusesAMismatchAndAWrongCode() throws Exception {
        register("13900000502", "oldpass1");
        ForgetPassActivity screen = launch(ForgetPassActivity.class, new Intent());
        type(screen, R.id.ed_phone, "13900000502");
        // No code was requested for this phone in this test, so no code entered here can match.
        type(screen, R.id.ed_code, "0000");
        type(screen, R.id.ed_newpass, "newpass1");
        type(screen, R.id.ed_affirm, "newpass2");
        screen.findViewById(R.id.bt_reset_pass).performClick();
        // No wait is used: the mismatch toast is expected straight from the click, before any
        // request is made.
        assertEquals("两次密码不相同，请重新输入", toast());
        type(screen, R.id.ed_affirm, "newpass1");
        screen.findViewById(R.id.bt_reset_pass).performClick();
        assertTrue(waitUntil(() -> "验证码错误".equals(toast())));
        // The stored password still equals the encrypted old one, so neither refused attempt
        // changed it.
        assertEquals(EncryptUtil.encrypt("oldpass1"), server.user(server.userId("13900000502")).get("pass"));
    }
}
