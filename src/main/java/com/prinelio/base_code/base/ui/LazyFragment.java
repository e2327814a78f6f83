/*
 * Fragment base that builds its view once per view lifecycle and holds back initData until the
 * fragment is created and visible. Visibility arrives by three paths: onActivityCreated,
 * setUserVisibleHint from pagers, and onHiddenChanged from show/hide. Each calls lazyLoad, which
 * runs initData at most once until onDestroyView resets the flags. Loading, error and empty states
 * share one LoadingHelperView that is added on first use.
 */
package com.prinelio.base_code.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinelio.base_code.widget.LoadingHelperView;

/**
 * desc: 懒加载的 Fragment。onCreateView 依次调用 initInjector、getChildView、setViewByid、initView；
 * 页面第一次可见时调用一次 initData。加载中、错误、空数据显示在 isAddNetView 返回的容器里。
 */
public abstract class LazyFragment extends Fragment {

    protected Context mContext;
    protected Activity mActivity;
    /**
     * Fragment 的参数；没有参数时为空的 Bundle
     */
    protected Bundle rootBundle;

    /**
     * The view returned from onCreateView; also the fallback container for the loading view.
     */
    private View rootView;
    /**
     * Created on first use by loadingHelper and cleared for each new view, so it always belongs to
     * the current view tree.
     */
    private LoadingHelperView loadingHelperView;
    private boolean viewCreated;
    /**
     * True once initData has run for the current view; cleared in onDestroyView so a recreated
     * view loads again.
     */
    private boolean dataLoaded;

    protected abstract void initInjector();

    /**
     * 页面布局：布局 id 或 View
     */
    protected abstract Object getChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 显示加载中、错误、空数据的容器
     */
    protected abstract View isAddNetView();

    protected abstract void setViewByid(View view);

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootBundle = getArguments() != null ? getArguments() : new Bundle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initInjector();
        Object child = getChildView(inflater, container, savedInstanceState);
        // getChildView must return a View or an Integer layout id; anything else fails the cast.
        rootView = child instanceof View ? (View) child : inflater.inflate((Integer) child, container, false);
        loadingHelperView = null;
        setViewByid(rootView);
        initView();
        // Set last so that a visibility callback arriving earlier cannot start initData before the
        // views exist.
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
    }

    private void lazyLoad() {
        // In a pager, for example, setUserVisibleHint(true) before onCreateView does nothing.
        // onActivityCreated then finds the view ready and loads once, and later hint or hidden
        // changes see dataLoaded true and skip.
        if (viewCreated && !dataLoaded && getUserVisibleHint() && !isHidden()) {
            // Set before initData so a visibility call made during initData cannot load twice.
            dataLoaded = true;
            initData();
        }
    }

    private LoadingHelperView loadingHelper() {
        if (loadingHelperView == null) {
            loadingHelperView = new LoadingHelperView(mContext);
            // A container that is not a ViewGroup leaves the helper unattached.
            View container = isAddNetView() != null ? isAddNetView() : rootView;
            if (container instanceof ViewGroup) {
                ((ViewGroup) container).addView(loadingHelperView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return loadingHelperView;
    }

    public void showLoading(String msg) {
        loadingHelper().showLoading(msg);
    }

    public void hideLoading() {
        if (loadingHelperView != null) {
            loadingHelperView.hide();
        }
    }

    public void showError(String msg, LoadingHelperView.OnClickReLoadListener listener) {
        loadingHelper().showError(msg, listener);
    }

    public void showEmpty(String msg) {
        loadingHelper().showEmpty(msg);
    }

    public void showEmpty(String msg, int drawableRes) {
        loadingHelper().showEmpty(msg, drawableRes);
    }
}
