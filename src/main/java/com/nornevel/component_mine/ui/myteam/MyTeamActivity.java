/*
 * Shows the user's team: a banner and summary counts above a paged member list for one of two
 * levels, selected with the xiashu1 and xiashu2 tabs. loadData posts the user id, level, page size
 * and page index. On the first page it fills the header through wrapData and replaces the list;
 * later pages are requested by the adapter's load-more callback and appended. pageIndex advances
 * only after a page with rows, and switching tabs resets it to 0 and restyles the tabs through
 * xiashu.
 */
package com.nornevel.component_mine.ui.myteam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.MyTeamBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/mine/MyTeamActivity", extras = RouteExtras.NEED_LOGIN)
public class MyTeamActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_xia1;
    private TextView tv_xia2;
    private FrameLayout frame;
    private ImageView img_banner;
    private TextView underCountText;
    private TextView todayUnderCountText;
    private TextView monthUnderCountText;
    private TextView allCountText;
    private TextView todayAllCountText;
    private TextView monthAllCountText;
    /**
     * Index of the next page to request, starting at 0. The callbacks also use 0 to tell a
     * first-page load from a load-more.
     */
    private int pageIndex = 0;
    /**
     * Page size, sent as limit; a page with fewer rows than this is treated as the last one.
     */
    private int itemCount = 8;
    /**
     * Sent as type. Only values 1 and 2 have tab styling in xiashu.
     */
    private int level = 1;
    private RecyclerView recyclerView;
    private MyTeamAdapter adapter;

    @Override
    protected String getTitleText() {
        return "我的团队";
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_team;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void findViews() {
        frame = findViewById(R.id.fra_net);
        underCountText = findViewById(R.id.tv_all1);
        img_banner = findViewById(R.id.img_banner);
        todayUnderCountText = findViewById(R.id.tv_all2);
        monthUnderCountText = findViewById(R.id.tv_all3);
        allCountText = findViewById(R.id.tv_all4);
        todayAllCountText = findViewById(R.id.tv_all5);
        monthAllCountText = findViewById(R.id.tv_all6);
        tv_xia1 = findViewById(R.id.xiashu1);
        tv_xia2 = findViewById(R.id.xiashu2);
        recyclerView = findViewById(R.id.recycler_view);
        tv_xia1.setOnClickListener(this);
        tv_xia2.setOnClickListener(this);
    }

    @Override
    protected int getTitleRightIcon() {
        return 0;
    }

    @Override
    protected View getLoadingView() {
        return frame;
    }

    @Override
    protected void initView() {
        // Styles the tabs for the initial level 1 before any data loads.
        xiashu();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MyTeamAdapter();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more reuses loadData with the current pageIndex, which the previous
                // successful page has already advanced.
                loadData(null);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        map.put("type", level + "");
        map.put("limit", itemCount + "");
        map.put("index", pageIndex + "");
        HttpClient.post("http://www.server.example/Api/User/myteam", map, context,
                new HttpClient.HttpCallback<HttpResult<MyTeamBean>>() {
                    @Override
                    public void onStart() {
                        showLoading("");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Request e, final Exception exception) {
                        // A first-page failure swaps in the error view, whose reload retries page
                        // 0. A later-page failure only marks the load-more footer as failed, so
                        // rows already loaded stay visible.
                        if (pageIndex == 0)
                            showError("", new LoadingHelperView.OnClickReLoadListener() {
                                @Override
                                public void onClickReLoading() {
                                    loadData((Bundle) null);
                                }
                            });
                        else
                            adapter.loadMoreFail();
                        CommonUtil.showToast(exception.getMessage());

                    }

                    @Override
                    public void onSuccess(HttpResult<MyTeamBean> result) {
                        ArrayList<MyTeamBean.UserListBean> userListBeans = (ArrayList<MyTeamBean.UserListBean>) result.data.getUserList();
                        if (pageIndex == 0) {
                            wrapData(result.data);
                            // For an empty first page the header is still filled, any rows from
                            // the other level are cleared, loading ends, and pageIndex stays 0.
                            if (userListBeans.size() < 1) {
                                adapter.setNewData(userListBeans); // an empty level must not keep the other level's rows
                                adapter.loadMoreEnd();
                                return;
                            } else if (userListBeans.size() < itemCount) {
                                adapter.loadMoreComplete();
                                adapter.setEnableLoadMore(false);
                            } else {
                                adapter.loadMoreComplete();
                                adapter.setEnableLoadMore(true);
                            }
                            adapter.setNewData(userListBeans);

                        } else {

                            // A short later page turns further loading off. An empty one returns
                            // before addData and before pageIndex moves.
                            if (userListBeans.size() < itemCount) {

                                adapter.loadMoreComplete();
                                adapter.setEnableLoadMore(false);
                                if (userListBeans.size() == 0)
                                    return;
                            } else {

                                adapter.loadMoreComplete();
                            }
                            adapter.addData(userListBeans);

                        }
                        // Reached only after rows were shown, so the next load-more asks for the
                        // following page.
                        pageIndex++;

                    }

                });
    }

    private void wrapData(MyTeamBean data) {

        ImageLoader.load(data.getBanner(), img_banner);
        // Counts are converted to strings first, because TextView.setText with an int looks up a
        // string resource instead of showing the number.
        underCountText.setText(data.getUnder_count() + "");
        todayUnderCountText.setText(data.getToday_under_count() + "");
        monthUnderCountText.setText(data.getMonth_undert_count() + "");
        allCountText.setText(data.getAll_count() + "");
        todayAllCountText.setText(data.getToday_all_count() + "");
        monthAllCountText.setText(data.getMonth_all_count() + "");

    }

    private void xiashu() {
        switch (level) {
            case 1:
                // The selected level's tab gets black 16sp text, and the other tab gets gray 14sp.
                tv_xia1.setTextColor(context.getResources().getColor(R.color.black));
                tv_xia2.setTextColor(context.getResources().getColor(R.color.app_text_gray));
                tv_xia1.setTextSize(16f);
                tv_xia2.setTextSize(14);
                break;
            case 2:
                tv_xia2.setTextColor(context.getResources().getColor(R.color.black));
                tv_xia1.setTextColor(context.getResources().getColor(R.color.app_text_gray));
                tv_xia2.setTextSize(16f);
                tv_xia1.setTextSize(14);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // pageIndex is reset before loadData so the response takes the first-page path, replacing
        // both the header and the rows for the new level.
        if (id == R.id.xiashu1) {
            level = 1;
            pageIndex = 0;
            loadData(null);
            xiashu();
        } else if (id == R.id.xiashu2) {
            level = 2;
            pageIndex = 0;
            loadData(null);
            xiashu();
        }
    }
}
