package com.nornevel.component_mine.ui.amount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.utils.EncryptUtil;

import org.junit.Test;

public class AmountShouyiActivityTest extends AppTest {

    @Test
    public void rankingShowsTheReferrersIncomeFromAPaidOrder() throws Exception {
        int me = signUp("13900007001", "secret1").getUserid();
        post("/Register/getRegVerifCode", "phone", "13900007002", "len", "4");
        post("/Register/create", "phone", "13900007002", "code", server.smsCode("13900007002"),
                "pass", EncryptUtil.encrypt("secret2"), "parent_id", "" + me);
        server.markPaid(post("/Api/User/toVip", "userid", "" + server.userId("13900007002"), "month", "90")
                .getAsJsonObject("data").get("sn").getAsString());

        AmountShouyiActivity ranking = launch(AmountShouyiActivity.class, new Intent());
        RecyclerView list = ranking.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> list.getChildCount() == 1));
        assertEquals("1名", ((TextView) ranking.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("7.20元", ((TextView) ranking.findViewById(R.id.tv_priceall)).getText().toString());
        assertEquals("13900007001", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }
}
