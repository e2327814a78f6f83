/*
 * Binds each praise record into an item_praise row: the avatar is loaded from the record's image
 * value, and the nickname, topic and date go into text views. BaseQuickAdapter calls convert for
 * each shown row, which passes it to bindItem. Tapping the row's ll_back container opens the
 * "/dynamic/SelfInfoActicity" route with the record's tuid.
 */
package com.nornevel.component_mine.ui.praise;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.likesMeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;

public class PraiseMeAdapter extends BaseQuickAdapter<likesMeBean.ListBean, BaseViewHolder> {
    /**
     * These fields are overwritten on every bind, so they only ever hold the views of the last row
     * bound and carry no per-row state.
     */
    private CircleImageView headImage;
    private TextView nicknameText;
    private TextView timeText;
    private TextView topicText;
    private ImageView videoImage;

    public PraiseMeAdapter() {
        super(R.layout.item_praise);
    }

    @Override
    protected void convert(BaseViewHolder helper, likesMeBean.ListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final likesMeBean.ListBean item) {
        headImage = helper.getView(R.id.img_head);
        nicknameText = helper.getView(R.id.tv_nickname);
        topicText = helper.getView(R.id.tv_dt);
        timeText = helper.getView(R.id.tv_time);
        videoImage = helper.getView(R.id.img_video);
        ImageLoader.load(item.getUserface(), headImage);
        nicknameText.setText(item.getNickname());
        topicText.setText(item.getTopic());
        timeText.setText(item.getDate());

        // A fresh listener replaces the old one on each bind, so a recycled row always opens the
        // record it currently shows; item is final so the listener can capture it.
        helper.getView(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putInt("tid",item.getId());
                // Only the record's tuid, under the key "tuid", travels to the target screen.
                ARouter.getInstance().build("/dynamic/SelfInfoActicity").withInt("tuid",item.getTuid()).navigation();
            }
        });
    }
}
