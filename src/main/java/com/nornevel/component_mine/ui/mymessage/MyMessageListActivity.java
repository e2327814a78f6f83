/*
 * Shows the user's messages in pages of eight, with pull-to-refresh and load-more, and removes a
 * message when a delete event arrives. Requests go through MyMessagePresenter, which calls back
 * into this activity through the MyMessageActivityView methods: reFreshUi to show a page, delete
 * to drop a row and reLoad to retry. pageIndex is the shared cursor: refresh resets it to 0, and
 * each page that adds rows advances it by one. Delete requests arrive over EventBus, so the
 * activity registers in initData and unregisters in onDestroy.
 */
package com.nornevel.component_mine.ui.mymessage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.MessageBeanList;
import com.nornevel.component_mine.bean.event.MessageDeleteEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mine/MyMessageListActivity",extras = RouteExtras.NEED_LOGIN)
public class MyMessageListActivity extends BaseActivity implements MyMessageActivityView{
    private RelativeLayout backLayout;
    private RelativeLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout loadingFrame;
    MyMessagePresenter messagePresenter;

    private MessageAdapter adapter;

    /**
     * Counts the pages that have added rows and is sent as the index parameter of the next
     * request, with pageLimit sent as limit.
     */
    private int  pageIndex = 0;
    private int  pageLimit = 8;
    private UserStorage userStorage;
    @Override
    protected Object getLayoutId() {
        return R.layout.layout_recycle;
    }

    @Override
    public void initView() {
        backLayout = findViewById(R.id.rl_back);
        contentLayout = findViewById(R.id.rl_contview);
        refreshLayout = findViewById(R.id.swip);
        recyclerView = findViewById(R.id.recycler_view);
        loadingFrame = findViewById(R.id.fra_net);
    }

    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        // Index and limit are read at call time, which is why the refresh listener resets
        // pageIndex before calling here.
        Map<String,String> params = new HashMap<>();
        params.put("userid",userStorage.getUid()+"");
        params.put("index",pageIndex+"");
        params.put("limit",pageLimit+"");
        messagePresenter.loadMessages(params,refreshLayout);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return "通知消息";
    }

    @Override
    protected void initIntentData() {
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        // loadData depends on these being set before any refresh or load-more callback fires.
        userStorage = BaseApplication.getApplication().getUserStorage();
        messagePresenter = new MyMessagePresenter(context,this);
        adapter = new MessageAdapter(0);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes reFreshUi treat the next result as a first page and replace
                // the list instead of appending.
                pageIndex = 0;
                loadData(null);
            }
        });

        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {

            }
        });


        adapter.openLoadAnimation(4);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Load-more reuses loadData with the current pageIndex, which reFreshUi has already
        // advanced past the last page shown.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(null);
            }
        });
    }

    @Override
    protected View getLoadingView() {
        return loadingFrame;
    }

    @Override
    public void reLoad() {
        loadData(null);
    }

    @Override
    public  void reFreshUi(ArrayList<MessageBeanList.MsgBean> result){
        // For the first page, an empty result ends load-more and shows the empty view and a toast.
        // It then returns without advancing pageIndex, so a later refresh or retry asks for page 0
        // again.
        if (pageIndex == 0) {
            if (result.size() < 1) {
                adapter.loadMoreEnd();
                showEmpty("暂无数据");
                CommonUtil.showToast("暂无数据");
                return;
            }else {
                // A page shorter than pageLimit means there is no more data, so load-more is
                // switched off. With a limit of 8, a first page of 5 rows shows them, disables
                // load-more and sets pageIndex to 1.
                if (result.size() < pageLimit) {
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(false);
                } else {
                    adapter.loadMoreComplete();
                    adapter.setEnableLoadMore(true);
                }

                adapter.setNewData(result);
            }
        }else{
            // Later pages are appended, and a short one disables load-more. An empty one returns
            // before addData and pageIndex++, so the index stays on the last page that had rows.
            if (result.size() < pageLimit) {
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(false);
                if (result.size() == 0){
                    return;
                }

            } else {
                adapter.loadMoreComplete();
            }
            adapter.addData(result);
        }
        pageIndex++;

    }

    @Override
    public void delete(int position){
        if (adapter !=  null){
            adapter.remove(position);
            // Removing the last remaining row swaps the list for the empty view.
            if (adapter.getData().size()<=0){
                showEmpty("");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread. The event's message id and adapter
     * position go to the presenter, which calls delete(position) only from its success callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MessageDeleteEvent messageDeleteEvent){

        messagePresenter.deleteMessage(messageDeleteEvent.getMessageid(),messageDeleteEvent.getPosition());
    }
}
