/*
 * Binds each received-gift entry of a SelfInfoBean into an item_gift row. convert delegates to
 * bindGift, which looks up the row's views and fills in the gift's topic text and picture. The
 * view fields are overwritten on every bind, so they only ever point at the row bound most
 * recently.
 */
package com.nornevel.component_dynamic.ui.selfinfo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.SelfInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.ImageLoader;

/**
 * Starts with no data. The profile screen supplies the gift list through setNewData.
 */
public class AdapterSelfGiftPic extends BaseQuickAdapter<SelfInfoBean.GiftBean,BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, SelfInfoBean.GiftBean item) {
        bindGift(helper,item);
    }

    private LinearLayout backLayout;
    private ImageView picView;
    private TextView nameText;

    public AdapterSelfGiftPic(){
        super(R.layout.item_gift);
    }

    protected void bindGift(BaseViewHolder holder,SelfInfoBean.GiftBean bean) {
        final int position = holder.getAdapterPosition();
        backLayout = (LinearLayout) holder.getView(R.id.ll_back);
        picView = (ImageView) holder.getView(R.id.img_pic);
        nameText = (TextView) holder.getView(R.id.tv_giftname);
        nameText.setText(bean.getTopic());
        // The picture is loaded from the gift's pic value into the row's image view.
        ImageLoader.load(bean.getPic(),picView);
    }
}
