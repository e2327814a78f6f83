/*
 * Shows one list of gift records, received or sent depending on the type argument, loaded page by
 * page from the server with pull-to-refresh and load-more. initData and onRefresh reset pageIndex
 * to 0 and call loadData, and the load-more listener calls loadData with the current pageIndex.
 * pageIndex advances only after a page has been shown. The first page drives the full-screen
 * loading, error and empty views, while later pages report through the adapter's load-more footer.
 * GiftActivity also calls initData to reload the list after a gift is sent.
 */
package com.nornevel.component_dynamic.ui.gift;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.GiftgetListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/dyna/GiftFragment")
public class GiftFragment extends LazyFragment  implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private FrameLayout netContainer;
    private SwipeRefreshLayout refreshLayout;
    private int pageIndex;
    /**
     * Either 1 or 2, read from the arguments in initInjector. It is passed both to the request and
     * to the adapter, which changes the row wording.
     */
    private int type = 1;
    private GiftFragmentAdapter adapter;
    /**
     * Page length. A page shorter than this marks the end of the list.
     */
    private int pageSize = 10;

    @Override
    protected void initInjector() {
        // Falls back to 1 when the arguments carry no type.
        type = rootBundle.getInt("type",1);
    }

    @Override
    protected void initData() {
        pageIndex = 0;
        loadData();
    }

    @Override
    protected Object getChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.layout_recycle;
    }

    @Override
    protected void setViewByid(View v) {
        netContainer = (FrameLayout) v.findViewById(R.id.fra_net);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initView() {
        recyclerView.setBackgroundResource(R.color.app_background);
        refreshLayout.setOnRefreshListener(this);
        adapter = new GiftFragmentAdapter();
        adapter.setType(type);
        adapter.openLoadAnimation();
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {

                }
                loadData();

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(Divider.builder().color(mContext.getResources().getColor(R.color.transparent)).width(CommonUtil.dpToPxByDensity(10.0F)).build());
        recyclerView.setAdapter(adapter);
        // Load-more starts off and is switched on only after a first page returns a full pageSize
        // of records.
        adapter.setEnableLoadMore(false);
        // LazyFragment loads the list once the tab is shown (a second load here listed every gift twice)
    }

    @Override
    protected View isAddNetView() {
        return netContainer;
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData();
    }

    private void loadData() {

        Map<String, String> params = new HashMap<>();
        // pageIndex goes to the server as the page counter, so it must stay in step with the pages
        // already in the adapter.
        params.put("index", "" + pageIndex);
        params.put("limit", "" + pageSize);
        params.put("type",""+type);
        params.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        HttpClient.post("http://www.appserver.example/Api/User/giftgetList", (Map) params, mContext, new HttpClient.HttpCallback<HttpResult<GiftgetListBean>>() {

            @Override
            public void onStart() {
                // Only the first page shows the full-screen loading view; later pages rely on the
                // load-more footer.
                if (pageIndex == 0) {
                    showLoading("");
                }
            }

            @Override
            public void onFinish() {
                // Runs on both success and error, ending the pull-to-refresh spinner and hiding
                // the loading view.
                refreshLayout.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onError(Request call, Exception e) {

                // A failed first page replaces the list with an error view whose retry reloads
                // page 0. A failed later page marks the footer as failed and keeps pageIndex, so
                // the same page is requested again.
                if (pageIndex == 0) {
                    showError("", new LoadingHelperView.OnClickReLoadListener() {
                        @Override
                        public void onClickReLoading() {
                            loadData();
                        }
                    });
                } else {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(HttpResult<GiftgetListBean> result) {
                List<GiftgetListBean.ListBean>  list = result.data.getList();
                if (pageIndex == 0) {
                    // An empty first page shows the empty view and returns without advancing
                    // pageIndex.
                    if(list.size()<1){
                        adapter.loadMoreEnd();
                        showEmpty("暂未收到礼物",R.mipmap.bigsenggift);
                        return;
                    }
                    //返回条数小于每页条数，没有更多数据
                    if (list.size() <pageSize) {
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(false);
                    } else {
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(true);
                    }
                    // setNewData replaces any earlier rows, which is what makes a refresh start
                    // the list over.
                    adapter.setNewData(list);
                } else {
                    // Example: a full first page of 10 leaves load-more on and pageIndex at 1. If
                    // page 1 then returns 3 records, they are appended, load-more is turned off
                    // and pageIndex becomes 2. A page of 0 records returns early and leaves
                    // pageIndex unchanged.
                    if (list.size() < pageSize) {
                        adapter.loadMoreComplete();
                        adapter.setEnableLoadMore(false);
                        if(list.size()==0){
                            return;
                        }
                    } else {
                        adapter.loadMoreComplete();

                    }
                    adapter.addData(list);
                }
                pageIndex++;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so a fragment that never subscribed skips the call.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
