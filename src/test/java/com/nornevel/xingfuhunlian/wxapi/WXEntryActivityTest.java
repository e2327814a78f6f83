/*
 * Feeds the WeChat callback screen the intents WeChat would send. answer packs a response into a
 * bundle together with the SDK's message extras, and auth wraps a successful login code. A code
 * tied to a bound openid logs the member in and finishes the login screen; an unbound one opens
 * the registration form in bind mode, carrying the WeChat login bean. Refusal, cancel and
 * unsupported codes each give their own toast, and an OK share response is passed on as a
 * ShareEvent on the default EventBus.
 */
package com.nornevel.xingfuhunlian.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.nornevel.xingfuhunlian.bean.WXLoginBean;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.ui.login.LoginActivity;
import com.nornevel.xingfuhunlian.ui.main.MainActivity;
import com.nornevel.xingfuhunlian.ui.register.RegisterActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.event.ShareEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class WXEntryActivityTest extends AppTest {

    /** The intent WeChat starts WXEntryActivity with, as its SDK's handleIntent reads it. */
    private static Intent answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields, such as errCode and, for auth, the code, into the
        // extras handleIntent reads back.
        resp.toBundle(bundle);
        // These three values go both into the extras and into the checksum call, so changing one
        // in only one place makes them disagree.
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int sdk = 0x27000D00;
        // The command type comes from the response itself, so auth and share answers built here
        // differ in that type as well as in their fields.
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, wechat))
                .putExtra("_wxapi_command_type", resp.getType());
    }

    private static Intent auth(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        return answer(resp);
    }

    @Test
    public void boundMembersAuthAnswerLogsThemIn() throws Exception {
        register("13900000601", "secret1");
        // The number is bound to openid6 through the API with an SMS code, so the later code6
        // resolves to a bound member.
        post("/Login/getBindVerifCode", "phone", "13900000601", "len", "4");
        post("/Login/wxBind", "phone", "13900000601", "code", server.smsCode("13900000601"), "openid", "openid6",
                "nickname", "微信用户");
        server.addWxCode("code6", "openid6", "微信用户");
        // The login screen is opened first so the test can check that a successful WeChat login
        // finishes it.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        launch(WXEntryActivity.class, auth("code6"));

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(server.userId("13900000601"), BaseApplication.getApplication().getUserStorage().getUid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void unboundAuthAnswerOpensTheBindForm() throws Exception {
        server.addWxCode("code7", "openid7", "微信用户");
        launch(LoginActivity.class, new Intent());
        launch(WXEntryActivity.class, auth("code7"));
        Intent next = nextStarted();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // from=wx and the bean under "bundle" are the same extras the bind-mode launch in
        // RegisterActivityTest uses.
        assertEquals("wx", next.getStringExtra("from"));
        assertEquals("openid7", ((WXLoginBean) next.getSerializableExtra("bundle")).getOpenid());
    }

    public static class ShareListener {
        /**
         * Counts each ShareEvent delivered while the listener is registered.
         */
        int shares;

        @Subscribe
        public void onShare(ShareEvent event) {
            shares++;
        }
    }

    @Test
    public void refusalsAndErrorsAreToldAndAShareIsPassedOn() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // An auth denial finishes the callback screen at once, as well as showing its toast.
        assertTrue(launch(WXEntryActivity.class, answer(resp)).isFinishing());
        assertEquals("授权请求被拒绝", toast());
        // The same response object is reused; only its errCode changes between launches.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        launch(WXEntryActivity.class, answer(resp));
        assertEquals("已取消授权登录", toast());
        resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        launch(WXEntryActivity.class, answer(resp));
        // An error code without its own message is shown as the number wrapped in "xc" on both
        // sides.
        assertEquals("xc" + BaseResp.ErrCode.ERR_UNSUPPORT + "xc", toast());

        ShareListener listener = new ShareListener();
        EventBus.getDefault().register(listener);
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        launch(WXEntryActivity.class, answer(shared));
        // One OK share answer posts exactly one ShareEvent.
        assertEquals(1, listener.shares);
    }
}
