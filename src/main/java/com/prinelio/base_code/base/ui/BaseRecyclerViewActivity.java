/*
 * Paged list screen built on a BaseQuickAdapter. Subclasses give the row layout and a
 * loadData(boolean) that fetches page pageIndex, then pass the result back through setListData.
 * Pull to refresh and the first load reset pageIndex to 0. Load more increments it first, so
 * loadData always reads the page it should fetch. Rows are bound through the optional
 * IRecyclerView set in initItemView, and the on/off hooks are read once, in initView.
 */
package com.prinelio.base_code.base.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.R;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 分页列表页面：下拉刷新从第 0 页重新加载，上拉加载下一页。
 * pageIndex 为正在加载的页（从 0 开始），setListData 在第 0 页时替换数据，否则追加。
 */
public abstract class BaseRecyclerViewActivity<T> extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * 绑定一行的数据
     */
    public interface IRecyclerView {
        /**
         * item is the adapter's row object of type T, passed as Object.
         */
        void setItemLayoutView(BaseViewHolder helper, Object item);
    }

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in initView with an empty list and null before that, so setListData must not be
     * called earlier.
     */
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    protected int pageIndex = 0;
    /**
     * A page shorter than this ends load more in setListData.
     */
    protected int pageSize = 10;

    /**
     * With no binder set, rows stay as inflated.
     */
    private IRecyclerView itemViewBinder;

    protected abstract int getItemLayoutId();

    /**
     * 加载 pageIndex 页，isRefresh 为 true 时是从第 0 页重新加载
     */
    protected abstract void loadData(boolean isRefresh);

    /**
     * 设置行的绑定 (setItemViewBinder)
     */
    protected void initItemView() {
    }

    /**
     * 列表的设置（分割线等）；默认的 LinearLayoutManager 已经设好，可以换掉
     */
    protected void initRecyclerView() {
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * 是否把行内控件的点击交给 onItemChildClick
     */
    protected boolean enableItemClick() {
        return true;
    }

    /**
     * 第 0 页没有数据时是否显示空数据提示
     */
    protected boolean isEmptyViewEnabled() {
        return true;
    }

    /**
     * 是否加默认的分割线
     */
    protected boolean isDividerEnabled() {
        return false;
    }

    public void setItemViewBinder(IRecyclerView binder) {
        itemViewBinder = binder;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.layout_recycle;
    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swip);
        adapter = new BaseQuickAdapter<T, BaseViewHolder>(getItemLayoutId(), new ArrayList<T>()) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                if (itemViewBinder != null) {
                    itemViewBinder.setItemLayoutView(helper, item);
                }
            }
        };
        // Runs after the adapter exists and before it is attached, so a binder set here is in
        // place for the first bind.
        initItemView();
        // Set before initRecyclerView so a subclass can replace it there.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initRecyclerView();
        if (isDividerEnabled()) {
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        if (enableItemClick()) {
            adapter.setOnItemChildClickListener(this);
        }
        if (isLoadMoreEnabled()) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Incremented before loadData, so while page 0 is shown the request reads page
                    // 1.
                    pageIndex++;
                    loadData(false);
                }
            });
        }
        adapter.setEnableLoadMore(isLoadMoreEnabled());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setEnabled(isRefreshEnabled());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before loadData(true) so that setListData replaces the list instead of
                // appending to it.
                pageIndex = 0;
                loadData(true);
            }
        });
    }

    /**
     * 从第 0 页加载
     */
    @Override
    protected void loadData(@Nullable Bundle savedInstanceState) {
        pageIndex = 0;
        loadData(true);
    }

    /**
     * 一页的数据：第 0 页替换列表，其他页追加；不足 pageSize 条时没有更多
     */
    public void setListData(List<T> list) {
        // Stops the refresh spinner whichever path started the load.
        swipeRefreshLayout.setRefreshing(false);
        if (list == null) {
            // A null page counts as empty: on page 0 it clears the list and ends load more.
            list = new ArrayList<>();
        }
        if (pageIndex == 0) {
            adapter.setNewData(list);
            // The empty view is only set when page 0 comes back empty; an empty later page just
            // ends load more.
            if (list.isEmpty() && isEmptyViewEnabled()) {
                LoadingHelperView emptyView = new LoadingHelperView(this);
                emptyView.showEmpty("暂无数据");
                adapter.setEmptyView(emptyView);
            }
        } else {
            adapter.addData(list);
        }
        // With pageSize 10, a page of 7 ends load more. A page of exactly 10 allows one more
        // request, and if that returns 0 items load more ends then.
        if (list.size() < pageSize) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }
}
