/*
 * Exercises the profile screen, which hosts two fragments: FragmentSelf for the user's own details
 * and FragmentOther for partner preferences. Each edit opens a dialog or wheel picker and posts
 * one field. The tests read the server's user row to see which column and value were sent, then
 * reopen the screen to see the values return. signUpAs must run first: it sets the me field every
 * helper reads, plus a nickname to wait on and height and mate age values to check.
 */
package com.nornevel.component_mine.ui.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.base.ui.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

public class UserDataActivityTest extends AppTest {

    /**
     * Id of the account made by signUpAs; field reads this user's server row.
     */
    private int me;

    /** 我的资料 opened as the centre's head opens it; returns [own page, partner page] once loaded. */
    private View[] open(String nickname) {
        // Each call launches a new screen, so values read from it come from the server, not from
        // views edited earlier.
        return pages(launch(UserDataActivity.class, new Intent()), nickname);
    }

    private static View[] pages(UserDataActivity screen, String nickname) {
        View[] pages = new View[2];
        // Fragments are looked up on every poll because they attach after launch; pages[0] is
        // FragmentSelf's view and pages[1] FragmentOther's. A matching nickname shows the server's
        // data has been bound, not just the layout inflated.
        assertTrue(waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentSelf) pages[0] = f.getView();
                if (f instanceof FragmentOther) pages[1] = f.getView();
            }
            return pages[0] != null && pages[1] != null && nickname.equals(text(pages[0], R.id.tv_name));
        }));
        return pages;
    }

    private String field(String name) {
        // String.valueOf turns an absent column into "null" and numeric codes into text, so string
        // comparisons work for both.
        return String.valueOf(server.user(me).get(name));
    }

    /** Turns the open option picker's wheel to the row and presses 确定. */
    private static void pickRow(int row) {
        // Uses the most recent dialog, so it must be called right after the click that opened the
        // picker.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) find(picker, NumberPicker.class)).setValue(row);
        ArrayList<View> ok = new ArrayList<>();
        picker.findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        // Depth-first search: returns the view itself when it matches, otherwise the first match
        // among its children in order, or null when nothing matches.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private void signUpAs(String phone, String nickname) throws Exception {
        me = signUp(phone, "secret1").getUserid();
        // The nickname is what pages waits on. Height 170 and mate age 25 give known values for
        // the own and partner pages to show.
        post("/Api/User/modUser", "userid", "" + me, "modField", "nickname", "modVal", nickname);
        post("/Api/User/modUser", "userid", "" + me, "modField", "height", "modVal", "170");
        post("/Api/User/modUser", "userid", "" + me, "modField", "mateage", "modVal", "25");
    }

    private static boolean toasted(String text) {
        return waitUntil(() -> text.equals(toast()));
    }

    @Test
    public void loadsMyProfileAndChangesTheAvatar() throws Exception {
        signUpAs("13933330001", "阿明");
        View[] pages = open("阿明");
        // Own height is shown with a CM suffix, while the partner age shows the bare stored
        // number.
        assertEquals("170CM", text(pages[0], R.id.tv_height));
        assertEquals("25", text(pages[1], R.id.tv_age));

        Activity screen = (Activity) pages[0].getContext();
        screen.findViewById(R.id.imghead).performClick();
        // The avatar picker is started for a result, so its intent is taken from the for-result
        // record.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picture = new File(screen.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(toasted("更换成功"));
        assertTrue(field("userface").startsWith(server.url() + "/img/"));
        // The locally stored user must carry the same uploaded URL as the server, so screens
        // reading local storage show the new avatar.
        assertEquals(field("userface"), BaseApplication.getApplication().getUserStorage().getUser().getUserface());
    }

    @Test
    public void ownFieldsAreSavedAndShownAfterReopening() throws Exception {
        signUpAs("13933330002", "阿明");
        View self = open("阿明")[0];

        self.findViewById(R.id.tv_name).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.ed_name)).setText(" 阿强 ");
        nameDialog.findViewById(R.id.dialog_commit).performClick();
        assertTrue(toasted("修改成功！"));
        assertEquals("阿强", BaseApplication.getApplication().getUserStorage().getUser().getNickname());

        self.findViewById(R.id.tv_height).performClick();
        // Confirming untouched saves the middle entry of height_list: index length / 2, so with 5
        // entries it would be index 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.bu_reque).performClick();
        String[] heights = self.getResources().getStringArray(R.array.height_list);
        String height = heights[heights.length / 2];
        assertTrue(waitUntil(() -> (height + "CM").equals(text(self, R.id.tv_height))));

        // own marriage state: saved under marry, not under the partner's matemarry
        self.findViewById(R.id.tv_hunyin).performClick();
        // Row 1 of the marriage picker is expected to save 离异.
        pickRow(1);
        assertTrue(waitUntil(() -> "离异".equals(field("marry"))));
        assertEquals(null, server.user(me).get("matemarry"));

        View reopened = open("阿强")[0];
        assertEquals(height + "CM", text(reopened, R.id.tv_height));
        assertEquals("离异", text(reopened, R.id.tv_hunyin));
    }

    @Test
    public void partnerPreferencesAreSavedAndShownAfterReopening() throws Exception {
        signUpAs("13933330003", "阿明");
        View other = open("阿明")[1];
        other.findViewById(R.id.tv_height).performClick();
        // On the partner page row 3 of the height wheel stores the range 171cm-180cm in
        // mateheight, and a success toast follows.
        pickRow(3);
        assertTrue(toasted("修改成功！"));
        assertEquals("171cm-180cm", field("mateheight"));

        other.findViewById(R.id.tv_age).performClick();
        // Row 2 of the age wheel shows 20岁 on the page but stores only the number 20 in mateage.
        pickRow(2);
        assertTrue(waitUntil(() -> "20岁".equals(text(other, R.id.tv_age))));
        assertEquals("20", field("mateage"));

        // A fresh screen shows the saved partner range, so FragmentOther reads mateheight back
        // from the server.
        assertEquals("171cm-180cm", text(open("阿明")[1], R.id.tv_height));
    }

    @Test
    public void editorsSendWhatTheServerExpectsAndABlankNameNothing() throws Exception {
        signUpAs("13933330004", "阿明");
        View self = open("阿明")[0];

        // blank nickname: the dialog stays open and nothing is sent
        self.findViewById(R.id.tv_name).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.ed_name)).setText("   ");
        nameDialog.findViewById(R.id.dialog_commit).performClick();
        // Gives any request time to arrive, so an unchanged server nickname proves nothing was
        // sent.
        settle();
        assertTrue(nameDialog.isShowing());
        assertEquals("阿明", field("nickname"));

        // sex: the label goes out and the server keeps its code
        self.findViewById(R.id.tv_sex).performClick();
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) sexDialog.findViewById(R.id.personal_sex_nv)).setChecked(true);
        sexDialog.findViewById(R.id.personal_sex_commit).performClick();
        // Checking 女 makes the server store code 2 in the sex column; the reopened page maps it
        // back to 女.
        assertTrue(waitUntil(() -> "2".equals(field("sex"))));

        // birthday: yyyy-MM-dd from the date picker
        self.findViewById(R.id.tv_birthday).performClick();
        // Finishing the date picker untouched saves today's date, so the expected value is
        // LocalDate.now() in yyyy-MM-dd form.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertTrue(waitUntil(() -> LocalDate.now().toString().equals(field("birthday"))));

        // weight: row 41 is 70KG
        self.findViewById(R.id.tv_weight).performClick();
        pickRow(41);
        assertTrue(waitUntil(() -> "70KG".equals(field("weight"))));

        View reopened = open("阿明")[0];
        // All three are read from a freshly opened screen, so each was both saved and mapped back
        // for display.
        assertEquals(Arrays.asList("女", LocalDate.now().toString(), "70KG"),
                Arrays.asList(text(reopened, R.id.tv_sex), text(reopened, R.id.tv_birthday), text(reopened, R.id.tv_weight)));
    }

    /** Presses 确定 on the field's picker without turning the wheel; returns once the answer is shown. */
    private static void confirmPicker(View page, int field) {
        // Counting toasts before the click makes the wait end on a toast from this save, whether
        // it succeeded or failed.
        int shown = ShadowToast.shownToastCount();
        page.findViewById(field).performClick();
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // Any new toast ends the wait, so the helper also returns when the save fails.
        assertTrue(waitUntil(() -> ShadowToast.shownToastCount() > shown));
    }

    @Test
    public void workHouseAndCarPickersStartAtTheirOwnValue() throws Exception {
        signUpAs("13933330005", "阿明");
        // All three values are set on the server before the screen opens. If a picker started at
        // its first row instead of the current value, confirming it would overwrite the value, and
        // the final check would catch it.
        String work = app.getResources().getStringArray(R.array.work_list)[3];
        post("/Api/User/modUser", "userid", "" + me, "modField", "work", "modVal", work);
        post("/Api/User/modUser", "userid", "" + me, "modField", "house", "modVal", "租房");
        post("/Api/User/modUser", "userid", "" + me, "modField", "car", "modVal", "已买车");
        View self = open("阿明")[0];
        confirmPicker(self, R.id.tv_work);
        confirmPicker(self, R.id.tv_house);
        confirmPicker(self, R.id.tv_car);
        assertEquals(Arrays.asList(work, "租房", "已买车"), Arrays.asList(field("work"), field("house"), field("car")));
    }

    @Test
    public void aSaveThatCannotReachTheServerIsReported() throws Exception {
        signUpAs("13933330006", "阿明");
        View[] pages = open("阿明");
        // The server stops after the pages have loaded, so both pages are shown but every save
        // fails. confirmPicker still returns because a failure also toasts.
        server.stop();
        confirmPicker(pages[1], R.id.tv_height);
        assertNotEquals("修改成功！", toast());
        // Repeats the failing save on the own page, so both fragments are shown to report a
        // failure.
        confirmPicker(pages[0], R.id.tv_xiyan);
        assertNotEquals("修改成功！", toast());
    }

    @Test
    public void bothPagesComeBackWhenTheScreenIsRecreated() throws Exception {
        signUpAs("13933330007", "阿明");
        // setup drives the activity through create, start and resume. recreate then destroys and
        // rebuilds it as a configuration change would.
        ActivityController<UserDataActivity> screen = Robolectric.buildActivity(UserDataActivity.class, new Intent()).setup();
        pages(screen.get(), "阿明");
        // After recreation both fragments must be found and loaded again; age 25 on the partner
        // page shows FragmentOther got its data back.
        View[] again = pages(screen.recreate().get(), "阿明");
        assertEquals("25", text(again[1], R.id.tv_age));
    }
}
