/*
 * Tests the phone-number change screen. Requesting a code asks the test server to issue one for
 * the entered number. Submitting the issued code saves the new number both on the server and in
 * the stored user. Server refusals, such as a number already registered or a wrong code, appear as
 * toasts, and the screen stays open with the old number kept.
 */
package com.nornevel.component_mine.ui.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.base.ui.BaseApplication;

import org.junit.Test;

public class UserPhoneActivityTest extends AppTest {

    private UserPhoneActivity requestCode(String phone) {
        UserPhoneActivity screen = launch(UserPhoneActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.ed_phone)).setText(phone);
        screen.findViewById(R.id.tv_requestcode).performClick();
        return screen;
    }

    private static void submit(UserPhoneActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.ed_code)).setText(code);
        screen.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void phoneChangesWithTheCodeTheServerSent() throws Exception {
        int me = signUp("13955550001", "secret1").getUserid();
        UserPhoneActivity screen = requestCode("13955550009");
        // The request button is disabled once the code request succeeds, so this wait shows the
        // server has issued a code for the number.
        assertTrue(waitUntil(() -> !screen.findViewById(R.id.tv_requestcode).isEnabled()));
        // server.smsCode reads the code the test server issued for that number.
        submit(screen, server.smsCode("13955550009"));
        assertTrue(waitUntil(() -> "修改成功".equals(toast())));
        assertTrue(screen.isFinishing());
        assertEquals("13955550009", server.user(me).get("phone"));
        assertEquals("13955550009", BaseApplication.getApplication().getUserStorage().getUser().getPhone());
    }

    @Test
    public void wrongCodeAndTakenNumberShowTheServersMessage() throws Exception {
        int me = signUp("13955550002", "secret1").getUserid();
        // Gives another account the second number, so requesting a code for it meets the server's
        // taken-number check.
        register("13955550003", "secret1");
        requestCode("13955550003");
        assertTrue(waitUntil(() -> "该手机号已注册".equals(toast())));

        UserPhoneActivity screen = requestCode("13955550008");
        // Waits until a code exists, because the wrong code below is chosen against it.
        assertTrue(waitUntil(() -> server.smsCode("13955550008") != null));
        // Picks whichever of 0000 and 1111 differs from the issued code, so the submit is wrong
        // whatever code was generated.
        String wrong = server.smsCode("13955550008").equals("0000") ? "1111" : "0000";
        submit(screen, wrong);
        assertTrue(waitUntil(() -> "验证码错误".equals(toast())));
        assertFalse(screen.isFinishing());
        // The account keeps the number it signed up with.
        assertEquals("13955550002", server.user(me).get("phone"));
    }
}
