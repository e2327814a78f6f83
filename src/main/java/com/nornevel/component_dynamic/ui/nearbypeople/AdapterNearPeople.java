/*
 * Binds nearby-member rows on the item_praise layout: face, nickname and distance text. A row tap
 * routes to the member's profile page with the id as an int. convert only delegates to the
 * protected bindItem, which is where binding can be overridden.
 */
package com.nornevel.component_dynamic.ui.nearbypeople;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.NearPeopleBean;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;

/**
 * One member per row: face, nickname and distance. Tapping the row opens the member's homepage.
 */
public class AdapterNearPeople extends BaseQuickAdapter<NearPeopleBean, BaseViewHolder> {
    /**
     * These fields are reassigned on every bind, so outside bindItem they point only at the views
     * of the row bound last.
     */
    private CircleImageView headImage;
    private TextView nicknameText;
    private TextView distanceText;

    public AdapterNearPeople() {
        super(R.layout.item_praise);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearPeopleBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final NearPeopleBean item) {
        headImage = helper.getView(R.id.img_head);
        nicknameText = helper.getView(R.id.tv_nickname);
        distanceText = helper.getView(R.id.tv_dt);
        ImageLoader.load(item.getUserface(), headImage);
        nicknameText.setText(item.getNickname());
        distanceText.setText(item.getDistance());
        // The layout's video badge is hidden on every bind, including recycled holders, so it
        // never shows in this list.
        helper.getView(R.id.img_video).setVisibility(View.GONE);

        helper.getView(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getId is a string that is parsed only when the row is tapped. An empty or
                // non-numeric id throws NumberFormatException at that point.
                ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid", Integer.parseInt(item.getId())).navigation();
            }
        });
    }
}
