/*
 * Tests binding a WeChat or Alipay account to the logged-in member: mType 1 opens the WeChat
 * variant and 0 the Alipay one. For WeChat, submit starts authorisation, and the bind completes
 * when WXEntryActivity receives the answering code; for Alipay, the result set on AuthTask
 * decides. After binding, the account name fills the field, and the button reads as bound and
 * turns disabled. The bound state survives reopening the screen.
 */
package com.ralnelia.component_mine.ui.bindwxorali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.wxapi.WXEntryActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BindWxorAliActivityTest extends AppTest {

    private BindWxorAliActivity open(int type) {
        BindWxorAliActivity screen = launch(BindWxorAliActivity.class, new Intent().putExtra("mType", type));
        // settle lets work started at launch finish before the test reads or clicks anything.
        settle();
        return screen;
    }

    private static String text(BindWxorAliActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void wechatIsBoundWithTheCodeWechatAnswers() throws Exception {
        int uid = signUp("13900012001", "secret1").getUserid();
        BindWxorAliActivity screen = open(1);
        assertEquals("微信账号", text(screen, R.id.tv_tipname));
        screen.findViewById(R.id.qmui_submit).performClick();

        server.addWxCode("wxcode1", "openid1", "小微");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode1";
        // The answer goes to WXEntryActivity, which has to pass the code on to the open bind
        // screen.
        wxAnswer(resp, WXEntryActivity.class);

        assertTrue(waitUntil(() -> "绑定成功".equals(toast())));
        assertEquals("小微", text(screen, R.id.ed_number));
        assertEquals("已绑定微信", text(screen, R.id.qmui_submit));
        assertFalse(screen.findViewById(R.id.qmui_submit).isEnabled());
        assertEquals("小微", server.user(uid).get("weixinname"));
    }

    @Test
    public void alipayRefusedShowsTheFailureThenAGrantedAuthBinds() throws Exception {
        signUp("13900012002", "secret1");
        BindWxorAliActivity screen = open(0);
        screen.findViewById(R.id.qmui_submit).performClick();
        // With no result set on AuthTask, no auth code comes back, and the toast reports the null
        // code.
        assertTrue(waitUntil(() -> "授权失败authCode:null".equals(toast())));

        AuthTask.setNextResult("9000", "success=true&result_code=200&auth_code=ac1&user_id=2088000000001234");
        screen.findViewById(R.id.qmui_submit).performClick();
        assertTrue(waitUntil(() -> "绑定成功".equals(toast())));
        // The shown name ends with the last four digits of the user_id from the auth result.
        assertEquals("支付宝用户1234", text(screen, R.id.ed_number));
        assertEquals("已绑定支付宝", text(screen, R.id.qmui_submit));
        // The locally stored user is updated as well, not only the screen.
        assertEquals("支付宝用户1234", BaseApplication.getApplication().getUserStorage().getUser().getAliname());

        // A newly opened Alipay screen already shows the bound state.
        assertEquals("已绑定支付宝", text(open(0), R.id.qmui_submit));
    }

    @Test
    public void aBindScreenClosedBeforeLeavesWechatsAnswerToTheOpenOne() throws Exception {
        signUp("13900012003", "secret1");
        // A bind screen created and destroyed first must not take the later WeChat answer.
        Robolectric.buildActivity(BindWxorAliActivity.class, new Intent().putExtra("mType", 1)).setup().destroy();
        BindWxorAliActivity screen = open(1);
        screen.findViewById(R.id.qmui_submit).performClick();

        server.addWxCode("wxcode2", "openid2", "小信");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode2";
        wxAnswer(resp, WXEntryActivity.class);

        assertTrue(waitUntil(() -> "已绑定微信".equals(text(screen, R.id.qmui_submit))));
        // settle lets the remaining work finish, so the success toast is the latest one.
        settle();
        assertEquals("绑定成功", toast());
    }
}
