/*
 * Covers a page's own container with one of three states: loading with a spinner, an error with a
 * retry line, or empty with an optional image. Every public show method goes through show(), which
 * resets all four child views, so each call fully replaces the previous state. hide() only makes
 * the overlay gone, and any later show call brings it back on top.
 */
package com.prinelio.base_code.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinelio.base_code.R;

/**
 * desc: 加载中、加载失败（点击重试）、空数据三种状态的提示，盖在页面自己的容器里
 */
public class LoadingHelperView extends FrameLayout {

    public interface OnClickReLoadListener {
        void onClickReLoading();
    }

    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView messageView;
    private TextView retryView;

    public LoadingHelperView(Context context) {
        super(context);
        setBackgroundResource(R.color.app_background);
        // 盖住下面的内容，点击不穿透
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(getResources().getColor(R.color.app_text_gray));
        retryView = new TextView(context);
        retryView.setGravity(Gravity.CENTER);
        retryView.setTextColor(getResources().getColor(R.color.colorPrimary));
        retryView.setText("点击重试");
        box.addView(progressBar);
        box.addView(imageView);
        box.addView(messageView);
        box.addView(retryView);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A new overlay starts visible with nothing in it but the background, covering the page
        // until a caller picks a state or hides it.
        showEmpty("");
    }

    /**
     * The loading state has no click action, so clicks are swallowed.
     */
    public void showLoading(String msg) {
        show(true, 0, msg, null);
    }

    /**
     * The retry line is shown only when the listener is non-null, and tapping anywhere on the
     * overlay runs it.
     */
    public void showError(String msg, final OnClickReLoadListener listener) {
        show(false, 0, msg, listener);
    }

    public void showEmpty(String msg) {
        showEmpty(msg, 0);
    }

    /**
     * A drawableRes of 0 hides the image.
     */
    public void showEmpty(String msg, int drawableRes) {
        show(false, drawableRes, msg, null);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void show(boolean loading, int drawableRes, String msg, final OnClickReLoadListener listener) {
        setVisibility(VISIBLE);
        // Raised above its siblings so it covers content that was added after it.
        bringToFront();
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        imageView.setVisibility(drawableRes != 0 ? VISIBLE : GONE);
        if (drawableRes != 0) {
            imageView.setImageResource(drawableRes);
        }
        messageView.setText(msg);
        // An empty or null message hides the text view and leaves no blank row.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
        retryView.setVisibility(listener != null ? VISIBLE : GONE);
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重试时先收起提示：页面自己在请求开始时再显示加载中（FindFragment 的新闻不显示加载中）
                hide();
                listener.onClickReLoading();
            }
        });
        // setOnClickListener(null) 会取消 clickable，这里保持拦截点击
        setClickable(true);
    }
}
