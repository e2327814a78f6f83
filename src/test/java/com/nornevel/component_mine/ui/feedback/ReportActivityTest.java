/*
 * Checks that both the plain feedback form and the report form store a row in the server's
 * feedback table. Also checks that the report refuses to submit while any field is blank. The
 * report's text is not typed on the report screen. writeContent opens FeedbackActivity in type 1
 * and passes its result back through the report's activity-result path, so a complete report needs
 * that step before submitting.
 */
package com.nornevel.component_mine.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class ReportActivityTest extends AppTest {

    @Test
    public void feedbackIsStored() throws Exception {
        int me = signUp("13900001401", "secret1").getUserid();
        // Without a type extra FeedbackActivity posts general feedback, stored with the signed-up
        // user's id as uid.
        FeedbackActivity feedback = launch(FeedbackActivity.class, new Intent());
        ((EditText) feedback.findViewById(R.id.ed_content)).setText("希望多推荐同城的会员");
        feedback.findViewById(R.id.button).performClick();
        assertTrue(waitUntil(() -> "留言成功".equals(toast())));
        // This test writes a single feedback row, so the first row is the one just sent.
        Map<String, Object> row = server.rows("feedback").get(0);
        assertEquals("" + me, row.get("uid"));
        assertEquals("希望多推荐同城的会员", row.get("content"));
    }

    @Test
    public void completeReportIsStored() throws Exception {
        signUp("13900001402", "secret1");
        ReportActivity report = launch(ReportActivity.class, new Intent());
        // Tapping the type field opens a chooser dialog. Confirming with bu_reque without moving
        // anything keeps its starting option, which is stored as 虚假资料.
        report.findViewById(R.id.tv_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bu_reque).performClick();
        ((EditText) report.findViewById(R.id.ed_name)).setText("骗子甲");
        ((EditText) report.findViewById(R.id.ed_phone)).setText("13900009999");
        writeContent(report, "他向我借钱后失联");
        report.findViewById(R.id.tv_submit).performClick();
        assertTrue(waitUntil(() -> "留言成功".equals(toast())));
        Map<String, Object> row = server.rows("feedback").get(0);
        assertEquals("虚假资料", row.get("type"));
        assertEquals("骗子甲", row.get("username"));
        assertEquals("13900009999", row.get("contact"));
        assertEquals("他向我借钱后失联", row.get("content"));
    }

    /** Each blank field (content, type, name, contact) refuses the report before anything is sent. */
    @Test
    public void anyBlankFieldRefusesTheReport() throws Exception {
        signUp("13900001403", "secret1");
        ReportActivity report = launch(ReportActivity.class, new Intent());
        TextView type = report.findViewById(R.id.tv_type);
        EditText name = report.findViewById(R.id.ed_name);
        EditText phone = report.findViewById(R.id.ed_phone);
        // Case 0 fills type, name and contact but has no content yet, so it tests the content rule
        // alone. Each later case blanks exactly one of type, name and contact.
        String[][] cases = {{"广告骚扰", "甲", "139"}, {"", "甲", "139"}, {"广告骚扰", "", "139"}, {"广告骚扰", "甲", ""}};
        for (String[] c : cases) {
            type.setText(c[0]);
            name.setText(c[1]);
            phone.setText(c[2]);
            report.findViewById(R.id.tv_submit).performClick();
            assertEquals("请填写完整举报信息", toast());
            // Content is supplied only after the first case. In every later case it is present, so
            // the single blank field is the only reason left for the refusal.
            if (c == cases[0]) writeContent(report, "内容");
        }
        // Any request a refused submit had started would have landed by now, so an empty table
        // shows nothing was sent.
        settle();
        assertTrue(server.rows("feedback").isEmpty());
    }

    /** The content is written in FeedbackActivity type 1, which hands it back with result 11. */
    private void writeContent(ReportActivity report, String content) throws Exception {
        report.findViewById(R.id.tv_text).performClick();
        Intent started = nextStarted();
        // The report asks the editor for type 1; checking the extra ensures the launched screen is
        // the content editor rather than general feedback.
        assertEquals(1, started.getIntExtra("type", 0));
        FeedbackActivity feedback = launch(started);
        ((EditText) feedback.findViewById(R.id.ed_content)).setText(content);
        feedback.findViewById(R.id.button).performClick();
        // The editor finishes as soon as the button is pressed, without waiting on the server.
        assertTrue(feedback.isFinishing());
        // The captured intent matches the report's own request, and the finished editor's code and
        // data are handed back unchanged, as the framework would on return.
        shadowOf(report).receiveResult(started, shadowOf(feedback).getResultCode(), shadowOf(feedback).getResultIntent());
    }
}
