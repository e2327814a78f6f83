/*
 * Shows a paged list of activities fetched from a remote endpoint; each row is a card with a
 * picture and a topic, and tapping it opens a web view with that activity's url. It plugs into
 * BaseRecyclerViewActivity through overrides: the flags turn on pull-to-refresh and load-more and
 * turn off swipe, getItemLayoutId and initItemView define each row, and loadData requests one page
 * using the base class's pageIndex and pageSize and passes the result to setListData. The loading
 * and error views are shown only when pageIndex is 0.
 */
package com.nornevel.component_dynamic.ui.xianchang;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.ActionBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.BaseRecyclerViewActivity;
import com.prinelio.base_code.base.ui.BaseWebViewActivity;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 相亲现场 活动列表
 */
@Route(path = "/dynamic/XiangQinActivity", extras = RouteExtras.NEED_LOGIN)
public class XiangQinActivity extends BaseRecyclerViewActivity<ActionBean> {

    @Override
    protected void initIntentData() {

    }

    @Override
    protected String getTitleText() {
        return "相亲现场";
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected int getItemLayoutId() {
        // Supplies item_active, whose ids card_back, img_pic and tv_context are looked up in
        // initItemView.
        return R.layout.item_active;
    }

    @Override
    protected void initItemView() {
        setItemViewBinder(new IRecyclerView() {
            @Override
            public void setItemLayoutView(BaseViewHolder vh, Object data) {
                // The binder receives each item as Object, so it is cast to ActionBean, the list's
                // element type.
                ActionBean bean = (ActionBean) data;
                CardView cardBack = vh.getView(R.id.card_back);

                ImageView imgPic = vh.getView(R.id.img_pic);
                TextView tvContext = vh.getView(R.id.tv_context);

                tvContext.setText(bean.getTopic());
                ImageLoader.load(bean.getPic(), imgPic);
                vh.getView(R.id.card_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转 活动详情
                        Intent intent = new Intent(context, BaseWebViewActivity.class);
                        intent.putExtra("url", bean.getUrl());
                        intent.putExtra("title", "活动详情");
                        intent.putExtra("type", 1);
                        intent.putExtra("newsid", bean.getId());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A fully transparent 10 dp divider serves as spacing between the cards.
        recyclerView.addItemDecoration(Divider.builder().color(Color.parseColor("#00000000")).height(CommonUtil.dpToPxByDensity(10.0F)).build());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    protected void loadData(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        // The request carries the stored user id and the paging position, where pageIndex and
        // pageSize come from the base class.
        map.put("userid", "" + BaseApplication.getApplication().getUserStorage().getUid());
        map.put("index", String.valueOf(pageIndex));
        map.put("limit", String.valueOf(pageSize));
        //活动
        HttpClient.post("https://www.service.example/Api/User/active", map, context, new HttpClient.HttpCallback<HttpResult<ArrayList<ActionBean>>>() {
            @Override
            public void onStart() {
                // The full loading view appears only when pageIndex is 0, so loading later pages
                // does not trigger it.
                if (pageIndex == 0) showLoading("");
            }

            @Override
            public void onFinish() {
                // hideLoading runs in onFinish for every page, even though only page 0 showed the
                // loading view.
                hideLoading();
            }

            @Override
            public void onError(Request e, Exception ex) {
                // Errors on later pages are not shown here; for page 0 the error view offers a
                // reload that calls loadData again.
                if (pageIndex == 0)
                    showError("", new LoadingHelperView.OnClickReLoadListener() {
                        @Override
                        public void onClickReLoading() {
                            loadData(false);
                        }
                    });
            }

            @Override
            public void onSuccess(HttpResult<ArrayList<ActionBean>> response) {
                setListData(response.data);
            }
        });

    }

}
