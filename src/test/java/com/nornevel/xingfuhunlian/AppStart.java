/*
 * Runs the app's launcher activity against a StandInServer started locally and reports what
 * appeared. The server is started first and stopped in finally, so its port is released even when
 * start-up throws. The launcher class comes from the package manager's launch intent. The main
 * looper is then pumped for three seconds of wall time, so answers posted from network threads are
 * shown before the decor view is walked for texts and drawn into a bitmap.
 */
package com.nornevel.xingfuhunlian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinelio.base_code.http.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command (README): the host's part only. It brings up the server stand-in on 127.0.0.1,
 * points the app's one server setting at it, lets Robolectric create the Application from the
 * manifest, starts the manifest's launcher Activity as Android does, then prints the started
 * screen's class and visible texts and writes its screenshot to target/screenshots/start.png.
 * Not a test: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            // Set before the launcher activity is built, so requests made during its creation
            // already go to the local server.
            HttpClient.setServer(server.url());
            Application app = RuntimeEnvironment.getApplication();
            // The launcher is taken from the manifest's launcher entry, so changing that entry
            // needs no change here; a package without one gives null and this line throws.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Each round idles the looper to run what is queued, then sleeps so background threads
            // can post their answers; unlike waitUntil there is no condition, so it always takes
            // the full 3000 ms.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View decor = activity.getWindow().getDecorView();
            System.out.println("Application: " + app.getClass().getName());
            System.out.println("Started: " + activity.getClass().getName());
            StringBuilder texts = new StringBuilder();
            collectTexts(decor, texts);
            System.out.println("Visible texts:" + texts);
            // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw()
            // produce real pixels, and a zero width or height would make createBitmap throw.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File out = new File("target/screenshots/start.png");
            // The folder is resolved against the working directory; mkdirs' result is ignored, and
            // an existing folder is fine.
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first and appends each non-empty TextView text in brackets; a hidden or
     * fully clipped view returns before recursing, so its children are skipped too. For example, a
     * shown layout holding a shown TextView "OK" adds " [OK]".
     */
    private static void collectTexts(View v, StringBuilder out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }
}
