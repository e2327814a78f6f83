/*
 * Loads each moment picture with rounded corners into a shared image field and sets a tap handler
 * on it. The handler builds its URL list from the adapter's data when tapped, not when bound. The
 * pager therefore gets the list as it stands at that moment.
 */
package com.nornevel.component_dynamic.ui.selfinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.SelfInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;

import java.util.ArrayList;

/**
 * Horizontal strip of moment pictures. Tapping any picture opens the full-screen pager at that
 * picture's index.
 */
public class AdapterSelfDongtaiPic extends BaseQuickAdapter<SelfInfoBean.MovingBean,BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, SelfInfoBean.MovingBean item) {
        bindPic(helper,item);
    }

    private CircleImageView picView;

    public AdapterSelfDongtaiPic(){
        super(R.layout.item_infoheadpic);
    }

    /**
     * picView is overwritten on every bind, so outside this call it only refers to the most
     * recently bound cell.
     */
    protected void bindPic(final  BaseViewHolder holder,SelfInfoBean.MovingBean bean) {
        final int position = holder.getAdapterPosition();
        picView = (CircleImageView) holder.getView(R.id.img_pic);
        ImageLoader.loadRoundedCorners(bean.getPic(),picView,4);


        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cast requires mData to be an ArrayList. Any other List implementation
                // throws ClassCastException on tap.
                ArrayList<SelfInfoBean.MovingBean> datas = (ArrayList<SelfInfoBean.MovingBean>)mData;

                ArrayList<String> listBean = new ArrayList<>();
                // Every item's pic is copied in order, nulls included, so the URL list is the same
                // length as the data and positions line up.
                for (SelfInfoBean.MovingBean b : datas) {
                    listBean.add(b.getPic());
                }
                // The index comes from holder.getPosition() read at tap time rather than the
                // position captured at bind time, so it follows the row's current place.
                Intent intent = new Intent(mContext, ImagesActivity.class);
                Bundle bundle = new Bundle();
                // The pager receives every moment picture in adapter order, so "cur_position"
                // indexes straight into "image_attr".
                bundle.putStringArrayList("image_attr", listBean);

                //点击了哪张图片的位置
                bundle.putInt("cur_position", holder.getPosition());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
