/*
 * Tests the personal centre tab, MineFragment, inside MainActivity. It covers server data shown on
 * open, the photo list refresh, a nickname change reaching the centre from the profile screen, the
 * screen and extras behind each row, the hotline dial dialog and the share panel. openMineTab is
 * the shared entry, and later nextStarted calls see only the intents started by the test's own
 * clicks.
 */
package com.nornevel.component_mine.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.ui.headset.FragmentSelf;
import com.nornevel.component_mine.ui.headset.UserDataActivity;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.ui.main.MainActivity;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MineFragmentTest extends AppTest {

    /** Logged in, MainActivity started and its 我的 tab tapped; returns the centre's view once loaded. */
    View openMineTab(String name) throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // The tab bar's first child is the row of tab buttons; the child at index 4, the fifth
        // tab, brings up MineFragment.
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(com.nornevel.xingfuhunlian.R.id.tab)).getChildAt(0);
        row.getChildAt(4).performClick();
        View[] mine = new View[1];
        assertTrue(waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment) mine[0] = f.getView();
            }
            // Waiting on the name ensures server data is bound. An account without a nickname
            // shows its phone number, which is what several tests pass.
            return mine[0] != null && name.equals(text(mine[0], R.id.tv_name));
        }));
        while (shadowOf(app).getNextStartedActivity() != null) ; // MainActivity's permission request
        return mine[0];
    }

    private Intent click(View mine, int id) {
        mine.findViewById(id).performClick();
        // Each click is expected to start one screen, whose intent nextStarted returns.
        return nextStarted();
    }

    @Test
    public void centreShowsMyDataFromTheServer() throws Exception {
        int me = signUp("13911110001", "secret1").getUserid();
        post("/Api/User/modUser", "userid", "" + me, "modField", "nickname", "modVal", "小芳");
        post("/Api/User/modUser", "userid", "" + me, "modField", "mood", "modVal", "爱旅行");
        register("13911110002", "secret1");
        // The second account follows me with type 1, giving the single new follower the centre
        // counts.
        post("/Api/User/follow", "userid", "" + server.userId("13911110002"), "followid", "" + me, "type", "1");
        server.approveAuth(me);
        // Auth approval and a paid VIP order make the auth row read 已认证 and the VIP badge visible.
        server.markPaid(post("/Api/User/toVip", "userid", "" + me, "month", "30").getAsJsonObject("data").get("sn").getAsString());

        View mine = openMineTab("小芳");
        assertEquals("爱旅行", text(mine, R.id.tv_mylike));
        assertEquals("您有 1 个新关注", text(mine, R.id.tv_follow));
        // With a mood set, tv_like is hidden; tv_pic stays visible because this account has no
        // photos, as in the refresh test after deletion.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_like).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_pic).getVisibility());
        assertEquals("我的认证\n已认证", text(mine, R.id.tv_renzheng));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_vip).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.img_start).getVisibility());
    }

    @Test
    public void photosDeletedElsewhereLeaveTheCentreOnRefresh() throws Exception {
        int me = signUp("13911110007", "secret1").getUserid();
        String id = post("/Api/User/addPhoto", "userid", "" + me, "pic", server.url() + "/img/a.png")
                .getAsJsonObject("data").getAsJsonArray("picid").get(0).getAsString();
        View mine = openMineTab("13911110007");
        RecyclerView pics = mine.findViewById(R.id.recy_pic);
        assertTrue(waitUntil(() -> pics.getAdapter().getItemCount() == 1));

        // Deleting only on the server leaves the centre showing the photo until it reloads.
        post("/Api/User/delPictrue", "userid", "" + me, "id", id);
        SwipeRefreshLayout swipe = mine.findViewById(R.id.swip);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the pull-down gesture's target
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(waitUntil(() -> pics.getAdapter().getItemCount() == 0));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_pic).getVisibility());
    }

    @Test
    public void nicknameChangedInMyProfileReachesTheCentre() throws Exception {
        signUp("13911110006", "secret1");
        View mine = openMineTab("13911110006");
        // The profile screen is launched from the exact intent the centre produced.
        UserDataActivity profile = launch(click(mine, R.id.imghead));
        View[] self = new View[1];
        assertTrue(waitUntil(() -> {
            for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentSelf) self[0] = f.getView();
            }
            return self[0] != null && "13911110006".equals(text(self[0], R.id.tv_name));
        }));
        self[0].findViewById(R.id.tv_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_name)).setText("阿强");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
        // The centre's name view changes without the test refreshing it, so the edit made in the
        // profile reaches the fragment directly.
        assertTrue(waitUntil(() -> "阿强".equals(text(mine, R.id.tv_name))));
    }

    @Test
    public void everyRowOpensItsScreen() throws Exception {
        signUp("13911110003", "secret1");
        View mine = openMineTab("13911110003");
        assertEquals("com.nornevel.component_mine.ui.headset.UserDataActivity", click(mine, R.id.imghead).getComponent().getClassName());
        assertEquals("com.nornevel.component_mine.ui.relname.RelaActivity", click(mine, R.id.ll_renzheng).getComponent().getClassName());
        Intent moments = click(mine, R.id.ll_dongtai);
        // The moments row opens MyDongTaiListActivity with type 4.
        assertEquals(4, moments.getIntExtra("type", 0));
        assertTrue(moments.getComponent().getClassName().endsWith("MyDongTaiListActivity"));
        assertEquals("com.nornevel.component_mine.ui.praise.PraiseMeActivity", click(mine, R.id.ll2).getComponent().getClassName());
        assertEquals("com.nornevel.component_mine.ui.amount.MoneyBagActivity", click(mine, R.id.ll7).getComponent().getClassName());
        Intent vip = click(mine, R.id.ll8);
        assertTrue(vip.getComponent().getClassName().endsWith("ChageMoneyActivity"));
        // VIP row and ll9 open the same recharge screen, told apart only by type: 0 for VIP, 1 for
        // ll9.
        assertEquals(0, vip.getIntExtra("type", -1));
        assertEquals(1, click(mine, R.id.ll9).getIntExtra("type", -1));
        assertTrue(click(mine, R.id.ll10).getComponent().getClassName().endsWith("GiftActivity"));

        // 安全中心: the LAN address the code names is sent to the one server setting
        BaseWebViewActivity web = launch(click(mine, R.id.ll12));
        WebView view = findWebView(web.getWindow().getDecorView());
        // The web screen loads the about page with id 15 under the test server's URL.
        assertEquals(server.url() + "/marry/Mobile/Index/about/id/15.html", shadowOf(view).getLastLoadedUrl());
    }

    private static WebView findWebView(View v) {
        // Depth-first search returning the first WebView found, or null.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void hotlineOpensTheDialDialog() throws Exception {
        signUp("13911110004", "secret1");
        View mine = openMineTab("13911110004");
        mine.findViewById(R.id.ll11).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("400-820-5200", shadowOf(dialog).getMessage().toString());
        // The dial button's word and the dial URI's prefix are hidden strings: the button has no word
        // (so it is not shown) and the number goes out without its scheme.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tapping the positive button starts a dial intent carrying the shown number.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("400-820-5200", dial.getData().toString());
    }

    @Test
    public void shareOpensThePanelWhichFindsNoWeChat() throws Exception {
        signUp("13911110005", "secret1");
        View mine = openMineTab("13911110005");
        mine.findViewById(R.id.ll13).performClick();
        // Lets the share panel dialog appear before the test searches it.
        settle();
        ArrayList<View> targets = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(targets, "微信好友", View.FIND_VIEWS_WITH_TEXT);
        targets.get(0).performClick();
        // No matching share app is installed in the test environment, so tapping the target only
        // shows this toast.
        assertEquals("您还没有安装微信", toast());
    }
}
