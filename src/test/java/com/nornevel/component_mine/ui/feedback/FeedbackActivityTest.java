/*
 * Tests FeedbackActivity in type 2, where it edits the user's mood text. The field is prefilled
 * from the cached centre info. Saving writes the server's mood column and updates the cached
 * centre object. The second test opens the screen while the server is unreachable, so nothing is
 * cached, and checks that saving still works once the address is restored.
 */
package com.nornevel.component_mine.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.nornevel.component_mine.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CenterInfoManager;

import org.junit.Test;

public class FeedbackActivityTest extends AppTest {

    @Test
    public void innerMonologueIsPrefilledSavedAndKeptInTheCentre() throws Exception {
        int me = signUp("13966660001", "secret1").getUserid();
        // Sets a mood on the server first so the prefill has a known value to show.
        post("/Api/User/modUser", "userid", "" + me, "modField", "mood", "modVal", "爱旅行");
        CenterInfoManager.requestCenterInfo(); // as MainActivity does at its start
        assertTrue(waitUntil(() -> CenterInfoManager.getCenterInfo() != null));

        // Type 2 selects the mood editor; without the extra the same activity posts general
        // feedback, as ReportActivityTest shows.
        FeedbackActivity screen = launch(FeedbackActivity.class, new Intent().putExtra("type", 2));
        EditText content = screen.findViewById(R.id.ed_content);
        assertEquals("爱旅行", content.getText().toString());
        content.setText("喜欢读书");
        screen.findViewById(R.id.button).performClick();
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals("喜欢读书", server.user(me).get("mood"));
        // The cached object must change as well as the server row. Otherwise screens that read
        // CenterInfoManager keep showing the old text until the next reload.
        assertEquals("喜欢读书", CenterInfoManager.getCenterInfo().getMood());
    }

    @Test
    public void innerMonologueIsSavedWhenTheCentreWasNotLoaded() throws Exception {
        int me = signUp("13966660002", "secret1").getUserid();
        // Loopback port 1 refuses connections, so every request made while the screen opens fails.
        HttpClient.setServer("http://127.0.0.1:1"); // offline while the screen opens: no centre info comes
        FeedbackActivity screen = launch(FeedbackActivity.class, new Intent().putExtra("type", 2));
        // Lets the work started by the launch run while the address is still unreachable;
        // switching back first could let the centre request succeed and defeat the case.
        settle();
        HttpClient.setServer(server.url());
        ((EditText) screen.findViewById(R.id.ed_content)).setText("喜欢读书");
        screen.findViewById(R.id.button).performClick();
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals("喜欢读书", server.user(me).get("mood"));
    }
}
