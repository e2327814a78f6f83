/*
 * Opens the list screen with type 8 and title "爱情宝典". It waits until the title, both articles of
 * that kind and the end footer "没有更多了" appear, and checks that an article of another kind
 * ("第一次约会穿什么") is left out. It then taps the first row and checks the web-view intent it starts.
 */
package com.nornevel.component_dynamic.ui.findfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornevel.component_dynamic.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;

import org.junit.Test;

import java.util.List;

public class DongtaiListActivityTest extends AppTest {

    @Test
    public void loveGuideListsItsArticlesToTheEndAndOpensOne() throws Exception {
        signUp("13911140001", "secret1");
        DongtaiListActivity list = launch(DongtaiListActivity.class,
                new Intent().putExtra("type", 8).putExtra("title", "爱情宝典"));
        View root = list.getWindow().getDecorView();
        assertTrue(waitUntil(() -> texts(root).containsAll(List.of("爱情宝典", "相处中的沟通之道", "如何判断对方是否合适", "没有更多了"))));
        assertFalse(texts(root).contains("第一次约会穿什么"));

        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.rl_back).performClick();
        Intent web = nextStarted();
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The detail link is the server's URL plus the news detail path for the tapped article,
        // whose id is 3.
        assertEquals(server.url() + "/Mobile/News/detail/id/3.html", web.getStringExtra("url"));
        assertEquals("相处中的沟通之道", web.getStringExtra("title"));
    }
}
