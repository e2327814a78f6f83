/*
 * Shows a fixed list of placeholder rows in the item_tixianrecord layout, built on the recycler
 * base screen with refresh, load-more and the empty view all turned off. No request is made:
 * loadData builds the rows locally and hands them to setListData. The item binder writes nothing,
 * so each row shows its layout exactly as inflated. A child click on qmui_bind opens the
 * device-binding route.
 */
package com.nornevel.component_mine.ui.amount;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.base.RouteExtras;
import com.prinelio.base_code.base.ui.BaseRecyclerViewActivity;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.utils.CommonUtil;
import com.zrq.divider.Divider;

import java.util.ArrayList;

/**
 * 提现记录
 */
@Route(path = "/mine/AmountTiXianActivity" , extras = RouteExtras.NEED_LOGIN)
public class AmountTiXianActivity extends BaseRecyclerViewActivity<BaseBean> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_tixianrecord;
    }

    /**
     * Refresh, load-more and the empty view are all switched off, because the list is local and
     * fixed.
     */
    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void initItemView() {
        // The binder is left empty, so no row content is ever set from the item.
        setItemViewBinder(new IRecyclerView() {
            @Override
            public void setItemLayoutView(BaseViewHolder helper, Object item) {

            }
        });
    }

    @Override
    public void initRecyclerView() {


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fully transparent 8 dp dividers act only as vertical spacing between rows.
        recyclerView.addItemDecoration(Divider.builder().color(Color.parseColor("#00000000")).height(CommonUtil.dpToPxByDensity(8)).build());


    }

    /**
     * isRefresh is ignored; every call rebuilds the same two rows.
     */
    @Override
    protected void loadData(boolean isRefresh) {


        // two empty placeholder rows
        ArrayList<BaseBean> list = new ArrayList<>();


        list.add(new BaseBean());
        list.add(new BaseBean());

        setListData(list);
    }

    @Override
    protected String getTitleText() {
        return "提现记录";
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        return false;
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int vid = view.getId();
        // Only the qmui_bind child id reacts; clicks on other child views do nothing.
        if (vid == R.id.qmui_bind){
            ARouter.getInstance().build("/mine/BindDeviceManagementActivity").navigation();
        }
    }
}
