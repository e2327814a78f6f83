/*
 * Follows the wallet's coin button to the balance screen and checks the balance it shows. It then
 * checks the screen's two links: recharge opens the purchase screen in type 2, and the statement
 * link opens the account detail list.
 */
package com.nornevel.component_mine.ui.amount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.utils.CenterInfoManager;

import org.junit.Test;

public class AmountActivityTest extends AppTest {

    @Test
    public void walletsCoinButtonShowsTheBalanceWithItsRechargeAndStatementLinks() throws Exception {
        int uid = signUp("13900005001", "secret1").getUserid();
        server.addFubi(uid, 40);
        CenterInfoManager.requestCenterInfo();   // as MainActivity does on start
        // The balance screen reads the cached center info, so that info must be loaded before
        // launching. Otherwise the 40 coins would not be there.
        assertTrue(waitUntil(() -> CenterInfoManager.getCenterInfo() != null));
        launch(MoneyBagActivity.class, new Intent()).findViewById(R.id.qmui_addbit).performClick();
        AmountActivity amount = launch(nextStarted());
        assertEquals("40", ((TextView) amount.findViewById(R.id.tv_moneysize)).getText().toString());

        amount.findViewById(R.id.tv_addmoney).performClick();
        Intent next = nextStarted();
        assertEquals(ChageMoneyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", -1));
        amount.findViewById(R.id.tv_addMingxi).performClick();
        assertEquals(MineAccountDeatilListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
