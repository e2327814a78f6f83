/*
 * Checks setting and changing the pay password. fill launches a fresh screen, with the isChage
 * extra choosing between the two modes. It types the old password, the new one and its repeat into
 * ed_forPass, ed_password and ed_phone, then taps submit. The server's user row shows whether
 * anything was stored.
 */
package com.nornevel.component_mine.ui.payPass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.utils.EncryptUtil;

import org.junit.Test;

public class SetPayPassActivityTest extends AppTest {

    private SetPayPassActivity fill(boolean change, String old, String pass, String again) {
        SetPayPassActivity screen = launch(SetPayPassActivity.class, new Intent().putExtra("isChage", change));
        ((EditText) screen.findViewById(R.id.ed_forPass)).setText(old);
        ((EditText) screen.findViewById(R.id.ed_password)).setText(pass);
        ((EditText) screen.findViewById(R.id.ed_phone)).setText(again);
        screen.findViewById(R.id.btn_reg).performClick();
        return screen;
    }

    @Test
    public void payPasswordIsSetThenChangedWithTheOldOne() throws Exception {
        int uid = signUp("13900010001", "secret1").getUserid();
        fill(false, "", "123456", "123465");
        assertEquals("请确认两次输入的密码是否一致", toast());
        // The mismatch is refused locally, so no paypass reaches the user row.
        assertNull(server.user(uid).get("paypass"));

        SetPayPassActivity set = fill(false, "", "123456", "123456");
        assertTrue(waitUntil(() -> "保存成功".equals(toast())));
        assertTrue(set.isFinishing());
        assertEquals(EncryptUtil.encrypt("123456"), server.user(uid).get("paypass"));

        // Change mode fills in the old password with the one just set.
        SetPayPassActivity change = fill(true, "123456", "654321", "654321");
        assertTrue(waitUntil(() -> "修改成功".equals(toast())));
        assertTrue(change.isFinishing());
        assertEquals(EncryptUtil.encrypt("654321"), server.user(uid).get("paypass"));
    }

    @Test
    public void shortConfirmationAndBlankOldPasswordAreRefused() throws Exception {
        int uid = signUp("13900010002", "secret1").getUserid();
        // Five digits fall short of the six required.
        fill(false, "", "12345", "12345");
        assertEquals("请输入6位长度的数字密码", toast());
        fill(true, "", "654321", "654321");
        assertEquals("请输入原支付密码", toast());
        // Waits for any pending request before checking that nothing was stored.
        settle();
        assertNull(server.user(uid).get("paypass"));
    }
}
