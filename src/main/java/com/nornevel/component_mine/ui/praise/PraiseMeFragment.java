/*
 * Shows one paged list of praise records for the signed-in user, with the list type (1 or 2) taken
 * from the fragment's "type" argument. The LazyFragment hooks look up the views, set up the
 * adapter and then call loadData for the first page. loadData posts index, limit, type and userid.
 * Its callback uses pageIndex to choose between replacing the list (page 0) and appending to it,
 * and moves pageIndex on after each page that shows rows. Pull-to-refresh sets pageIndex back to
 * 0, and load-more requests the next page.
 */
package com.nornevel.component_mine.ui.praise;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.likesMeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/mine/PraiseMeFragment")
public class PraiseMeFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private FrameLayout netFrame;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private int listType = 1;//发出 列表：2 收到 列表：1
    private PraiseMeAdapter adapter;

    @Override
    protected void initInjector() {
        // A missing "type" argument falls back to 1, the same as the field's starting value.
        listType = rootBundle.getInt("type", 1);
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected Object getChildView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return R.layout.layout_recycle;
    }

    @Override
    protected void setViewByid(View view) {
        netFrame = view.findViewById(R.id.fra_net);
        refreshLayout = view.findViewById(R.id.swip);
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initView() {
        recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
        refreshLayout.setOnRefreshListener(this);
        adapter = new PraiseMeAdapter();
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(4);
        // No page number is passed here: pageIndex has already been advanced by the last
        // successful load, so this fetches the next page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                view.getId();
                loadData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Load-more starts off and is turned on only when the first page comes back full, with
        // pageSize items.
        adapter.setEnableLoadMore(false);
    }

    @Override
    protected View isAddNetView() {
        return netFrame;
    }

    /**
     * pageIndex counts pages, not rows, and is sent as "index". For example, after two full pages
     * it is 2, so the next request asks for index 2 with limit 10.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next response go through the first-page branch, which replaces
        // the list with setNewData.
        pageIndex = 0;
        loadData();
    }


    private void loadData() {
        Map<String, String> param = new HashMap<>();
        param.put("index", "" + pageIndex);
        param.put("limit", "" + pageSize);
        param.put("type", "" + listType);
        // The user id is read from the application's stored user at request time.
        param.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        HttpClient.post("http://www.api-server.example/Api/User/likesMe", param, mContext, new HttpClient.HttpCallback<HttpResult<likesMeBean>>() {
            @Override
            public void onStart() {
                // The full-screen loading view appears only for the first page; later pages rely
                // on the adapter's load-more footer.
                if (pageIndex == 0) {
                    showLoading("");
                }
            }

            @Override
            public void onFinish() {
                // Clears the pull-to-refresh spinner as well as the loading view, so a refresh
                // does not leave its indicator running.
                refreshLayout.setRefreshing(false);
                hideLoading();
            }


            @Override
            public void onError(Request request, Exception e) {
                // Because pageIndex is unchanged on error, both the error view's reload and a
                // load-more retry ask for the same page again.
                if (pageIndex == 0)
                    showError("", new LoadingHelperView.OnClickReLoadListener() {
                        @Override
                        public void onClickReLoading() {
                            loadData();
                        }
                    });
                else
                    adapter.loadMoreFail();
            }

            @Override
            public void onSuccess(HttpResult<likesMeBean> result) {

                List<likesMeBean.ListBean> list = result.data.getList();
                // Traced with pageSize 10: 0 rows shows the empty view and returns with pageIndex
                // still 0; 7 rows are shown with load-more disabled; 10 rows are shown with
                // load-more enabled.
                if (pageIndex == 0) {
                    if (list.size() < 1) {
                        adapter.loadMoreEnd();
                        showEmpty("暂未收到赞");
                        return;
                    } else if (list.size() < pageSize) {
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(false);
                    } else {
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(true);

                    }
                    adapter.setNewData(list);
                } else {
                    // A short later page turns load-more off. An empty one returns before addData
                    // and before pageIndex++, so the page counter stays where it was.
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
                // This is reached only when rows were shown, so the counter never moves past a
                // page that came back empty.
                pageIndex++;

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus only when this fragment is currently registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
