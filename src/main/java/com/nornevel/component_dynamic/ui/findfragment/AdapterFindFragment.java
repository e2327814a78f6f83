/*
 * Adapter for the recommended-news list on the discovery screen: each NewsBean fills an item_find
 * row with its picture, topic, intro and date. Tapping the row opens the shared web-view route,
 * passing the bean's url and using its topic as the page title.
 */
package com.nornevel.component_dynamic.ui.findfragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.NewsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;

public class AdapterFindFragment extends BaseQuickAdapter<NewsBean, BaseViewHolder> {

    public AdapterFindFragment() {
        super(R.layout.item_find);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        bindItem(helper, item);

    }

    /**
     * Overwritten on every bind, so they only refer to the row bound last.
     */
    private CircleImageView picImage;
    private TextView titleText, contentText, timeText;

    protected void bindItem(BaseViewHolder holder, NewsBean bean) {
        int position = holder.getAdapterPosition();

        picImage = holder.getView(R.id.img_pic);
        titleText = holder.getView(R.id.tv_title);
        contentText = holder.getView(R.id.tv_content);
        timeText = holder.getView(R.id.tv_time);
        // The picture is loaded through the shared image loader with corner radius 4.
        ImageLoader.loadRoundedCorners(bean.getPic(), picImage,4);
        titleText.setText(bean.getTopic());
        contentText.setText(bean.getIntro());
        timeText.setText(bean.getDate());
        // The listener is set directly on the row instead of through addOnClickListener, so the
        // adapter's child-click callback never sees these taps. Each bind captures its own bean,
        // so each row opens its own url.
        holder.getView(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/code/BaseWebViewActivity")
                        .withString("url", bean.getUrl())
                        .withString("title", bean.getTopic())
                        .navigation();
            }
        });


    }
}
