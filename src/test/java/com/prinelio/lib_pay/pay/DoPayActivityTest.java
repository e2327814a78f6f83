/*
 * Covers the payment screen. vipOrder signs up a member, creates a one-month VIP order through the
 * API, and opens the pay screen with its serial number and total; uid and sn keep these for later
 * checks. For Alipay, the status set beforehand on PayTask decides between failure (screen
 * finishes), pending (screen stays) and success (screen finishes). For WeChat, the answer arrives
 * through WXPayEntryActivity, and only a paid order turns on the wallet's VIP label, closes the
 * pay-related screens and starts CenterInfoBroadcastReceiver. A pay screen already destroyed must
 * not react to a later result.
 */
package com.prinelio.lib_pay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nornevel.component_mine.ui.amount.AmountActivity;
import com.nornevel.component_mine.ui.amount.ChageMoneyActivity;
import com.nornevel.component_mine.ui.amount.MoneyBagActivity;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.wxapi.WXPayEntryActivity;
import com.prinelio.base_code.utils.CenterInfoManager;
import com.prinelio.lib_pay.R;
import com.prinelio.lib_pay.services.CenterInfoBroadcastReceiver;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DoPayActivityTest extends AppTest {

    private int uid;
    private String sn;

    /** A new member's one-month VIP order on its pay screen, with the extras ChageMoneyActivity passes. */
    private DoPayActivity vipOrder(String phone) throws Exception {
        uid = signUp(phone, "secret1").getUserid();
        sn = post("/Api/User/toVip", "userid", "" + uid, "month", "30").getAsJsonObject("data").get("sn").getAsString();
        // The total extra is shown with the currency suffix, so "30" becomes "30 元".
        return launch(DoPayActivity.class, new Intent().putExtra("snlist", sn).putExtra("total", "30"));
    }

    @Test
    public void alipayAnsweringUnpaidFailsAndLeavesTheMemberWithoutVip() throws Exception {
        DoPayActivity pay = vipOrder("13900003001");
        assertEquals("30 元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        pay.findViewById(R.id.tv_submit).performClick();
        // No status is set in this test, and the result PayTask gives then ends in the failure
        // toast, with the screen finished.
        assertTrue(waitUntil(() -> "支付失败".equals(toast())));
        assertTrue(pay.isFinishing());
        assertEquals(0, server.user(uid).get("isvip"));
    }

    @Test
    public void alipayPendingKeepsTheScreenAndPaidFinishesIt() throws Exception {
        DoPayActivity pay = vipOrder("13900003002");
        // Status 8000 gives the pending toast and keeps the screen open; 9000 succeeds and
        // finishes it.
        PayTask.setNextResultStatus("8000");
        pay.findViewById(R.id.tv_submit).performClick();
        assertTrue(waitUntil(() -> "支付结果确认中".equals(toast())));
        assertFalse(pay.isFinishing());

        PayTask.setNextResultStatus("9000");
        pay.findViewById(R.id.tv_submit).performClick();
        assertTrue(waitUntil(() -> "支付成功".equals(toast())));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wechatPaidOrderShowsVipInTheWalletAndClosesThePayScreens() throws Exception {
        DoPayActivity pay = vipOrder("13900003003");
        // The center info must be loaded before the wallet opens; the test waits for it.
        CenterInfoManager.requestCenterInfo();   // as MainActivity does on start
        assertTrue(waitUntil(() -> CenterInfoManager.getCenterInfo() != null));
        MoneyBagActivity bag = launch(MoneyBagActivity.class, new Intent());
        TextView vip = bag.findViewById(com.nornevel.component_mine.R.id.tv_isvip);
        AmountActivity coins = launch(AmountActivity.class, new Intent().putExtra("fubi", "0"));
        ChageMoneyActivity packages = launch(ChageMoneyActivity.class, new Intent().putExtra("type", 0));
        assertEquals("未开通", vip.getText().toString());

        // Chooses WeChat pay before submitting; settle lets the request go out before any answer
        // arrives.
        pay.findViewById(R.id.ll_weiPay).performClick();
        pay.findViewById(R.id.tv_submit).performClick();
        settle();
        PayResp refused = new PayResp();
        refused.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wxAnswer(refused, WXPayEntryActivity.class);
        assertEquals("支付失败", toast());
        // A cancelled answer toasts failure but leaves the pay screen open.
        assertFalse(pay.isFinishing());

        // The order is marked paid on the server first; only then does the following OK answer
        // lead to success.
        assertTrue(server.markPaid(sn));
        wxAnswer(new PayResp(), WXPayEntryActivity.class);
        assertTrue(waitUntil(() -> "Vip".equals(vip.getText().toString())));
        assertEquals("支付成功", toast());
        // Success closes the pay screen together with the package and coin screens opened before
        // it.
        assertTrue(pay.isFinishing() && packages.isFinishing() && coins.isFinishing());
        assertEquals(CenterInfoBroadcastReceiver.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aPayScreenClosedBeforeTakesNoPartInALaterPayment() throws Exception {
        DoPayActivity pay = vipOrder("13900003004");
        // A second pay screen on the same intent is built and destroyed before paying.
        Robolectric.buildActivity(DoPayActivity.class, pay.getIntent()).setup().destroy();
        PayTask.setNextResultStatus("9000");
        pay.findViewById(R.id.tv_submit).performClick();
        assertTrue(waitUntil(() -> "支付成功".equals(toast())));
        assertEquals(CenterInfoBroadcastReceiver.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Only one service start follows the payment, so the destroyed screen did not react.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
