/*
 * Tests sign-up by phone. The send-code button requests an SMS code and then disables itself for a
 * countdown. Registering with that code stores the encrypted password and logs the member in.
 * Local checks run phone, then code, then password length, and each stops at its first failure
 * with a toast; a refusal from the server is shown as its message. Opened with from=wx and a
 * WeChat login bean, the same form binds a new phone to that WeChat identity and goes to the main
 * screen instead of the profile step.
 */
package com.nornevel.xingfuhunlian.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.nornevel.xingfuhunlian.R;
import com.nornevel.xingfuhunlian.bean.WXLoginBean;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.ui.login.LoginActivity;
import com.nornevel.xingfuhunlian.ui.main.MainActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.EncryptUtil;

import org.junit.Test;

import java.time.Duration;

public class RegisterActivityTest extends AppTest {

    private static void type(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The send-code button asks for a code at once, then counts down until it may ask again. */
    private void sendCode(RegisterActivity screen, String phone) {
        // The button must start enabled; a countdown left running from an earlier request would
        // make the click do nothing.
        View send = screen.findViewById(R.id.tv_yzm);
        assertTrue(send.isEnabled());
        type(screen, R.id.ed_phone, phone);
        send.performClick();
        // The request runs in the background, so the test first waits for the server to have a
        // code for the phone, then for the button to turn disabled.
        assertTrue(waitUntil(() -> server.smsCode(phone) != null));
        assertTrue(waitUntil(() -> !send.isEnabled()));
        // Advancing the main looper by 61 seconds has to run out the countdown, so the countdown
        // may last at most 60 seconds for the next assertion to hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
    }

    @Test
    public void newNumberRegistersWithTheSmsCodeAndIsLoggedInToCompleteTheProfile() throws Exception {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity screen = launch(nextStarted());
        sendCode(screen, "13900000201");
        type(screen, R.id.ed_yzm, server.smsCode("13900000201"));
        type(screen, R.id.ed_pass, "secret1");
        screen.findViewById(R.id.btn_register).performClick();

        assertEquals(EditSelfActivity.class.getName(), nextStarted().getComponent().getClassName());
        int uid = server.userId("13900000201");
        // The stored password must equal EncryptUtil.encrypt of the typed one, so the screen sends
        // the encrypted form, not the plain text.
        assertEquals(EncryptUtil.encrypt("secret1"), server.user(uid).get("pass"));
        assertEquals(uid, BaseApplication.getApplication().getUserStorage().getUid());
    }

    @Test
    public void registrationRefusesMissingFieldsAndShowsTheServersMessage() throws Exception {
        // The number is registered beforehand, so the final submit passes every local check and is
        // refused by the server.
        register("13900000202", "secret1");
        RegisterActivity screen = launch(RegisterActivity.class, new Intent());
        // No phone has been typed yet, so the send-code click fails the phone check.
        screen.findViewById(R.id.tv_yzm).performClick();
        assertEquals("请输入正确的手机号码", toast());
        type(screen, R.id.ed_phone, "13900000202");
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入正确的验证码", toast());
        // Any four digits get past the local code check; only the server would judge the code
        // itself.
        type(screen, R.id.ed_yzm, "1234");
        screen.findViewById(R.id.btn_register).performClick();
        // The password field is still empty here, so it fails the minimum of six characters; the
        // seven-character "secret1" passes.
        assertEquals("密码长度不能小于6位数", toast());
        type(screen, R.id.ed_pass, "secret1");
        screen.findViewById(R.id.btn_register).performClick();
        assertTrue(waitUntil(() -> "该手机号已注册".equals(toast())));
    }

    @Test
    public void wechatBindFormBindsANewPhoneAndOpensTheMainScreen() throws Exception {
        server.addWxCode("wxcode1", "openid1", "微信用户");
        WXLoginBean bean = new Gson().fromJson(post("/Api/Login/wxLogin", "code", "wxcode1").get("data"), WXLoginBean.class);
        Intent intent = new Intent().putExtra("from", "wx").putExtra("bundle", bean);
        RegisterActivity screen = launch(RegisterActivity.class, intent);
        // In the WeChat flow the ed_pleaseCode field stays hidden until a code has been sent.
        assertEquals(View.GONE, screen.findViewById(R.id.ed_pleaseCode).getVisibility());

        sendCode(screen, "13900000203");
        assertTrue(waitUntil(() -> screen.findViewById(R.id.ed_pleaseCode).getVisibility() == View.VISIBLE));
        type(screen, R.id.ed_yzm, server.smsCode("13900000203"));
        type(screen, R.id.ed_pass, "secret1");
        screen.findViewById(R.id.btn_register).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        int uid = server.userId("13900000203");
        // The openid tied to the WeChat code is stored on the new member's row, and the new member
        // is logged in.
        assertEquals("openid1", server.user(uid).get("openid"));
        assertEquals(uid, BaseApplication.getApplication().getUserStorage().getUid());
    }
}
