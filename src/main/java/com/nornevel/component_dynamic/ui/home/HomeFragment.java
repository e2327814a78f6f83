/*
 * Tab that shows recommended members in a three-column grid. getChildView names the layout,
 * setViewByid looks up the list and the error container, initView creates the adapter and grid,
 * and initData starts loadMembers. onSuccess uses the adapter, so initView must have run before a
 * response arrives. On failure, a reload hook reruns the same request; on success, the returned
 * list becomes the adapter's data.
 */
package com.nornevel.component_dynamic.ui.home;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.adapter.TuiJianAdapter;
import com.nornevel.component_dynamic.bean.MatchBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.LazyFragment;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 推荐 tab: a grid of recommended members' faces from Api/Index/recUser.
 */
@Route(path = "/dynamic/HomeFragment")
public class HomeFragment extends LazyFragment {

    private RecyclerView memberList;
    private FrameLayout netContainer;
    private TuiJianAdapter adapter;

    @Override
    protected void initInjector() {

    }

    @Override
    protected Object getChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_home;
    }

    /**
     * Returns the FrameLayout found in setViewByid, so it is null if requested before that lookup
     * has run.
     */
    @Override
    protected View isAddNetView() {
        return netContainer;
    }

    @Override
    protected void setViewByid(View view) {
        memberList = (RecyclerView) view.findViewById(R.id.recycler_view);
        netContainer = (FrameLayout) view.findViewById(R.id.fra_net);
    }

    @Override
    protected void initView() {
        adapter = new TuiJianAdapter();
        // Three columns: with the limit of 12 set in loadMembers, a full response fills four rows.
        memberList.setLayoutManager(new GridLayoutManager(mContext, 3));
        memberList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadMembers();
    }

    private void loadMembers() {
        Map<String, String> map = new HashMap<>();
        // The uid is turned into text by concatenating it with an empty string, because the map
        // holds only strings.
        map.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        // The request always starts at index 0 with a limit of 12, and nothing here asks for later
        // batches.
        map.put("index", "0");
        map.put("limit", "12");
        HttpClient.post("Api/Index/recUser", map, mContext, new HttpClient.HttpCallback<HttpResult<MatchBean>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Request request, Exception e) {
                // The reload listener calls loadMembers again, which builds a fresh map with the
                // same parameters.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadMembers();
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<MatchBean> response) {
                // Null or empty data shows the empty state, yet setNewData still runs with that
                // same value, so the adapter is handed the result either way.
                if (response.data.getData() == null || response.data.getData().isEmpty()) {
                    showEmpty("");
                }
                adapter.setNewData(response.data.getData());
            }
        });
    }
}
