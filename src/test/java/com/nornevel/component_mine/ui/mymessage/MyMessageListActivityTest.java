/*
 * Checks the notification list reached from the message hub. Follows posted to the server become
 * notifications that arrive eight per page, and deleting one removes it from the adapter's data
 * and from the server's messages table. An empty account shows a no-data toast, and destroying the
 * screen unregisters it from the default EventBus. Assertions read the adapter's data rather than
 * its views, because a RecyclerView holds views only for rows on screen.
 */
package com.nornevel.component_mine.ui.mymessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.MessageBeanList;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class MyMessageListActivityTest extends AppTest {

    /** Nine notifications come in two pages of eight; one deleted leaves the list and the server. */
    @Test
    public void notificationsListPageByPageAndOneIsDeleted() throws Exception {
        int me = signUp("13900001431", "secret1").getUserid();
        // Four seeded members each follow me with type 1 and type 2, giving 4 × 2 = 8
        // notifications, exactly one page.
        for (int member = 1; member <= 4; member++) {
            for (int type = 1; type <= 2; type++) {
                post("/Api/User/follow", "userid", "" + member, "followid", "" + me, "type", "" + type);
            }
        }
        register("13900001439", "secret1");
        // A ninth follow comes from a freshly registered user, looked up by phone because it has
        // no seeded id; it is the newest and so heads the list.
        post("/Api/User/follow", "userid", "" + server.userId("13900001439"), "followid", "" + me, "type", "1");

        MyMessageActivity hub = launch(MyMessageActivity.class, new Intent());
        hub.findViewById(R.id.ll_tongzhi).performClick();
        MyMessageListActivity screen = launch(nextStarted());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> messages(list).size() == 8));
        assertEquals("13900001439关注了你", text(row(list, 0), R.id.tv_title));
        assertTrue(waitUntil(() -> {
            // Reading a row on each poll keeps the list laid out while the second page, holding
            // the ninth item, is awaited.
            row(list, 0);
            return messages(list).size() == 9;
        }));

        row(list, 0).findViewById(R.id.qmui_edit).performClick();
        assertTrue(waitUntil(() -> messages(list).size() == 8));
        assertEquals("大伟喜欢了你", text(row(list, 0), R.id.tv_title));
        // Counting only rows whose uid is mine shows the delete reached the server: 9 − 1 = 8.
        assertEquals(8, server.rows("messages").stream().filter(m -> m.get("uid").equals(me)).count());
    }

    @Test
    public void noNotificationsShowsNoData() throws Exception {
        signUp("13900001432", "secret1");
        launch(MyMessageListActivity.class, new Intent());
        assertTrue(waitUntil(() -> "暂无数据".equals(toast())));
    }

    @Test
    public void aClosedListTakesNoMoreDeleteEvents() throws Exception {
        signUp("13900001433", "secret1");
        ActivityController<MyMessageListActivity> screen = Robolectric.buildActivity(MyMessageListActivity.class, new Intent()).setup();
        settle();
        // Driving the controller through pause, stop and destroy is what must unregister the
        // activity.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen.get()));
    }

    @SuppressWarnings("unchecked")
    private static List<MessageBeanList.MsgBean> messages(RecyclerView list) {
        return ((BaseQuickAdapter<MessageBeanList.MsgBean, ?>) list.getAdapter()).getData();
    }
}
