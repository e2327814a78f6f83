/*
 * Checks that the withdrawal records screen shows two rows for a newly signed-up member, with the
 * first row's bind button visible.
 */
package com.nornevel.component_mine.ui.amount;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;

public class AmountTiXianActivityTest extends AppTest {

    @Test
    public void withdrawalRecordsShowTheTwoRowsItsCodeHolds() throws Exception {
        signUp("13900009001", "secret1");
        AmountTiXianActivity records = launch(AmountTiXianActivity.class, new Intent());
        RecyclerView list = records.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> list.getChildCount() == 2));
        assertTrue(list.getChildAt(0).findViewById(R.id.qmui_bind).isShown());
    }
}
