/*
 * Fills one item_account_deatil row per income record with date, amount and name. Values are shown
 * as given.
 */
package com.nornevel.component_mine.ui.amount;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.ProfitDetailBean;

/**
 * One income record per row: date, amount and what it was for.
 */
public class MingXiAdapter extends BaseQuickAdapter<ProfitDetailBean, BaseViewHolder> {

    public MingXiAdapter() {
        super(R.layout.item_account_deatil);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfitDetailBean item) {
        helper.setText(R.id.tv_time, item.getDate());
        // No unit is appended here, unlike ShouYiAdapter, which adds a yuan suffix to the same
        // field.
        helper.setText(R.id.tv_num, item.getPrice());
        helper.setText(R.id.tv_name, item.getName());
    }
}
