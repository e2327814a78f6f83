/*
 * Binds one cell of the gift picker grid: its picture, its name, and its price with the currency
 * suffix. It also registers the cell's container for child clicks, so the presenter's listener
 * receives the chosen gift.
 */
package com.nornevel.component_dynamic.ui.gift;

import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.GiftListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.ImageLoader;

public class GiftSelfAdapter extends BaseQuickAdapter {
    ImageView picView;
    TextView nameView,priceView;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper,(GiftListBean)item);
    }

    public GiftSelfAdapter(){
        super(R.layout.item_vipagergift);
    }

    protected void bindItem(BaseViewHolder holder,GiftListBean bean){
        picView = (ImageView)holder.getView(R.id.img_pic);
        nameView = (TextView)holder.getView(R.id.tv_giftname);
        priceView = (TextView)holder.getView(R.id.tv_price);

        nameView.setText(bean.getTopic());
        priceView.setText(bean.getPrice()+"幸福币");
        ImageLoader.load(bean.getPic(),picView);

        // Without this registration, the OnItemChildClickListener set in GiftPresenter never fires
        // for the cell.
        holder.addOnClickListener(R.id.ll_back);
    }
}
