/*
 * Checks the screen that resets the pay password with an SMS code. fill types the code, the new
 * password and its repeat, then taps submit. Bad input is refused at once with a toast, while a
 * valid form goes to the server, whose user row must then hold the new password in its EncryptUtil
 * form.
 */
package com.nornevel.component_mine.ui.payPass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.utils.EncryptUtil;

import org.junit.Test;

public class ForGetPayPassworldActivityTest extends AppTest {

    /**
     * Each call overwrites all three fields, so one screen serves a series of attempts.
     */
    private void fill(ForGetPayPassworldActivity screen, String code, String pass, String again) {
        ((EditText) screen.findViewById(R.id.ed_yzm)).setText(code);
        ((EditText) screen.findViewById(R.id.ed_password)).setText(pass);
        ((EditText) screen.findViewById(R.id.ed_agragainPassword)).setText(again);
        screen.findViewById(R.id.tv_re).performClick();
    }

    @Test
    public void payPasswordIsResetWithTheCodeSent() throws Exception {
        int uid = signUp("13900011001", "secret1").getUserid();
        ForGetPayPassworldActivity screen = launch(ForGetPayPassworldActivity.class, new Intent());
        screen.findViewById(R.id.tv_yzm).performClick();
        // The code request is answered asynchronously, so the test waits for the server to record
        // the sent code.
        assertTrue(waitUntil(() -> server.smsCode("13900011001") != null));
        // Lets pending work from the code request finish before the form is sent.
        settle();
        fill(screen, server.smsCode("13900011001"), "246810", "246810");
        assertTrue(waitUntil(() -> "修改成功".equals(toast())));
        assertTrue(screen.isFinishing());
        assertEquals(EncryptUtil.encrypt("246810"), server.user(uid).get("paypass"));
    }

    @Test
    public void shortCodeShortPasswordMismatchAndWrongCodeAreRefused() throws Exception {
        signUp("13900011002", "secret1");
        ForGetPayPassworldActivity screen = launch(ForGetPayPassworldActivity.class, new Intent());
        fill(screen, "12", "246810", "246810");
        // These toasts are read right after the click with no wait, so the checks run on the
        // device: 2 characters is too short a code, 4 digits is too short a password, and 246810
        // differs from 246811.
        assertEquals("请输入正确的验证码", toast());
        fill(screen, "1234", "2468", "2468");
        assertEquals("请输入6位长度的密码", toast());
        fill(screen, "1234", "246810", "246811");
        assertEquals("请确认密码是否保持一致", toast());
        fill(screen, "1234", "246810", "246810");
        // A well-formed code that was never sent fails only at the server, hence the wait.
        assertTrue(waitUntil(() -> "验证码错误".equals(toast())));
    }

    @Test
    public void passwordFieldsTakeDigitsAndHideThem() throws Exception {
        signUp("13900011003", "secret1");
        ForGetPayPassworldActivity screen = launch(ForGetPayPassworldActivity.class, new Intent());
        for (int id : new int[]{R.id.ed_password, R.id.ed_agragainPassword}) {
            EditText field = screen.findViewById(id);
            // Masking with TYPE_MASK_CLASS keeps only the class bits, so variation flags do not
            // break the comparison.
            assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType() & InputType.TYPE_MASK_CLASS);
            assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }
}
