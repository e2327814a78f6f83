/*
 * Drives SearchActivity's two search pages. `page` launches the screen and returns the view of the
 * fragment of the given type. `pick` sets the wheel in the latest dialog to an option and confirms
 * it. `results` follows the started intent to PoopleListActivity and collects the nicknames of the
 * laid-out rows. `signUpVip` registers a member, marks their VIP order paid, logs in and stores
 * the returned user, so the VIP tests run as a paying member.
 */
package com.nornevel.component_dynamic.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.ui.peoples.PoopleListActivity;
import com.nornevel.component_mine.ui.amount.ChageMoneyActivity;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.utils.EncryptUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityTest extends AppTest {

    private View page(Class<? extends Fragment> type) {
        SearchActivity search = launch(SearchActivity.class, new Intent());
        for (Fragment f : search.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getName());
    }

    /** Follows the app to the results screen it asked for and returns the names it lists. */
    private List<String> results() throws Exception {
        Intent next = nextStarted();
        assertEquals(PoopleListActivity.class.getName(), next.getComponent().getClassName());
        View list = launch(next).findViewById(R.id.recycler_view);
        // The result of `waitUntil` is not checked; `settle()` then lets the list finish loading.
        // Only laid-out children are read, so rows below the screen are not collected.
        waitUntil(() -> !texts(list).isEmpty());
        settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            // Each row must hold a `tv_nickname` TextView, or this fails with a
            // NullPointerException.
            names.add(((TextView) ((ViewGroup) list).getChildAt(i).findViewById(R.id.tv_nickname)).getText().toString());
        }
        return names;
    }

    /** Picks the option on the picker that the click opened and confirms it. */
    private static void pick(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        NumberPicker wheel = find(root, NumberPicker.class);
        // The option's index is used as the wheel's value, which matches the shown text only when
        // the wheel's minimum value is 0.
        wheel.setValue(List.of(wheel.getDisplayedValues()).indexOf(option));
        clickText(root, "确定");
    }

    @Test
    public void conditionSearchWithTwoBasicFiltersListsOnlyMatchingMembers() throws Exception {
        signUp("13911130001", "secret1");
        View conditions = page(ConditionSearchFragment.class);
        conditions.findViewById(R.id.tv_xueli).performClick();
        // Confirming straight away keeps the wheel's starting value.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // the middle entry: 本科
        conditions.findViewById(R.id.tv_height).performClick();
        pick("165");
        // The chosen degree is written back onto the condition row before searching; with height
        // 165 as well, only "小雨" matches.
        assertEquals("本科", ((TextView) conditions.findViewById(R.id.tv_xueli)).getText().toString());
        conditions.findViewById(R.id.bt_search).performClick();
        assertEquals(List.of("小雨"), results());

        // `ll_hyzq` starts its own result screen, which lists "小雨" and "大伟".
        conditions.findViewById(R.id.ll_hyzq).performClick();
        assertEquals(List.of("小雨", "大伟"), results());
    }

    @Test
    public void advancedFiltersAreForVipsOnly() throws Exception {
        signUp("13911130002", "secret1");
        page(ConditionSearchFragment.class).findViewById(R.id.tv_house).performClick();
        // Without VIP, an advanced filter toasts its message and starts ChageMoneyActivity with
        // type 0.
        assertEquals("高级筛选只有成为尊贵的会员才能筛选哦！", toast());
        Intent vip = nextStarted();
        assertEquals(ChageMoneyActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(0, vip.getIntExtra("type", -1));

        // a member who paid for VIP filters by house
        signUpVip("13911130003");
        // `signUpVip` stores the new user in the app's user storage, so the freshly launched
        // search page treats them as VIP.
        View conditions = page(ConditionSearchFragment.class);
        conditions.findViewById(R.id.tv_house).performClick();
        pick("租房");
        conditions.findViewById(R.id.bt_search).performClick();
        assertEquals(List.of("晓晴"), results());
    }

    @Test
    public void vipFiltersForMembersWithoutACar() throws Exception {
        signUpVip("13911130005");
        View conditions = page(ConditionSearchFragment.class);
        conditions.findViewById(R.id.tv_car).performClick();
        pick("未买车");
        conditions.findViewById(R.id.bt_search).performClick();
        assertEquals(List.of("小雨", "晓晴"), results());
    }

    @Test
    public void vipFiltersForMembersWithoutPhotos() throws Exception {
        signUpVip("13911130006");
        View conditions = page(ConditionSearchFragment.class);
        conditions.findViewById(R.id.tv_havepic).performClick();
        pick("没有");
        conditions.findViewById(R.id.bt_search).performClick();
        assertEquals(List.of("大伟"), results());
    }

    @Test
    public void accurateSearchFindsByNicknameAndRefusesABlankOne() throws Exception {
        signUp("13911130004", "secret1");
        View accurate = page(AccurateSearchFragment.class);
        ((EditText) accurate.findViewById(R.id.et_id)).setText("   ");
        // Three spaces count as blank: the search toasts "不能为空" and starts no activity.
        accurate.findViewById(R.id.bt_search).performClick();
        assertEquals("不能为空", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) accurate.findViewById(R.id.et_id)).setText("晓");
        // A single character "晓" finds "晓晴", so part of a nickname is enough for a match.
        accurate.findViewById(R.id.bt_search).performClick();
        assertEquals(List.of("晓晴"), results());
    }

    /** A new member who paid for VIP, logged in on the app. */
    private void signUpVip(String phone) throws Exception {
        register(phone, "secret1");
        // The VIP order for 30 months is created through `toVip`, and the `sn` it returns is
        // marked paid before logging in. This order matters, because login returns the user as the
        // server holds them at that time.
        server.markPaid(post("/Api/User/toVip", "userid", "" + server.userId(phone), "month", "30").getAsJsonObject("data").get("sn").getAsString());
        // The password is encrypted with `EncryptUtil.encrypt` before posting, and the `data`
        // object of the reply is turned into a UserBean.
        UserBean user = new Gson().fromJson(post("/Login/login", "user", phone, "pass", EncryptUtil.encrypt("secret1"))
                .getAsJsonObject("data"), UserBean.class);
        BaseApplication.getApplication().getUserStorage().login(user);
    }

    private static void clickText(View v, String text) {
        // Every TextView in the tree with the text is clicked, not just the first, and visibility
        // is not checked.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) v.performClick();
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
    }

    private static <V extends View> V find(View v, Class<V> type) {
        // Depth-first search that returns the first view of the type, or null; `pick` then fails
        // if the dialog has no NumberPicker.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            V f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }
}
