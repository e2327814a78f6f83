/*
 * Exercises the member homepage screen against the test server. Each test signs up a fresh member,
 * opens member 1's homepage and waits for the name to load. It then clicks through the photo,
 * moments, follow, hello, chat, gift and matchmaker actions. Results are checked three ways: in
 * the screen's own views and toasts, in the intents it starts, and in the server rows filtered by
 * the signed-up member's id kept in me. homepageOfXiaoyu must run before anything reads me,
 * because it is what sets it.
 */
package com.nornevel.component_dynamic.ui.selfinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.GiftListBean;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.EncryptUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;

public class SelfInfoActicityTest extends AppTest {

    /**
     * Id of the member signed up in the current test. rowsOf filters server rows by it, so it only
     * holds a valid value after homepageOfXiaoyu has run.
     */
    private int me;

    /**
     * The member whose homepage is shown travels as the int extra tuid.
     */
    private SelfInfoActicity open(int tuid) {
        Intent intent = new Intent();
        intent.putExtra("tuid", tuid);
        return launch(SelfInfoActicity.class, intent);
    }

    private SelfInfoActicity homepageOfXiaoyu() throws Exception {
        // Signing up first means every homepage request is made as a logged-in member.
        me = signUp("13900000021", "secret1").getUserid();
        SelfInfoActicity page = open(1);
        // The name appears only after the homepage data arrives. Waiting for it makes every later
        // assertion read loaded values rather than empty views.
        assertTrue(waitUntil(() -> "小雨".equals(text(page, R.id.tv_name))));
        return page;
    }

    private static String text(SelfInfoActicity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Dialogs are fragments looked up by tag. This returns null both when no fragment has that tag
     * and when the fragment has no view yet, so callers poll until it is non-null.
     */
    private static View view(SelfInfoActicity page, String tag) {
        Fragment dialog = page.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /**
     * Scans the whole table and keeps the rows whose numeric column equals value. Casting to
     * Number lets a stored Long 5 and an Integer 5 both match 5. A row without the key throws a
     * NullPointerException.
     */
    private List<Map<String, Object>> rowsOf(String table, String key, int value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : server.rows(table)) if (value == ((Number) row.get(key)).intValue()) out.add(row);
        return out;
    }

    @Test
    public void homepageShowsTheMembersDataAndOpensPhotosAndMoments() throws Exception {
        SelfInfoActicity page = homepageOfXiaoyu();
        assertEquals("喜欢安静的午后和一杯热茶", text(page, R.id.tv_dubai));
        assertEquals("2", text(page, R.id.tv_sizedongtai));
        assertEquals("共收到 0 份礼物", text(page, R.id.tv_sizegift));
        assertEquals("关注", text(page, R.id.qmui_onlinshop));
        // These counts, and the ones below, are fixed by the server's seed data for member 1.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.flowlayout1)).getChildCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.recycler_horizonta4)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.recycler_horizonta2)).getAdapter().getItemCount());
        RecyclerView photos = page.findViewById(R.id.recycler_horizontal1);
        // tv_pic1 stays hidden because member 1 has photos. The photo list fills asynchronously,
        // hence the wait for two children.
        assertEquals(View.GONE, page.findViewById(R.id.tv_pic1).getVisibility());
        assertTrue(waitUntil(() -> photos.getChildCount() == 2));

        // Clicking the second photo still passes the whole list of two image paths to the viewer.
        photos.getChildAt(1).performClick();
        Intent images = nextStarted();
        assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(2, images.getStringArrayListExtra("image_attr").size());

        page.findViewById(R.id.ll_dongtai).performClick();
        Intent moments = nextStarted();
        assertEquals("com.nornevel.component_dynamic.ui.dynamicfragment.MyDongTaiListActivity", moments.getComponent().getClassName());
        // Type 5 together with the member id opens the moments list of the member being viewed.
        assertEquals(5, moments.getIntExtra("type", 0));
        assertEquals(1, moments.getIntExtra("tuid", 0));
    }

    @Test
    public void followFromTheHomepageIsCountedAndASecondTapUnfollows() throws Exception {
        SelfInfoActicity page = homepageOfXiaoyu();
        // The button label flips only after the server call returns, so the wait has to come
        // before the row check.
        page.findViewById(R.id.qmui_onlinshop).performClick();
        assertTrue(waitUntil(() -> "取消关注".equals(text(page, R.id.qmui_onlinshop))));
        assertEquals(1, rowsOf("follows", "from", me).size());
        // There must be exactly one follow row from me, and its target column must be member 1.
        assertEquals(1, ((Number) rowsOf("follows", "from", me).get(0).get("to")).intValue());

        page.findViewById(R.id.qmui_onlinshop).performClick();
        assertTrue(waitUntil(() -> "关注".equals(text(page, R.id.qmui_onlinshop))));
        // The second tap deletes the row rather than adding a second follow.
        assertEquals(0, rowsOf("follows", "from", me).size());
    }

    @Test
    public void helloShowsTheServersTextAndSendsItThroughJMessage() throws Exception {
        SelfInfoActicity page = homepageOfXiaoyu();
        // The member id serves as both the user name and the password, which gives the send below
        // an IM session.
        JMessageClient.login("" + me, "" + me, null); // as LoginUtils does after the app's login
        page.findViewById(R.id.ll_hai).performClick();
        // The hello dialog is shown under tag "1". Its text comes from the server and begins with
        // the target's name and the sender's phone number.
        assertTrue(waitUntil(() -> view(page, "1") != null));
        String hello = ((TextView) view(page, "1").findViewById(R.id.text_text)).getText().toString();
        assertTrue(hello, hello.startsWith("你好小雨，我是13900000021"));

        view(page, "1").findViewById(R.id.qmui_submit).performClick();
        assertTrue(waitUntil(() -> "打招呼成功".equals(toast())));
        // The IM conversation with user "1" holds exactly the text that was shown, so the dialog's
        // text is sent unchanged.
        assertEquals(hello, JMessageClient.getSingleConversation("1").getLatestText());
    }

    @Test
    public void chatIsForVipsOnlyOthersAreSentToTheVipScreen() throws Exception {
        SelfInfoActicity page = homepageOfXiaoyu();
        // Without VIP, tapping chat opens the purchase screen in type 0, the VIP packages mode,
        // and shows a toast.
        page.findViewById(R.id.ll_sendmsg).performClick();
        Intent vip = nextStarted();
        assertEquals("com.nornevel.component_mine.ui.amount.ChageMoneyActivity", vip.getComponent().getClassName());
        assertEquals(0, vip.getIntExtra("type", -1));
        assertEquals("畅聊需要开通VIP哦", toast());

        // the member buys VIP (the test pays the order) and logs in again
        server.markPaid(post("/Api/User/toVip", "userid", "" + me, "month", "30").getAsJsonObject("data").get("sn").getAsString());
        // Logging in again returns the member data with VIP. Storing it through the application's
        // user storage changes what the second tap below opens.
        UserBean user = new Gson().fromJson(post("/Login/login", "user", "13900000021", "pass", EncryptUtil.encrypt("secret1"))
                .getAsJsonObject("data"), UserBean.class);
        BaseApplication.getApplication().getUserStorage().login(user);
        page.findViewById(R.id.ll_sendmsg).performClick();
        Intent chat = nextStarted();
        assertEquals("jiguang.chat.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("targetId"));
        assertEquals("小雨", chat.getStringExtra("conv_title"));
    }

    @Test
    public void giftNeedsEnoughFubiThenIsStoredAndCountedOnTheHomepage() throws Exception {
        SelfInfoActicity page = homepageOfXiaoyu();
        // The same gift flow runs twice. In the first round no coins are added, so sending must
        // fail and store nothing. In the second round 100 coins are added and sending must
        // succeed. The dialog is opened again in each round.
        for (int fubi : new int[]{0, 100}) {
            server.addFubi(me, fubi);
            page.findViewById(R.id.ll_gift).performClick();
            // The gift dialog, under tag "1", pages its gifts in a ViewPager. Four gifts fit on
            // one page, so there is one page and one dot.
            assertTrue(waitUntil(() -> view(page, "1") != null && ((ViewPager) view(page, "1").findViewById(R.id.vp_action)).getChildCount() == 1));
            View dialog = view(page, "1");
            assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.ll_point)).getChildCount());
            RecyclerView gifts = (RecyclerView) ((ViewPager) dialog.findViewById(R.id.vp_action)).getChildAt(0);
            assertTrue(waitUntil(() -> gifts.getChildCount() == 4));
            gifts.getChildAt(0).performClick();
            // Picking a gift opens a confirm dialog under tag "2" that names the gift.
            assertTrue(waitUntil(() -> view(page, "2") != null));
            assertEquals("你要把玫瑰送给Ta吗？", ((TextView) view(page, "2").findViewById(R.id.tv_gifName)).getText().toString());
            view(page, "2").findViewById(R.id.qmui_submit).performClick();
            if (fubi == 0) {
                assertTrue(waitUntil(() -> "幸福币余额不足".equals(toast())));
                assertTrue(rowsOf("gifts", "from", me).isEmpty());
            }
        }
        // Only the second round can produce the success toast and the updated count.
        assertTrue(waitUntil(() -> "赠送礼物成功".equals(toast())));
        assertTrue(waitUntil(() -> "共收到 1 份礼物".equals(text(page, R.id.tv_sizegift))));
        assertEquals(1, ((Number) rowsOf("gifts", "from", me).get(0).get("to")).intValue());
        // The only coins added were 100, so a remaining balance of 90 means the gift cost 10.
        assertEquals(90, ((Number) server.user(me).get("fubi")).intValue());
    }

    @Test
    public void giftDialogPagesEightGiftsAPageWithADotEach() throws Exception {
        SelfInfoActicity page = homepageOfXiaoyu();
        ArrayList<GiftListBean> twenty = new ArrayList<>();
        // Twenty gifts with ids 1 to 20 are built from JSON without asking the server.
        for (int i = 1; i <= 20; i++) twenty.add(new Gson().fromJson("{\"id\":\"" + i + "\",\"topic\":\"g" + i + "\"}", GiftListBean.class));
        View dialog = page.getLayoutInflater().inflate(R.layout.holder_gift_dialog_layout, null);
        // Calls the presenter directly with a freshly inflated layout, so paging can be checked
        // without opening the dialog.
        page.presenter.showGiftDialog(twenty, dialog, null);
        ViewPager pager = dialog.findViewById(R.id.vp_action);
        // Pages hold eight gifts each. Twenty gifts split into 8, 8 and 4, which gives 3 pages, a
        // last page of 4, and one dot per page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(4, page.presenter.paginate(twenty).get(2).size());
        assertEquals(3, ((ViewGroup) dialog.findViewById(R.id.ll_point)).getChildCount());
        // An empty list paginates to null, not to an empty list of pages.
        assertNull(page.presenter.paginate(new ArrayList<>()));
    }

    @Test
    public void matchmakerIsContactedFromTheHomepage() throws Exception {
        SelfInfoActicity page = homepageOfXiaoyu();
        page.findViewById(R.id.ll_shop).performClick();
        assertTrue(waitUntil(() -> "联系成功，我们将尽快与您取得联系".equals(toast())));
        // The server stores a matchmaker row with uid me and tuid 1.
        assertEquals(1, ((Number) rowsOf("matchmaker", "uid", me).get(0).get("tuid")).intValue());
    }

    @Test
    public void failedHomepageShowsTheErrorViewAndRetryLoadsIt() throws Exception {
        // The sign-up happens while the server is reachable. The HTTP client is then pointed at a
        // closed local port so the homepage load fails.
        signUp("13900000022", "secret1");
        com.prinelio.base_code.http.HttpClient.setServer("http://127.0.0.1:1");
        SelfInfoActicity page = open(1);
        ViewGroup net = page.findViewById(R.id.fra_net);
        // On failure a single error view is added into fra_net and made visible, a toast is shown,
        // and the name stays empty.
        assertTrue(waitUntil(() -> net.getChildCount() == 1 && net.getChildAt(0).getVisibility() == View.VISIBLE && toast() != null));
        assertEquals("", text(page, R.id.tv_name));

        // With the server restored, tapping the error view retries the load. That fills in the
        // name and hides the error view again.
        com.prinelio.base_code.http.HttpClient.setServer(server.url());
        net.getChildAt(0).performClick();
        assertTrue(waitUntil(() -> "小雨".equals(text(page, R.id.tv_name))));
        assertEquals(View.GONE, net.getChildAt(0).getVisibility());
    }
}
