/*
 * Binds video cards with a cover image and topic text. A tap on a card routes to the player page
 * and passes the item's file under the key url. convert only delegates to the protected bindVideo,
 * where binding can be overridden.
 */
package com.nornevel.component_dynamic.ui.onlineshop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.OnlineShopBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.ImageLoader;
import com.zhy.view.flowlayout.TagFlowLayout;

public class AdapterOnlineVideo extends BaseQuickAdapter<OnlineShopBean.VideoBean, BaseViewHolder> {
    /**
     * Reassigned on every bind, so these refer only to the views of the row bound last.
     */
    private ImageView cover;
    private TextView topicText;
    private TagFlowLayout tagLayout;

    public AdapterOnlineVideo() {
        super(R.layout.item_shopvideo);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineShopBean.VideoBean item) {
        bindVideo(helper, item);
    }

    protected void bindVideo(BaseViewHolder viewHolder, OnlineShopBean.VideoBean video) {
        viewHolder.getAdapterPosition();
        cover = viewHolder.getView(R.id.img_pic);
        topicText = viewHolder.getView(R.id.tv_joinsize);
        tagLayout = viewHolder.getView(R.id.flowlayout);
        ImageLoader.load(video.getCover(), cover);
        topicText.setText(video.getTopic());
        viewHolder.getView(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // video is captured when the row is bound. Rebinding a recycled holder sets a new
                // listener, so a tap always plays the file of the item currently shown.
                ARouter.getInstance().build("/video/PlayEmptyControlActivity")
                        .withString("url",video.getFiles())
                        .navigation();
            }
        });

    }

}
