/*
 * Reuses the item_account_deatil row for the income ranking. tv_time shows the place, derived from
 * the row position.
 */
package com.nornevel.component_mine.ui.amount;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.ProFitBean;

/**
 * The income ranking: place (from the row position), nickname and income.
 */
public class ShouYiAdapter extends BaseQuickAdapter<ProFitBean.RecordBean, BaseViewHolder> {

    public ShouYiAdapter() {
        super(R.layout.item_account_deatil);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProFitBean.RecordBean item) {
        // Header rows are subtracted before counting. With one header, the first data row has
        // layout position 1, so 1 - 1 + 1 gives place 1. Without headers, position 0 also gives
        // place 1.
        helper.setText(R.id.tv_time, (helper.getLayoutPosition() - getHeaderLayoutCount() + 1) + "名");
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_num, item.getProfit() + "元");
    }
}
