/*
 * Renders each hobby entry as a row in item_selfinfointerest, with the topic as its title and the
 * content as its data text. convert forwards to bindHobby, which fetches both TextViews from the
 * holder on every bind, so the fields only track the last bound row.
 */
package com.nornevel.component_dynamic.ui.selfinfo;

import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.SelfInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class AdapterSelfInterestPic extends BaseQuickAdapter<SelfInfoBean.HobbyBean,BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, SelfInfoBean.HobbyBean item) {
        bindHobby(helper,item);
    }

    private TextView titleText;
    private TextView dataText;

    public AdapterSelfInterestPic(){
        super(R.layout.item_selfinfointerest);
    }

    protected void bindHobby(BaseViewHolder holder, SelfInfoBean.HobbyBean bean) {
        final int position = holder.getAdapterPosition();

        titleText = (TextView) holder.getView(R.id.tv_title);
        dataText = (TextView) holder.getView(R.id.tv_data);
        titleText.setText(bean.getTopic());
        dataText.setText(bean.getContent());

    }
}
