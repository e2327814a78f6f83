/*
 * Screen-state callbacks presenters call: show loading, hide it, show an error with a retry
 * listener, show empty data, and close the screen.
 */
package com.prinelio.base_code.base.inter;

import com.prinelio.base_code.widget.LoadingHelperView;

/**
 * desc: 页面的加载、错误、空数据提示，BaseActivity 实现
 */
public interface IBaseView {

    void showLoading(String msg);

    void hideLoading();

    void showError(String msg, LoadingHelperView.OnClickReLoadListener listener);

    void showEmpty(String msg);

    void activityFinish();
}
