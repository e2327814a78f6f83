/*
 * Drives the wallet screen against the test server. It raises the user's fubi balance on the
 * server, loads the shared centre info, and then expects the screen to show the balance and the
 * unopened VIP and privilege states from that info. It ends by tapping the privilege button and
 * checking which screen it starts, with which extra.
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

public class MoneyBagActivityTest extends AppTest {

    @Test
    public void walletShowsTheCentresBalanceAndStateAndOpensThePackages() throws Exception {
        int uid = signUp("13900004001", "secret1").getUserid();
        // Balance is raised on the server before the centre info is fetched, so the fetched info
        // already carries 25.
        server.addFubi(uid, 25);
        CenterInfoManager.requestCenterInfo();   // as MainActivity does on start
        // The wallet reads the info cached by CenterInfoManager. If launched before the request
        // completes, its fields would not hold these values.
        assertTrue(waitUntil(() -> CenterInfoManager.getCenterInfo() != null));
        MoneyBagActivity bag = launch(MoneyBagActivity.class, new Intent());
        assertEquals("剩余25个", ((TextView) bag.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("未开通", ((TextView) bag.findViewById(R.id.tv_isvip)).getText().toString());
        assertEquals("开通", ((TextView) bag.findViewById(R.id.qmui_openVip)).getText().toString());
        assertEquals("未开通", ((TextView) bag.findViewById(R.id.tv_istequan)).getText().toString());

        bag.findViewById(R.id.qmui_opentequan).performClick();
        // The privilege button opens the same recharge screen as the centre's VIP row, told apart
        // only by the type extra: 1 here, while MineFragmentTest expects 0 from the VIP row.
        Intent next = nextStarted();
        assertEquals(ChageMoneyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
    }
}
