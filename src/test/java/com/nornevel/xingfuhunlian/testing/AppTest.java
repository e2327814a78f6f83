/*
 * Each test gets a fresh StandInServer in @Before, after the IM and location classes' static state
 * is cleared, and the server is stopped again in @After. Tests drive screens with launch and
 * nextStarted. They seed data with register, signUp and post, which call the server over HTTP
 * directly. They observe results with waitUntil, settle, texts, row, text and toast. Every wait
 * pumps the main looper through waitUntil, because answers from network threads are only delivered
 * when the looper runs.
 */
package com.nornevel.xingfuhunlian.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.http.HttpClient;
import com.nornevel.xingfuhunlian.robolectric.ARouterResetPlugin;
import com.prinelio.base_code.utils.EncryptUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

/**
 * Shared base of the app's tests: the server stand-in on 127.0.0.1 with the app's one server setting
 * pointed at it, and the waits that Robolectric needs (network answers and ARouter's navigation
 * arrive on the main looper from other threads).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // the stand-ins of the IM service and of the location device start afresh with the server stand-in
        ARouterResetPlugin.clearStatic("cn.jpush.im.android.api.JMessageClient", "passwords");
        ARouterResetPlugin.clearStatic("cn.jpush.im.android.api.JMessageClient", "conversations");
        ARouterResetPlugin.setStatic("cn.jpush.im.android.api.JMessageClient", "myInfo", null);
        ARouterResetPlugin.setStatic("com.amap.api.location.AMapLocationClient", "deviceLocation", null);
        ARouterResetPlugin.setStatic("com.amap.api.location.AMapLocationClient", "lastKnownLocation", null);
        // A new server for every test keeps one test's members and uploads out of the next, and it
        // is started before setServer so that url() is known.
        server = new StandInServer().start();
        HttpClient.setServer(server.url());
        // Robolectric has already created this test's Application; it is kept for shadowOf(app),
        // package lookups and the WeChat send.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // @After runs even when the test fails, so the server is always stopped.
        server.stop();
    }

    /** Runs the main looper until the condition holds (5 s at most); returns whether it did. */
    protected static boolean waitUntil(BooleanSupplier condition) {
        // The 5000 ms is wall time; the condition is checked right after each idle, so a condition
        // that already holds returns without sleeping, and on timeout the method returns false
        // instead of throwing, for callers to wrap in assertTrue.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The deadline is checked after the condition, so one last check still runs after the
            // 5 s have passed.
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the runner can see it, and the wait is
                // reported as unmet.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Keeps the list scrolled to its end (its load-more row) until the condition holds (5 s at most). */
    protected static boolean scrolledToEndUntil(RecyclerView list, BooleanSupplier condition) {
        return waitUntil(() -> {
            // The list is scrolled again on every poll, because each page that arrives pushes the
            // load-more row further down.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper for a while, for answers whose arrival shows nothing to wait on. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        // The condition is only the clock, so this always runs the full 300 ms and ignores the
        // result.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * The next screen of the app that it asked to start (ARouter starts them asynchronously), or null;
     * the system's permission requests (RxPermissions) are passed over.
     */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        // Each poll takes one intent off the started queue; permission-request intents are taken
        // and dropped, so with a queue of [permission request, X] the first poll fails and the
        // second returns X; if nothing comes within 5 s the result is null.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }

    /** Starts the screen of the intent the app asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A launch(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must be explicit; the
        // caller's variable type fixes A, and a mismatch fails with a ClassCastException at the
        // caller's assignment.
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <A extends Activity> A launch(Class<A> cls, Intent extras) {
        // The given intent is passed to buildActivity, so its extras reach getIntent() in the
        // screen.
        return Robolectric.buildActivity(cls, extras).setup().get();
    }

    protected static String toast() {
        // The latest toast shown in this test, or null when none has been shown yet; callers
        // therefore put the expected literal first in equals.
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** A new member registered on the stand-in with the SMS code it issued (not logged in on the app). */
    protected void register(String phone, String password) throws IOException {
        register(phone, password, "");
    }

    /** The same, invited by the member with the id or phone parent. */
    protected void register(String phone, String password, String parent) throws IOException {
        // A code is requested first and then read back from the server's record with smsCode, as a
        // user would read the SMS; the password goes through EncryptUtil.encrypt, so the stored
        // value matches what the login screen sends for the same password.
        post("/Register/getRegVerifCode", "phone", phone, "len", "4");
        post("/Register/create", "phone", phone, "code", server.smsCode(phone),
                "pass", EncryptUtil.encrypt(password), "parent_id", parent);
    }

    /** A new member registered on the stand-in, then logged in on the app. */
    protected UserBean signUp(String phone, String password) throws IOException {
        register(phone, password);
        // The login answer's data object is mapped to a UserBean, and the storage login makes the
        // app treat this member as logged in without passing through the login screen.
        JsonObject data = post("/Login/login", "user", phone, "pass", EncryptUtil.encrypt(password)).getAsJsonObject("data");
        UserBean user = new Gson().fromJson(data, UserBean.class);
        BaseApplication.getApplication().getUserStorage().login(user);
        return user;
    }

    /** Calls the stand-in directly, as another client would; returns its JSON answer. */
    protected JsonObject post(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come as name, value pairs, so ("userid", "7", "type", "1") makes two form fields;
        // an odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(server.url() + path).post(form.build()).build();
        // A separate OkHttpClient is used instead of the app's HttpClient, and try-with-resources
        // closes the response; a body that is not JSON makes Gson throw.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view skips its whole subtree; unlike AppStart's walk, empty texts and clipped
        // views are kept, so a shown layout with TextViews "a" and "" gives ["a", ""].
        if (!v.isShown()) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The list's row at the position, once the list is laid out on a 1080 x 4000 screen. */
    protected static View row(RecyclerView list, int position) {
        int exactly = View.MeasureSpec.EXACTLY;
        // The list is measured and laid out by hand so that the RecyclerView binds rows for a 1080
        // x 4000 area; a position outside the bound rows gives a null holder and a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the TextView with the id under the view. */
    protected static String text(View view, int id) {
        // An id that is missing throws NullPointerException, and an id that is not a TextView
        // throws ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** WeChat's answer as its SDK hands it to the app's entry screen, which is then started. */
    protected void wxAnswer(BaseResp resp, Class<? extends Activity> entry) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "";
        args.bundle = bundle;
        // The start request this produces is read with nextStarted and built with launch, like any
        // other screen.
        MMessageActV2.send(app, args);
        launch(nextStarted());
    }
}
