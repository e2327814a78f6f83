/*
 * Binds each VideoBean to an item_shopvideo cell and routes a tap through ARouter to
 * /video/PlayEmptyControlActivity, passing the bean's files value as the url extra.
 */
package com.nornevel.component_video.ui.videofragment;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornevel.component_video.R;
import com.nornevel.component_video.bean.VideoBean;
import com.prinelio.base_code.utils.ImageLoader;

/**
 * One video per grid cell: cover and title. Tapping the cell plays the video.
 */
public class AdapterfragmentVideo extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    public AdapterfragmentVideo() {
        super(R.layout.item_shopvideo);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoBean item) {
        ImageLoader.load(item.getCover(), helper.getView(R.id.img_pic));
        helper.setText(R.id.tv_joinsize, item.getTopic());
        // The listener is set again on every bind, so a recycled cell always plays the video of
        // the bean it now shows.
        helper.getView(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/video/PlayEmptyControlActivity")
                        .withString("url", item.getFiles())
                        .navigation();
            }
        });
    }
}
