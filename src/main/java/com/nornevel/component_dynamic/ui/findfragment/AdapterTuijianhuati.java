/*
 * Adapter for the horizontal recommended-topic strip: each HuatiBean fills an item_tuijianhuati
 * card with its picture, topic and participant count. A tap on the card opens the topic
 * scroll-list route for that topic's id.
 */
package com.nornevel.component_dynamic.ui.findfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.HuatiBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.ImageLoader;

public class AdapterTuijianhuati extends BaseQuickAdapter<HuatiBean, BaseViewHolder> {

    public AdapterTuijianhuati() {
        super(R.layout.item_tuijianhuati);
    }

    @Override
    protected void convert(BaseViewHolder helper, HuatiBean item) {
        bindItem(helper, item);

    }

    private ImageView picImage;
    /**
     * Shared across binds and reassigned each time a card is bound.
     */
    private TextView titleText, joinText;

    protected void bindItem(BaseViewHolder holder, HuatiBean bean) {
        int position = holder.getAdapterPosition();
        picImage = holder.getView(R.id.img_pic);
        titleText = holder.getView(R.id.tv_title);
        joinText = holder.getView(R.id.tv_joinsize);
        ImageLoader.loadRoundedCorners(bean.getPic(), picImage,4);
        titleText.setText(bean.getTopic());
        // The count is followed by a fixed suffix, so getNum() of 12 gives the text 12人参与.
        joinText.setText(bean.getNum() + "人参与");
        holder.getView(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic's id travels as the int extra tid.
                ARouter.getInstance().build("/dynamic/HuaTiScroooListActivity")
                        .withInt("tid", bean.getId())
                        .navigation();
            }
        });

    }
}
