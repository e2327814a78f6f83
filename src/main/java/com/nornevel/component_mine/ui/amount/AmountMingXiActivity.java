/*
 * Lists paged profit-detail records for the current user, filtered by one of three tabs. initView
 * wires the tabs, initData sets up the adapter and its load-more hook, and loadData posts userid,
 * type, limit and index to the profitDetail endpoint. queryType and pageIndex are shared state: a
 * tab click sets queryType, resets pageIndex to 0 and reloads, and every successful non-empty
 * response advances pageIndex. Whether a response replaces or appends to the list, and whether a
 * failure shows a full-screen error or an inline retry, both depend on pageIndex being 0.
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
import com.nornevel.component_mine.bean.ProfitDetailBean;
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

@Route(path = "/mine/AmountMingXiActivity" , extras = RouteExtras.NEED_LOGIN)

public class AmountMingXiActivity extends BaseActivity implements View.OnClickListener {

    private TextView incomeTab1, incomeTab2, incomeTab3;
    private FrameLayout netContainer;

    private RecyclerView recyclerView;

    /**
     * Tab selector, 1 to 3; sent as the "type" parameter and read by updateTabStyles. It starts at
     * 1, so the first tab is selected on entry.
     */
    private int queryType = 1;
    /**
     * Zero-based number of the next page to request; 0 also marks a fresh list, which makes a
     * response replace the rows rather than append to them.
     */
    private int pageIndex = 0;
    /**
     * Page size sent as "limit"; a response shorter than this is taken as the last page.
     */
    private int pageSize = 8;

    private MingXiAdapter adapter;

    @Override
    public void initView() {
        incomeTab1 = findViewById(R.id.shouyi1);
        incomeTab2 = findViewById(R.id.shouyi2);
        incomeTab3 = findViewById(R.id.shouyi3);
        netContainer = findViewById(R.id.fra_net);
        recyclerView = findViewById(R.id.recycler_view);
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
        // Applies the highlight for the starting queryType before any data arrives.
        updateTabStyles();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MingXiAdapter();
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
        // The uid is concatenated with an empty string to make it a map value; every parameter is
        // sent as a string.
        params.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        params.put("type", queryType + "");
        params.put("limit", pageSize + "");
        params.put("index", pageIndex + "");

        HttpClient.post("http://www.app.example/Api/User/profitDetail"
                , params, context, new HttpClient.HttpCallback<HttpResult<ArrayList<ProfitDetailBean>>>() {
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
                        // On a first-page failure the loading view becomes an error view whose
                        // reload repeats the same request; on a later page the adapter shows its
                        // load-more failure footer instead. pageIndex is left unchanged either
                        // way, so a retry asks for the same page.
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
                    public void onSuccess(HttpResult<ArrayList<ProfitDetailBean>> data) {
                        // first page replaces the list, later pages are appended
                        if (pageIndex == 0) {
                            // An empty first page ends load-more and shows the empty view;
                            // returning early keeps pageIndex at 0.
                            if (data.data.size() < 1) {
                                adapter.loadMoreEnd();
                                showEmpty("");
                                return;
                            }
                            // Example with pageSize 8: a first page of 5 rows turns further
                            // loading off, while a full page of 8 leaves it on, so scrolling to
                            // the end requests page 1.
                            if (data.data.size() < pageSize) {
                                adapter.loadMoreComplete();
                                adapter.setEnableLoadMore(false);
                            } else {
                                adapter.loadMoreComplete();
                                adapter.setEnableLoadMore(true);
                            }
                            // Replaces whatever rows the previous tab or load left in the adapter.
                            adapter.setNewData(data.data);

                        } else {
                            // A short later page is treated as the last one; with zero rows
                            // nothing is appended and pageIndex stays where it is, though
                            // load-more is already off.
                            if (data.data.size() < pageSize) {
                                adapter.loadMoreComplete();
                                adapter.setEnableLoadMore(false);
                                if (data.data.size() == 0) {
                                    return;
                                }
                            } else {
                                adapter.loadMoreComplete();
                            }
                            adapter.addData(data.data);


                        }
                        // Trace: pages 0 and 1 of 8 rows each bring pageIndex to 2; a page 2 of 3
                        // rows is appended, turns load-more off and moves pageIndex to 3.
                        pageIndex++;

                    }
                });


    }

    /**
     * Shows the tab matching queryType in black at size 16 and the other two in grey at 14; a
     * queryType outside 1 to 3 leaves all styles unchanged.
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
     * Each tab sets its queryType, restyles and resets pageIndex before loading, so the response
     * replaces the old tab's rows instead of being appended to them.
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

    @Override
    protected int getStatusBarType() {
        return 0;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_mignxi;
    }

    @Override
    protected String getTitleText() {
        return "收益明细";
    }

    /**
     * Empty because the tab listeners are attached in initView and the load-more listener in
     * initData.
     */
    @Override
    protected void initListener() {

    }
}
