/*
 * Shows the current user's rank and total profit above a paged list of records, filtered by one of
 * three tabs. loadData posts userid, type, limit and index to the profit endpoint, and each
 * response carries both the summary fields and a record list. The summary is written only from a
 * first-page response. The records follow one paging rule: pageIndex 0 replaces the list, later
 * pages append, a page shorter than pageSize ends loading, and pageIndex advances only after a
 * non-empty success. A tab click sets queryType, resets pageIndex and reloads both the summary and
 * the list.
 */
package com.nornevel.component_mine.ui.amount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.ProFitBean;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 收益排行
 */
@Route(path = "/mine/AmountShouyiActivity" , extras = RouteExtras.NEED_LOGIN)
public class AmountShouyiActivity extends BaseActivity implements View.OnClickListener {


    private TextView incomeTab1, incomeTab2, incomeTab3;
    /**
     * Filled by showSummary, and only from first-page responses.
     */
    private TextView rankText, profitText;

    private FrameLayout netContainer;

    private RecyclerView recyclerView;

    private ShouYiAdapter adapter;
    /**
     * Zero-based next page; 0 also means the next response resets both the summary and the list.
     */
    private int pageIndex = 0;
    /**
     * Page size sent as "limit"; fewer records than this marks the last page.
     */
    private int pageSize = 8;
    /**
     * Selected tab, 1 to 3, sent as "type"; it starts on the first tab.
     */
    private int queryType = 1;

    @Override
    public void initView() {
        incomeTab1 = findViewById(R.id.shouyi1);
        incomeTab2 = findViewById(R.id.shouyi2);
        incomeTab3 = findViewById(R.id.shouyi3);
        netContainer = findViewById(R.id.fra_net);
        recyclerView = findViewById(R.id.recycler_view);

        rankText = findViewById(R.id.tv_num);
        profitText = findViewById(R.id.tv_priceall);
        incomeTab1.setOnClickListener(this);
        incomeTab2.setOnClickListener(this);
        incomeTab3.setOnClickListener(this);

    }

    @Override
    protected View getLoadingView() {
        return netContainer;
    }

    @Override
    protected void initData() {
        // Applies the highlight for the starting tab before any data arrives.
        updateTabStyles();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ShouYiAdapter();
        recyclerView.setAdapter(adapter);
        // pageIndex is the page after the last one shown, so the end of the list loads the next page
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(null);
            }
        });
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        Map<String, String> params = new HashMap<>();
        // Every parameter is sent as a string; the uid becomes one by concatenation.
        params.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        params.put("type", queryType + "");
        params.put("limit", pageSize + "");
        params.put("index", pageIndex + "");

        HttpClient.post("http://www.app.example/Api/User/profit"
                , params, context, new HttpClient.HttpCallback<HttpResult<ProFitBean>>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        // A first-page failure replaces the content with an error view whose
                        // reload repeats the request; a later-page failure shows the adapter's
                        // load-more failure footer. pageIndex is not changed, so either retry asks
                        // for the same page.
                        if (pageIndex == 0) {
                            showError("", new LoadingHelperView.OnClickReLoadListener() {
                                @Override
                                public void onClickReLoading() {
                                    loadData(null);
                                }
                            });
                        } else {
                            adapter.loadMoreFail();
                        }
                        CommonUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(HttpResult<ProFitBean> data) {
                            // The record list is taken out of the response before branching,
                            // because both the first-page and later-page paths use it.
                            ArrayList<ProFitBean.RecordBean> list = (ArrayList<ProFitBean.RecordBean>) data.data.getRecord();
                            if (pageIndex == 0) {
                                // The summary is written before the empty check, so rank and
                                // profit appear even when the tab has no records.
                                showSummary(data.data);
                                if (list.size() < 1) {
                                    adapter.loadMoreEnd();
                                    showEmpty("");
                                    return;
                                }
                                // With pageSize 8, a first page of 6 records turns load-more off;
                                // 8 records keep it on, so reaching the end of the list requests
                                // page 1.
                                if (list.size() < pageSize) {
                                    adapter.loadMoreComplete();
                                    adapter.setEnableLoadMore(false);
                                } else {
                                    adapter.loadMoreComplete();
                                    adapter.setEnableLoadMore(true);
                                }
                                // Replaces the rows left from the previous tab or load.
                                adapter.setNewData(list);

                            } else {
                                // A short later page ends loading; an empty one returns before
                                // appending anything or advancing pageIndex.
                                if (list.size() < pageSize) {
                                    adapter.loadMoreComplete();
                                    adapter.setEnableLoadMore(false);
                                    if (list.size() == 0) {
                                        return;
                                    }
                                } else {
                                    adapter.loadMoreComplete();
                                }
                                adapter.addData(list);


                            }
                            // Reached only with at least one record, so pageIndex counts pages
                            // actually shown; after pages 0 and 1 it is 2.
                            pageIndex++;

                    }
                });
    }

    /**
     * Adds a rank suffix and a currency suffix to the raw values: values that print as 3 and 12.5
     * are shown as "3名" and "12.5元".
     */
    private void showSummary(ProFitBean bean) {
        rankText.setText(bean.getMyrank() + "名");
        profitText.setText(bean.getMyprofit() + "元");

    }


    @Override
    protected Object getLayoutId() {
        return R.layout.activity_shouyi;
    }

    @Override
    protected String getTitleText() {
        return "收益排行";
    }

    @Override
    protected int getStatusBarType() {
        return 0;
    }

    /**
     * Empty because the tab listeners are attached in initView and the load-more listener in
     * initData.
     */
    @Override
    protected void initListener() {

    }

    /**
     * The selected tab gets black text at size 16 and the others grey at 14; values outside 1 to 3
     * change nothing.
     */
    private void updateTabStyles() {
        switch (queryType) {
            case 1:
                incomeTab1.setTextColor(context.getResources().getColor(R.color.black));
                incomeTab2.setTextColor(context.getResources().getColor(R.color.app_text_gray));

                incomeTab3.setTextColor(context.getResources().getColor(R.color.app_text_gray));

                incomeTab1.setTextSize(16);
                incomeTab2.setTextSize(14);
                incomeTab3.setTextSize(14);
                break;
            case 2:
                incomeTab2.setTextColor(context.getResources().getColor(R.color.black));
                incomeTab1.setTextColor(context.getResources().getColor(R.color.app_text_gray));
                incomeTab3.setTextColor(context.getResources().getColor(R.color.app_text_gray));

                incomeTab2.setTextSize(16);
                incomeTab1.setTextSize(14);
                incomeTab3.setTextSize(14);
                break;
            case 3:
                incomeTab3.setTextColor(context.getResources().getColor(R.color.black));
                incomeTab2.setTextColor(context.getResources().getColor(R.color.app_text_gray));
                incomeTab1.setTextColor(context.getResources().getColor(R.color.app_text_gray));

                incomeTab3.setTextSize(16);
                incomeTab2.setTextSize(14);
                incomeTab1.setTextSize(14);
                break;
        }
    }

    /**
     * Resetting pageIndex before loadData makes the next response refresh the summary and replace
     * the list rather than append to it.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.shouyi1) {
            queryType = 1;
            updateTabStyles();
            pageIndex = 0;
            loadData(null);

        } else if (vid == R.id.shouyi2) {
            queryType = 2;
            updateTabStyles();
            pageIndex = 0;
            loadData(null);


        } else if (vid == R.id.shouyi3) {
            queryType = 3;
            updateTabStyles();
            pageIndex = 0;
            loadData(null);

        }
    }

}
