/*
 * Screen that shows one web page in a WebView built in code. The start method passes the title and
 * url, and BaseActivity's extras supply them together with type and newsid.
 */
package com.prinelio.base_code.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.http.HttpClient;

/**
 * desc: 网页。extras: url、title；type 1 为活动详情，newsid 为活动 id。
 * 网页地址的服务器换成 HttpClient 设置的服务器
 */
@Route(path = "/code/BaseWebViewActivity")
public class BaseWebViewActivity extends BaseActivity {

    private WebView webView;
    private int type;
    private int newsid;

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, BaseWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected Object getLayoutId() {
        // Created here rather than in initView because this WebView is the whole layout; initView
        // and initData use it, so they depend on getLayoutId having run first.
        webView = new WebView(this);
        return webView;
    }

    @Override
    protected String getTitleText() {
        return extras.getString("title", "");
    }

    @Override
    protected void initIntentData() {
        type = extras.getInt("type", 0);
        newsid = extras.getInt("newsid", 0);
    }

    @Override
    protected void initView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        String url = extras.getString("url", "");
        if (!TextUtils.isEmpty(url)) {
            // Only the path and query are kept: a link to any host with path /news/1 loads /news/1
            // from the server set in HttpClient.
            webView.loadUrl(HttpClient.toServer(url));
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
