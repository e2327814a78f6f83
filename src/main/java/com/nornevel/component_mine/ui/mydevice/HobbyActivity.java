/*
 * Shows the logged-in user's hobby entries as a numbered list and opens the edit screen for any
 * one of them. The base list activity draws each row through the binder set in initItemView, and
 * loadData fills it from the hobbyList request. Paging, pull-to-refresh and whole-row clicks are
 * switched off. This makes onResume the point where data is fetched, which also reloads the list
 * after returning from an edit.
 */
package com.nornevel.component_mine.ui.mydevice;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.HobbyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.base.ui.BaseRecyclerViewActivity;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpClient;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.zrq.divider.Divider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

@Route(path = "/mine/HobbyActivity",extras = RouteExtras.NEED_LOGIN)
public class HobbyActivity extends BaseRecyclerViewActivity<HobbyBean> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_hobby;
    }

    @Override
    protected void initItemView() {
        setItemViewBinder(new IRecyclerView() {
            @Override
            public void setItemLayoutView(BaseViewHolder helper, Object item) {
                // The edit button passes the row's id as "tid", plus its topic and text.
                // EditHobbyActivity reads these back from its extras to pre-fill its form.
                final  HobbyBean bean = (HobbyBean)item;
                helper.getView(R.id.qmui_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/mine/EditHobbyActivity")
                                .withString("tid",bean.getId()+"")
                                .withString("topic",bean.getTopic())
                                .withString("content",bean.getContent())
                                .navigation();
                    }
                });

                // The number label is the adapter position plus one, so the first row shows "1";
                // it follows the row's current place in the list, not any field of the entry.
                helper.setText(R.id.img_good, (helper.getAdapterPosition()+1)+"")
                        .setText(R.id.tv_name,bean.getTopic())
                        .setText(R.id.tv_title, bean.getContent());
            }
        });

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A fully transparent divider 8dp high acts as spacing between rows rather than a visible
        // line.
        recyclerView.addItemDecoration(Divider.builder().color(Color.parseColor( "#00000000")).height(CommonUtil.dpToPxByDensity(8.0F)).build());
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean enableItemClick() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "我的爱好";
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here instead of once at creation refreshes the list every time the screen comes
        // back to the front, for example after the edit screen finishes following a successful
        // save.
        loadData(false);
    }
    @Override
    protected void loadData(boolean isReLoad) {
        final Map<String,String> map = new HashMap<>();
        map.put("userid", BaseApplication.getApplication().getUserStorage().getUid()+"");

        HttpClient.post("https://www.service.example/Api/User/hobbyList", map, context, new HttpClient.HttpCallback<HttpResult<ArrayList<HobbyBean>>>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Request call, Exception e) {
                // On a failed request the error view offers a retry that runs the same load again,
                // and the exception message is also shown as a toast.
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadData(false);
                    }
                });
                CommonUtil.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(HttpResult<ArrayList<HobbyBean>> result) {
                // The whole result goes to the base class in one call; with paging off there is no
                // page index to track.
                setListData(result.data);


            }
        });
    }

}
