/*
 * Shows a paged list of people fetched from a user-list endpoint, optionally narrowed by a
 * SearchBean passed in the launching intent under the key "bean". initIntentData reads that
 * filter, and initView wires the adapter, pull-to-refresh and load-more. Both gestures call
 * loadData, whose callback hands each page to showPeopleList. The shared pageIndex field is the
 * page requested next: refresh resets it to 0, and showPeopleList advances it only after a
 * non-empty page is shown.
 */
package com.nornevel.component_dynamic.ui.peoples;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.NearPeopleBean;
import com.nornevel.component_dynamic.bean.SearchBean;
import com.nornevel.component_dynamic.ui.nearbypeople.AdapterNearPeople;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Registered under the path that AccurateSearchFragment navigates to, with the NEED_LOGIN extra
 * attached to the route.
 */
@Route(path = "/dyma/PoopleListActivity", extras = RouteExtras.NEED_LOGIN)
public class PoopleListActivity extends BaseActivity {

    private UserStorage userStorage;
    private AdapterNearPeople adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout netContainer;

    /**
     * Zero-based page number sent as "index". The callbacks also use it to tell a first-page load
     * (full-screen loading or error, replace data) from a load-more (append, or report failure to
     * the adapter).
     */
    private int pageIndex = 0;
    /**
     * Sent as "limit". A page shorter than this is taken as the last one and switches load-more
     * off.
     */
    private int pageSize = 10;

    private RecyclerView recyclerView;

    @Override
    protected Object getLayoutId() {
        return R.layout.layout_recycle;
    }

    @Override
    protected void initBundle(Bundle savedInstanceState) {
    }

    /**
     * Stays null when the activity is opened without a filter, in which case only the user id and
     * paging values are sent.
     */
    SearchBean searchBean = null;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // The key matches the one AccurateSearchFragment uses when it builds the route.
        searchBean = (SearchBean) extras.getSerializable("bean");
    }

    @Override
    public void findViews() {
        swipeRefreshLayout = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        netContainer = findViewById(R.id.fra_net);
    }

    @Override
    protected View getLoadingView() {
        // Hands the frame container to the base class as the view its loading, error and empty
        // calls work with.
        return netContainer;
    }

    @Override
    protected void initView() {
        userStorage = BaseApplication.getApplication().getUserStorage();
        adapter = new AdapterNearPeople();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Adds a 3dp gap between rows, painted in the app background colour.
        recyclerView.addItemDecoration(
                Divider.builder().color(context.getResources().getColor(R.color.app_background))
                        .height(CommonUtil.dpToPxByDensity(3.0F)).build());

        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting over from page 0 makes showPeopleList replace the adapter's data
                // instead of appending to it.
                pageIndex = 0;
                loadData(null);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Keeps the current pageIndex, which showPeopleList already advanced past the last
                // page shown.
                loadData(null);
            }
        });

    }

    @Override
    protected void loadData(@Nullable Bundle arguments) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + userStorage.getUid());
        map.put("index", pageIndex + "");
        map.put("limit", pageSize + "");

        if (null != searchBean) {
            map.put("nickname", "" + searchBean.getNickname());
            map.put("isvip", "" + searchBean.getIsvip());
            map.put("hascar", "" + searchBean.getHascar());
            map.put("hometown", "" + searchBean.getHometown());
            map.put("isnew", "" + searchBean.getIsnew());
            map.put("age", "" + searchBean.getAge());
            map.put("area", "" + searchBean.getArea());
            map.put("height", "" + searchBean.getHeight());
            map.put("type", "" + searchBean.getType());
            map.put("edu", "" + searchBean.getEdu());
            map.put("income", "" + searchBean.getIncome());
            map.put("work", "" + searchBean.getWork());
            map.put("regarea", "" + searchBean.getRegarea());
            map.put("house", "" + searchBean.getHouse());
            map.put("car", "" + searchBean.getCar());
            map.put("marry", "" + searchBean.getMarry());
            map.put("whenmarry", "" + searchBean.getWhenmarry());
            map.put("haschild", "" + searchBean.getHaschild());
            map.put("zodiac", "" + searchBean.getZodiac());
            map.put("photo", "" + searchBean.getPhoto());
            map.put("login", "" + searchBean.getLogin());
        }

        HttpClient.post("http://www.dating.example/Api/Index/userList", map, context,
                new HttpClient.HttpCallback<HttpResult<ArrayList<NearPeopleBean>>>() {
                    @Override
                    public void onStart() {
                        // Only a first-page load covers the screen with the loading view;
                        // load-more relies on the adapter's own footer.
                        if (pageIndex == 0) {
                            showLoading("");
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Request call, Exception e) {
                        // A failed first page shows an error view whose reload retries with
                        // pageIndex still 0. A failed later page only marks the adapter's
                        // load-more as failed, so the user can retry from the list.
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
                    }

                    @Override
                    public void onSuccess(HttpResult<ArrayList<NearPeopleBean>> response) {
                        showPeopleList(response.data);
                    }
                });
    }

    /**
     * Example with pageSize 10: a first page of 10 rows enables load-more and pageIndex becomes 1;
     * a next page of 4 is appended, load-more is disabled and pageIndex becomes 2. A first page of
     * 0 rows shows the empty view and a "no data" toast and leaves pageIndex at 0.
     */
    public void showPeopleList(ArrayList<NearPeopleBean> peopleBeans) {
        if (pageIndex == 0) {
            if (peopleBeans.size() < 1) {
                adapter.loadMoreEnd();
                showEmpty("暂无数据");
                CommonUtil.showToast("暂无数据");
                return;
            }
            if (peopleBeans.size() < pageSize) {
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(false);
            } else {
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(true);
            }
            adapter.setNewData(peopleBeans);
        } else {
            if (peopleBeans.size() < pageSize) {
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(false);
                // An empty later page only ends load-more: nothing is appended and pageIndex stays
                // where it is.
                if (peopleBeans.size() == 0) return;
            } else {
                adapter.loadMoreComplete();
            }
            adapter.addData(peopleBeans);
        }
        pageIndex++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchBean = null;
    }

    @Override
    protected String getTitleText() {
        return "幸福婚恋";
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }
}
