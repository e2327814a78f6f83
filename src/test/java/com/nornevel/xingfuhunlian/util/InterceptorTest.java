/*
 * Checks the guard on a gated route. With no one logged in, navigating there first tries the saved
 * phone and password. If that login works, it proceeds without a dialog; otherwise it opens the
 * login screen and shows the server's error. started collects every screen start over a fixed
 * window, so a test can prove which screens opened and that nothing else did.
 */
package com.nornevel.xingfuhunlian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.ui.login.LoginActivity;
import com.nornevel.xingfuhunlian.ui.register.EditSelfActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.utils.PrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InterceptorTest extends AppTest {

    /** The screens the app asks to start within a short while. */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        // The window is fixed at 1500 ms from the call, not ended by the first start, so late or
        // repeated starts are also caught.
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> {
            Intent next;
            // Drains all starts queued so far on each poll, keeping their order.
            while ((next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                names.add(next.getComponent().getClassName());
            }
            // The lambda returns true only once the window has passed, and waitUntil's own result
            // is ignored, so the list is always returned after the full window.
            return System.currentTimeMillis() > end;
        });
        return names;
    }

    @Test
    public void gatedRouteLogsTheSavedAccountInSilentlyAndGoesOn() throws Exception {
        register("13900000701", "secret1");
        // The saved password matches the registered one, so the silent login can succeed.
        PrefsUtils.saveAccount(app, "13900000701", "secret1");
        ARouter.getInstance().build("/mine/SetFaceActivity").navigation();
        assertTrue(waitUntil(() -> BaseApplication.getApplication().getUserStorage().isLogin()));
        assertEquals(server.userId("13900000701"), BaseApplication.getApplication().getUserStorage().getUid());
        // the login leads a member without a profile to complete it, and only there; no dialog without a screen
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Collections.singletonList(EditSelfActivity.class.getName()), started());
    }

    @Test
    public void gatedRouteWithoutAWorkingSavedAccountOpensTheLoginScreen() throws Exception {
        // With no saved account, only the login screen opens.
        ARouter.getInstance().build("/mine/SetFaceActivity").navigation();
        assertEquals(Collections.singletonList(LoginActivity.class.getName()), started());

        register("13900000702", "secret1");
        // The saved password differs from the registered one, so the silent login is refused. The
        // server's message is toasted, and the member stays logged out.
        PrefsUtils.saveAccount(app, "13900000702", "changed1");
        ARouter.getInstance().build("/mine/SetFaceActivity").navigation();
        assertEquals(Collections.singletonList(LoginActivity.class.getName()), started());
        assertEquals("密码错误", toast());
        assertFalse(BaseApplication.getApplication().getUserStorage().isLogin());
    }
}
