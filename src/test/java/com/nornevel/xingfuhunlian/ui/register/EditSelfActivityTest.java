/*
 * Drives the profile-completion screen headlessly. Each picker row is opened and confirmed with
 * its first offered choice, then submit is pressed and the stored user row is checked. The pick
 * helper covers both kinds of picker dialog: those confirmed by a button with a given text and
 * those confirmed by a fixed button id. The second test checks the order of the submit checks,
 * which tests the agreement box before the fields.
 */
package com.nornevel.xingfuhunlian.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nornevel.component_mine.ui.headset.SetFaceActivity;
import com.nornevel.xingfuhunlian.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

public class EditSelfActivityTest extends AppTest {

    /** Opens a row's picker and confirms what it offers. */
    private static void pick(EditSelfActivity screen, int row, String confirm) {
        // Opening the row is what shows the dialog, so the click must come before getLatestDialog
        // or it would return an older dialog or null.
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> buttons = new ArrayList<>();
        // A null confirm means the button is taken by the id bu_reque. Otherwise every view whose
        // text contains the confirm string is collected, and the first one found is clicked.
        if (confirm == null) buttons.add(dialog.findViewById(R.id.bu_reque));
        else dialog.getWindow().getDecorView().findViewsWithText(buttons, confirm, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    @Test
    public void completedProfileIsSavedThenTheAvatarStepOpensAndHellosGoOut() throws Exception {
        register("13900000301", "secret1");
        int uid = signUp("13900000302", "secret1").getUserid();
        // With isface 0 the test expects the screen to go on to SetFaceActivity after saving.
        EditSelfActivity screen = launch(EditSelfActivity.class, new Intent().putExtra("isface", 0));
        ((EditText) screen.findViewById(R.id.ed_nickname)).setText("小红");
        screen.findViewById(R.id.radioButton_woman).performClick();
        pick(screen, R.id.ll_address, "确定");
        pick(screen, R.id.ll_birthday, "完成");
        pick(screen, R.id.ll_height, null);
        pick(screen, R.id.ll_xueli, null);
        pick(screen, R.id.ll_money, null);
        // The first choice at each level of the address picker gives this three-part value, joined
        // by dashes.
        assertEquals("北京市-北京市-东城区", ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.che_xieyi)).setChecked(true);
        screen.findViewById(R.id.btn_register).performClick();

        assertEquals(SetFaceActivity.class.getName(), nextStarted().getComponent().getClassName());
        Map<String, Object> saved = server.user(uid);
        assertEquals(1, saved.get("isperfect"));
        assertEquals("北京市", saved.get("pname"));
        assertEquals("2", saved.get("sex"));
        assertEquals("IT", saved.get("work"));
        // Height is compared with whatever the picker put on screen, so the test does not depend
        // on the picker's first value.
        assertEquals(((TextView) screen.findViewById(R.id.tv_height)).getText().toString(), saved.get("height"));
        // The messages row from the new member appears some time after submitting, so the test
        // polls for it instead of reading the table once.
        assertTrue(waitUntil(() -> server.rows("messages").stream().anyMatch(m -> m.get("from").equals(uid))));
    }

    @Test
    public void profileNeedsTheAgreementAndEveryField() throws Exception {
        signUp("13900000303", "secret1");
        EditSelfActivity screen = launch(EditSelfActivity.class, new Intent().putExtra("isface", 1));
        ((EditText) screen.findViewById(R.id.ed_nickname)).setText("小明");
        // The nickname alone is filled and the box is not checked, yet the agreement toast comes
        // first: the agreement is tested before the fields.
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals("请认真阅读内容并勾选协议", toast());
        ((CheckBox) screen.findViewById(R.id.che_xieyi)).setChecked(true);
        screen.findViewById(R.id.btn_register).performClick();
        assertEquals("请完善个人信息再提交", toast());
        // Both refused submits leave isperfect at 0 on the stored row.
        assertEquals(0, server.user(server.userId("13900000303")).get("isperfect"));
    }
}
