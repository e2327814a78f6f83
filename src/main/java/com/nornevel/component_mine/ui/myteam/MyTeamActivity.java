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
    private TextView tv_all7;
    private TextView tv_all8;
    private TextView tv_all9;
    private TextView tv_all10;
    private TextView tv_all11;
    private TextView tv_all12;
    private int curPostion = 0;
    private int itemCount = 8;
    private int postion = 1;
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
        tv_all7 = findViewById(R.id.tv_all1);
        img_banner = findViewById(R.id.img_banner);
        tv_all8 = findViewById(R.id.tv_all2);
        tv_all9 = findViewById(R.id.tv_all3);
        tv_all10 = findViewById(R.id.tv_all4);
        tv_all11 = findViewById(R.id.tv_all5);
        tv_all12 = findViewById(R.id.tv_all6);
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
        xiashu();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MyTeamAdapter();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(null);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", BaseApplication.getApplication().getUserStorage().getUid() + "");
        map.put("type", postion + "");
        map.put("limit", itemCount + "");
        map.put("index", curPostion + "");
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
                        if (curPostion == 0)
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
                        if (curPostion == 0) {
                            wrapData(result.data);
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
                        curPostion++;

                    }

                });
    }

    private void wrapData(MyTeamBean data) {

        ImageLoader.load(data.getBanner(), img_banner);
        tv_all7.setText(data.getUnder_count() + "");
        tv_all8.setText(data.getToday_under_count() + "");
        tv_all9.setText(data.getMonth_undert_count() + "");
        tv_all10.setText(data.getAll_count() + "");
        tv_all11.setText(data.getToday_all_count() + "");
        tv_all12.setText(data.getMonth_all_count() + "");

    }

    private void xiashu() {
        switch (postion) {
            case 1:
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
        if (id == R.id.xiashu1) {
            postion = 1;
            curPostion = 0;
            loadData(null);
            xiashu();
        } else if (id == R.id.xiashu2) {
            postion = 2;
            curPostion = 0;
            loadData(null);
            xiashu();
        }
    }
}
