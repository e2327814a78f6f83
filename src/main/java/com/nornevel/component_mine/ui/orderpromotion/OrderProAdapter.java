/*
 * Binds each promotion order bean to an item_find row, loading its picture with rounded corners
 * and filling title, price and date text.
 */
package com.nornevel.component_mine.ui.orderpromotion;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.OrderProBean;
import com.prinelio.base_code.utils.ImageLoader;

/**
 * One promotion order per row: picture, product, amount and date.
 */
public class OrderProAdapter extends BaseQuickAdapter<OrderProBean, BaseViewHolder> {

    public OrderProAdapter() {
        super(R.layout.item_find);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderProBean item) {
        ImageView picImage = helper.getView(R.id.img_pic);
        // The third argument is the corner radius handed to ImageLoader; every row uses 4.
        ImageLoader.loadRoundedCorners(item.getPic(), picImage, 4);
        // The price goes into the tv_content view, so the layout's view names do not match the
        // fields they show.
        helper.setText(R.id.tv_title, item.getTopic())
                .setText(R.id.tv_content, item.getPrice())
                .setText(R.id.tv_time, item.getDate());
    }
}
