/*
 * Shows the server's recommended topics in a three-column grid for the logged-in user.
 * initIntentData stores the mode in type before initView builds the adapter, and the adapter's
 * convert override reads type on every bind. loadData posts the user id and drives the base
 * activity's loading, empty and error views, then fills the adapter. In picker mode the only way a
 * choice leaves this screen is the HuaTiEvent posted on the default EventBus just before finish.
 */
package com.nornevel.component_dynamic.ui.huati;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.HuatiBean;
import com.nornevel.component_dynamic.bean.event.HuaTiEvent;
import com.nornevel.component_dynamic.ui.findfragment.AdapterTuijianhuati;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * All topics. Type 1 (the moment editor's topic row): a tap picks the topic, posts HuaTiEvent and
 * closes. Type 2 (FindFragment's "more" footer): a tap opens the topic's page.
 */
@Route(path = "/dynamic/HuaTiListActivity")
public class HuaTiListActivity extends BaseActivity {

    /**
     * Read once from the extras. Only the value 1 adds the picker listener; any other value leaves
     * each row as super.convert bound it.
     */
    private int type;
    private AdapterTuijianhuati adapter;

    @Override
    protected void initIntentData() {
        type = extras.getInt("type");
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.layout_recycle;
    }

    @Override
    protected String getTitleText() {
        return "话题";
    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void initView() {
        // Pull-to-refresh is switched off, so after the first load the list is fetched again only
        // through the error view's retry.
        findViewById(R.id.swip).setEnabled(false);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new AdapterTuijianhuati() {
            @Override
            protected void convert(BaseViewHolder helper, final HuatiBean item) {
                // The cell is bound by the parent adapter first. setOnClickListener then replaces
                // any listener already on ll_back, so in picker mode a tap picks the topic
                // instead.
                super.convert(helper, item);
                if (type == 1) {
                    helper.getView(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new HuaTiEvent(item.getId(), item.getTopic()));
                            // finish follows the post at once. Plain EventBus.post reaches only
                            // subscribers registered at that moment, so the receiving screen must
                            // already be registered.
                            finish();
                        }
                    });
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData(android.os.Bundle savedInstanceState) {
        Map<String, String> map = new HashMap<>();
        // The params map holds only strings, so the uid is concatenated onto an empty string to
        // send it as its decimal text.
        map.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        HttpClient.post("http://www.app.example/Api/Index/getRecTopic", map, context, new HttpClient.HttpCallback<HttpResult<ArrayList<HuatiBean>>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(HttpResult<ArrayList<HuatiBean>> response) {
                hideLoading();
                // A null or empty list shows the empty view, but setNewData still runs with that
                // same value, so rows from an earlier load do not stay on screen.
                if (response.data == null || response.data.isEmpty()) {
                    showEmpty("");
                }
                adapter.setNewData(response.data);
            }

            @Override
            public void onError(Request request, Exception e) {
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        // Retry reruns the whole request with a null bundle. loadData never reads
                        // savedInstanceState, so this behaves like the first load.
                        loadData(null);
                    }
                });
            }
        });
    }
}
