/*
 * Shows a profile's photos as rounded thumbnails in item_infoheadpic rows and opens a full-screen
 * viewer when one is tapped. convert hands each BannerBean to bindPic, which loads the picture and
 * sets up click handling on it. The click handler reads the adapter's whole data list at click
 * time rather than only the bound item, so the viewer receives every photo.
 */
package com.nornevel.component_dynamic.ui.selfinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.HomeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.ui.picviewpage.ImagesActivity;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;

import java.util.ArrayList;

public class AdapterSelfHeadPic extends BaseQuickAdapter<HomeBean.BannerBean,BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, HomeBean.BannerBean item) {
        bindPic(helper,item);
    }

    private CircleImageView picView;

    public AdapterSelfHeadPic(){
        super(R.layout.item_infoheadpic);
    }

    protected void bindPic(final  BaseViewHolder holder,HomeBean.BannerBean bean) {
        final int position = holder.getAdapterPosition();
        picView = (CircleImageView) holder.getView(R.id.img_pic);
        // The last argument, 4, is the corner radius passed to ImageLoader.
        ImageLoader.loadRoundedCorners(bean.getPic(),picView,4);
        holder.addOnClickListener(R.id.img_pic);
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's data to be an ArrayList. The profile screen
                // meets this by passing an ArrayList to setNewData.
                ArrayList<HomeBean.BannerBean> datas = (ArrayList)mData;

                ArrayList<String> listBean = new ArrayList<>();
                for (HomeBean.BannerBean b : datas) {
                    listBean.add(b.getPic());
                }
                Intent intent = new Intent(mContext, ImagesActivity.class);
                Bundle bundle = new Bundle();
                // Example: with three photos, tapping the second sends all three URLs under
                // image_attr and 1 under cur_position.
                bundle.putStringArrayList("image_attr", listBean);

                //点击了哪张图片的位置
                bundle.putInt("cur_position", holder.getPosition());
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });
    }

}
