/*
 * Exercises the Discover tab of the main screen. `openDiscoverTab` launches MainActivity, taps the
 * tab labelled "发现", empties the queue of started intents and returns the FindFragment's view.
 * `click` and `find` locate a shown TextView by its exact text and click the nearest ancestor that
 * has a click listener. The first test checks the news and topic lists and the intent behind each
 * entry; the second stops the server before the tab opens so the news load fails, then retries
 * against a new server.
 */
package com.nornevel.component_dynamic.ui.findfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.nornevel.xingfuhunlian.testing.AppTest;
import com.nornevel.xingfuhunlian.ui.main.MainActivity;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;
import com.prinelio.base_code.http.HttpClient;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.StandInServer;

public class FindFragmentTest extends AppTest {

    private View openDiscoverTab() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main.findViewById(com.nornevel.xingfuhunlian.R.id.tab), "发现");
        while (shadowOf(app).getNextStartedActivity() != null) ; // the main screen's permission request
        // Returns the view of the first FindFragment among the main screen's fragments, or fails
        // if the tab never added one.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FindFragment) return f.getView();
        throw new AssertionError("no 发现 tab");
    }

    @Test
    public void discoverTabListsNewsAndTopicsAndOpensEachEntry() throws Exception {
        signUp("13911110001", "secret1");
        View tab = openDiscoverTab();
        // the newest articles of either kind, newest first, and the topic cards
        assertTrue(waitUntil(() -> texts(tab).containsAll(List.of("相处中的沟通之道", "第一次约会穿什么", "周末去哪儿", "2人参与"))));
        // Both kinds of news are listed by date, so the text that shows earlier in `texts(tab)`
        // must be the newer article.
        assertTrue(texts(tab).indexOf("相处中的沟通之道") < texts(tab).indexOf("第一次约会穿什么"));

        click(tab, "相处中的沟通之道");
        Intent news = nextStarted();
        assertEquals(BaseWebViewActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("相处中的沟通之道", news.getStringExtra("title"));
        click(tab, "周末去哪儿");
        Intent topic = nextStarted();
        // A topic card opens HuaTiScroooListActivity with the topic's tid, here 1.
        assertTrue(topic.getComponent().getClassName().endsWith("HuaTiScroooListActivity"));
        assertEquals(1, topic.getIntExtra("tid", 0));

        click(tab, "爱情宝典");
        Intent baodian = nextStarted();
        assertEquals(DongtaiListActivity.class.getName(), baodian.getComponent().getClassName());
        assertEquals(8, baodian.getIntExtra("type", 0));
        assertEquals("爱情宝典", baodian.getStringExtra("title"));

        click(tab, "公司简介");
        Intent about = nextStarted();
        assertEquals("公司简介", about.getStringExtra("title"));
        // The about page is launched, and its private `webView` field is read by reflection to see
        // which URL it loaded.
        BaseWebViewActivity web = launch(about);
        assertEquals(server.url() + "/Mobile/Index/about", shadowOf((WebView) ReflectionHelpers.getField(web, "webView")).getLastLoadedUrl());

        RecyclerView topics = tab.findViewById(R.id.recycler_horizontal);
        // `find` skips views that are not shown, so the horizontal topic strip is scrolled to its
        // last item, where the "更多话题" card is, before clicking it.
        topics.scrollToPosition(topics.getAdapter().getItemCount() - 1);
        assertTrue(waitUntil(() -> texts(topics).contains("更多话题")));
        click(topics, "更多话题");
        Intent more = nextStarted();
        assertTrue(more.getComponent().getClassName().endsWith("HuaTiListActivity"));
        // The "更多话题" card opens HuaTiListActivity with type 2, where the editor's topic row uses
        // type 1.
        assertEquals(2, more.getIntExtra("type", 0));
    }

    @Test
    public void newsThatFailToLoadShowTheErrorViewWhoseRetryLoadsThem() throws Exception {
        signUp("13911110002", "secret1");
        // The server is stopped before the tab exists, so its first news request fails and the
        // error view with "点击重试" appears.
        server.stop();
        View root = openDiscoverTab();
        assertTrue(waitUntil(() -> texts(root).contains("点击重试")));
        server = new StandInServer().start();
        // The new server may listen on another URL, so HttpClient is pointed at it before the
        // retry is tapped.
        HttpClient.setServer(server.url());
        click(root, "点击重试");
        // The retry only counts as done once the news shows and the retry text has gone.
        assertTrue(waitUntil(() -> texts(root).contains("第一次约会穿什么") && !texts(root).contains("点击重试")));
    }

    /** Clicks the shown view that holds the text, as a finger on it would. */
    private static void click(View root, String text) {
        // If no shown view holds the text, `find` returns null and the loop below fails with a
        // NullPointerException.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // Hidden views and all their children are skipped, and the search is depth-first, so the
        // first shown match in child order wins.
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
