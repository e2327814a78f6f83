/*
 * Launches the moment detail screen against the test server and checks the comment count, the
 * comment list and posting. open fetches the first page of the type 2 list for a user and turns
 * the wanted moment's JSON into a DongTaiBean. It then launches the screen with that bean.
 * comments counts the server's comment rows for one moment, so each result is checked on the
 * server as well as on screen.
 */
package com.nornevel.component_dynamic.ui.dynamicfragment;

import static com.nornevel.component_dynamic.ui.dynamicfragment.DynamicFragmentTest.scrolledRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.DongTaiBean;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;

/** A moment's detail with its comments, and commenting, opened with the extras the lists pass. */
public class DongTaiDetailActivityTest extends AppTest {

    /**
     * Searches only the first ten moments of type 2 and returns null when mid is not among them;
     * position 0 and mType 2 match the extras a hot list row passes.
     */
    private DongTaiDetailActivity open(int me, int mid) throws Exception {
        for (com.google.gson.JsonElement e : post("/Api/User/moodList", "userid", "" + me, "type", "2", "index", "0", "limit", "10").getAsJsonArray("data")) {
            if (((JsonObject) e).get("id").getAsInt() == mid) {
                Intent intent = new Intent().putExtra("bean", new Gson().fromJson(e, DongTaiBean.class)).putExtra("position", 0).putExtra("mType", 2);
                return launch(DongTaiDetailActivity.class, intent);
            }
        }
        return null;
    }

    private int comments(int mid) {
        int n = 0;
        for (java.util.Map<String, Object> c : server.rows("comments")) if (((Number) c.get("mid")).intValue() == mid) n++;
        return n;
    }

    @Test
    public void detailShowsTheMomentAndTheNewestPageOfComments() throws Exception {
        register("13922220001", "secret1");
        String other = "" + server.userId("13922220001");
        // Twelve comments by another member, so a single page of ten cannot hold them all.
        for (int i = 0; i < 12; i++) post("/Api/User/moodComment", "userid", other, "mid", "103", "content", "评论" + i);
        DongTaiDetailActivity detail = open(0, 103);
        assertEquals("第一次做的戚风蛋糕，成功了", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // The count shows all 12 while the list holds ten, newest first, so comment 11 is on top
        // with its author's name.
        assertEquals("12", ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
        RecyclerView list = detail.findViewById(R.id.lv_comments);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 10));
        assertEquals("评论11", text(scrolledRow(list, 0), R.id.tv_context));
        assertEquals("13922220001", text(scrolledRow(list, 0), R.id.tv_name));
    }

    @Test
    public void blankCommentIsRefusedAndAPostedOneGoesOnTop() throws Exception {
        int me = signUp("13922220002", "secret1").getUserid();
        DongTaiDetailActivity detail = open(me, 102);
        RecyclerView list = detail.findViewById(R.id.lv_comments);
        TextView reply = detail.findViewById(R.id.reply);
        // A text of only spaces counts as blank.
        reply.setText("  ");
        detail.findViewById(R.id.send_msg).performClick();
        assertEquals("评论不能为空", toast());
        // Lets any request that did go out complete before the server is checked, so 0 means none
        // was sent.
        settle();
        assertEquals(0, comments(102));

        reply.setText("我也喜欢做饭");
        detail.findViewById(R.id.send_msg).performClick();
        assertTrue(waitUntil(() -> "评论成功".equals(toast())));
        assertEquals(1, comments(102));
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("我也喜欢做饭", text(scrolledRow(list, 0), R.id.tv_context));
        // A successful post also clears the input.
        assertEquals("", reply.getText().toString());
    }
}
