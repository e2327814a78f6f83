/*
 * Binds each team member bean to an item_praise row: the face is loaded through ImageLoader into
 * the round image view, and the nickname and date go into the two text views.
 */
package com.nornevel.component_mine.ui.myteam;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.MyTeamBean;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;

/**
 * One team member per row: face, nickname and the date they joined.
 */
public class MyTeamAdapter extends BaseQuickAdapter<MyTeamBean.UserListBean, BaseViewHolder> {

    public MyTeamAdapter() {
        super(R.layout.item_praise);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTeamBean.UserListBean item) {
        CircleImageView headImage = helper.getView(R.id.img_head);
        ImageLoader.load(item.getUserface(), headImage);
        helper.setText(R.id.tv_nickname, item.getNickname())
                .setText(R.id.tv_time, item.getDate());
        // This row layout carries a video icon that team rows never show, so it is hidden on every
        // bind, recycled rows included.
        helper.getView(R.id.img_video).setVisibility(View.GONE);
    }
}
