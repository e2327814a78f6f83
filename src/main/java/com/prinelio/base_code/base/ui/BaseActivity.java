/*
 * Builds every screen as a vertical root holding a generated title bar above a frame that contains
 * the page layout, and runs the subclass hooks in a fixed order so presenters and event
 * registration exist before views are looked up and data is loaded. Subclasses choose title,
 * colours, padding, menu and layout by overriding getters whose 0 or null means the default.
 * Loading, error and empty states share one LoadingHelperView made on first use. The title-bar
 * fields and contentView are set only in createRootView, so they are null in the hooks that run
 * before setContentView.
 */
package com.prinelio.base_code.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelio.base_code.R;
import com.prinelio.base_code.base.inter.IBaseView;
import com.prinelio.base_code.utils.ScreenAdapter;
import com.prinelio.base_code.utils.StatusBarUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

/**
 * desc: 页面基类。标题栏（返回键、标题、右侧文字和图标）在页面布局之上；
 * onCreate 依次调用：initIntentData、initBundle、initPresenter、registerBus，设置布局和状态栏颜色，
 * 然后 findViews、initView、initListener、initData、setupViews、loadData。
 * 加载中、错误、空数据显示在 getLoadingView 返回的容器里（为 null 时盖在整个内容上）。
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    /**
     * Both point at this activity and are set before any hook runs, so initPresenter can already
     * pass context.
     */
    protected Context context;
    protected Activity activity;
    /**
     * 启动页面时带的参数；没有参数时为空的 Bundle
     */
    protected Bundle extras;

    protected LinearLayout rootView;
    protected RelativeLayout titleBar;
    protected ImageView backButton;
    protected TextView titleView;
    protected TextView titleRightView;
    protected ImageView imMore;
    protected View contentView;

    /**
     * Parent of contentView and the default home of the loading overlay.
     */
    private FrameLayout contentFrame;
    /**
     * Made lazily by loadingHelper; it stays null until the first loading, error or empty call.
     */
    private LoadingHelperView loadingHelperView;

    /**
     * 页面布局：布局 id 或 View
     */
    protected abstract Object getLayoutId();

    protected String getTitleText() {
        return null;
    }

    /**
     * 标题的字符串资源，getTitleText 为空时使用
     */
    protected int getTitleRes() {
        return 0;
    }

    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * 标题栏高度 (dp)，0 为默认的 48dp
     */
    protected int getTitleBarHeight() {
        return 0;
    }

    /**
     * 标题栏样式，只有默认的 0
     */
    protected int getTitleBarType() {
        return 0;
    }

    /**
     * 标题栏背景颜色资源，0 为 colorPrimary
     */
    protected int getTitleBarColor() {
        return 0;
    }

    /**
     * 标题栏右侧图标 (imMore)，0 时不显示
     */
    protected int getTitleRightIcon() {
        return 0;
    }

    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    /**
     * 状态栏图标：0 浅色，1 深色
     */
    protected int getStatusBarType() {
        return 0;
    }

    /**
     * 页面内容的背景颜色资源，0 为布局自己的背景
     */
    protected int getBackgroundColor() {
        return 0;
    }

    /**
     * 页面内容的顶部留白 (dp)
     */
    protected int getContentPaddingTop() {
        return 0;
    }

    /**
     * 标题栏菜单资源，0 为没有菜单
     */
    protected int getMenuResId() {
        return 0;
    }

    /**
     * 侧滑返回，没有页面使用
     */
    protected boolean isSwipeEnabled() {
        return false;
    }

    /**
     * 页面布局里自己的标题栏；不为 null 时隐藏默认标题栏
     */
    protected View getCustomTitleView() {
        return null;
    }

    /**
     * 页面布局里的返回按钮，点击关闭页面
     */
    protected View getBackView() {
        return null;
    }

    /**
     * 显示加载中、错误、空数据的容器
     */
    protected View getLoadingView() {
        return null;
    }

    /**
     * 读取 extras
     */
    protected void initIntentData() {
    }

    protected void initBundle(@Nullable Bundle savedInstanceState) {
    }

    protected void initPresenter() {
    }

    protected void registerBus() {
    }

    protected void findViews() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    /**
     * 数据准备好以后对 View 的设置
     */
    protected void setupViews() {
    }

    /**
     * 加载页面数据，onCreate 最后调用，重新加载时也调用
     */
    protected void loadData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * 错误提示没有给重试监听时，点击重试调用
     */
    protected void onRetry() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view of this activity is built.
        ScreenAdapter.adaptScreen(this, getApplication());
        context = this;
        activity = this;
        // extras is never null, so hooks can read from it without a check.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        initIntentData();
        initBundle(savedInstanceState);
        initPresenter();
        registerBus();
        // The hooks above run before any view exists; createRootView fills the view fields here.
        setContentView(createRootView());
        if (Build.VERSION.SDK_INT >= 21) {
            // 内容可以画到状态栏下面，rootView 的 fitsSystemWindows 决定是否留出状态栏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setStatusBarColor(getStatusBarColor());
        StatusBarUtil.setDarkMode(this, getStatusBarType() == 1);
        // Checked after setContentView so a subclass can return a view found in its own layout;
        // the default bar is then hidden.
        if (getCustomTitleView() != null) {
            titleBar.setVisibility(View.GONE);
        }
        View backView = getBackView();
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // These hooks can use every view; loadData runs last so data work starts once views and
        // listeners are ready.
        findViews();
        initView();
        initListener();
        initData();
        setupViews();
        loadData(savedInstanceState);
    }

    private View createRootView() {
        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // Together with the layout-fullscreen flags, this makes the root pad itself by the status
        // bar height so the title bar is not drawn under it.
        rootView.setFitsSystemWindows(true);

        // Title bar height in pixels, where 0 means 48 dp; at density 3, 48 dp becomes 144 px, and
        // the back and more buttons are squares of this size.
        int barHeight = dp(getTitleBarHeight() > 0 ? getTitleBarHeight() : 48);
        titleBar = new RelativeLayout(this);
        titleBar.setBackgroundResource(getTitleBarColor() != 0 ? getTitleBarColor() : R.color.colorPrimary);
        titleBar.setVisibility(hasTitleBar() ? View.VISIBLE : View.GONE);

        backButton = new ImageView(this);
        backButton.setImageResource(R.drawable.ic_btn_back);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(barHeight, barHeight);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(backButton, backParams);

        titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleView.setSingleLine(true);
        titleView.setText(getTitleText());
        if (TextUtils.isEmpty(getTitleText()) && getTitleRes() != 0) {
            titleView.setText(getTitleRes());
        }
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, titleParams);

        imMore = new ImageView(this);
        // A generated id lets titleRightView be placed LEFT_OF this icon.
        imMore.setId(View.generateViewId());
        imMore.setScaleType(ImageView.ScaleType.CENTER);
        imMore.setVisibility(getTitleRightIcon() != 0 ? View.VISIBLE : View.GONE);
        if (getTitleRightIcon() != 0) {
            imMore.setImageResource(getTitleRightIcon());
        }
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(barHeight, barHeight);
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(imMore, moreParams);

        titleRightView = new TextView(this);
        titleRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleRightView.setTextColor(ContextCompat.getColor(this, R.color.white));
        titleRightView.setGravity(Gravity.CENTER);
        titleRightView.setPadding(dp(12), 0, dp(12), 0);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.LEFT_OF, imMore.getId());
        titleBar.addView(titleRightView, rightParams);

        rootView.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        contentFrame = new FrameLayout(this);
        Object layout = getLayoutId();
        // getLayoutId must return a View or an Integer layout id, since any other object fails the
        // cast; contentFrame only serves as parent for inflating, and the MATCH_PARENT parameters
        // passed below replace the XML root's own size.
        contentView = layout instanceof View ? (View) layout
                : getLayoutInflater().inflate((Integer) layout, contentFrame, false);
        if (getBackgroundColor() != 0) {
            contentView.setBackgroundResource(getBackgroundColor());
        }
        if (getContentPaddingTop() > 0) {
            // Only the top padding changes: a positive value replaces the layout's own top
            // padding, e.g. 10 gives 30 px at density 3.
            contentView.setPadding(contentView.getPaddingLeft(), dp(getContentPaddingTop()),
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
        contentFrame.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the frame all the height left below the title bar.
        rootView.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return rootView;
    }

    /**
     * 状态栏颜色（颜色资源）
     */
    public void setStatusBarColor(int colorRes) {
        // Below API 21 the status bar colour cannot be set, so nothing happens there; the added
        // flag lets the window draw the colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuResId() != 0) {
            getMenuInflater().inflate(getMenuResId(), menu);
            // Returning true shows the inflated menu; with no menu resource the default handling
            // runs.
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    private LoadingHelperView loadingHelper() {
        // Created on first use and reused afterwards; getLoadingView is read only then, so a
        // container that appears later is never used.
        if (loadingHelperView == null) {
            loadingHelperView = new LoadingHelperView(this);
            View container = getLoadingView();
            // Only a ViewGroup can take the overlay; a null or plain View container falls back to
            // contentFrame, where the overlay is added last and so drawn over the page.
            ViewGroup parent = container instanceof ViewGroup ? (ViewGroup) container : contentFrame;
            parent.addView(loadingHelperView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return loadingHelperView;
    }

    @Override
    public void showLoading(String msg) {
        loadingHelper().showLoading(msg);
    }

    @Override
    public void hideLoading() {
        // Before any overlay exists there is nothing to hide, and none is created just to hide it.
        if (loadingHelperView != null) {
            loadingHelperView.hide();
        }
    }

    @Override
    public void showError(String msg, LoadingHelperView.OnClickReLoadListener listener) {
        // With no listener given, retry hides the overlay and calls onRetry, which does nothing
        // unless a subclass overrides it.
        loadingHelper().showError(msg, listener != null ? listener : new LoadingHelperView.OnClickReLoadListener() {
            @Override
            public void onClickReLoading() {
                hideLoading();
                onRetry();
            }
        });
    }

    @Override
    public void showEmpty(String msg) {
        loadingHelper().showEmpty(msg);
    }

    @Override
    public void activityFinish() {
        finish();
    }

    private int dp(int value) {
        // Converts dp to pixels with the display density and truncates: 15 dp at density 2.75 is
        // 41.25 px, giving 41.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
