/*
 * Binds each comment to the item_comment layout, showing the author name, the comment text and the
 * avatar image. The base adapter inflates the row and calls convert for each position, and convert
 * hands the work to bindItem.
 */
package com.nornevel.component_video.ui.video;

import android.widget.TextView;

import com.nornevel.component_video.R;
import com.nornevel.component_dynamic.bean.CommentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.ImageLoader;
import com.prinelio.base_code.widget.CircleImageView;

public class AdapterComment extends BaseQuickAdapter<CommentBean, BaseViewHolder> {
    public AdapterComment() {
        super(R.layout.item_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        bindItem(helper, item);
    }

    /**
     * These fields are overwritten on every bind, so they always point at the views of the most
     * recently bound row, not at any particular row.
     */
    CircleImageView avatarView;
    TextView nameView;
    TextView contentView;

    protected void bindItem(BaseViewHolder helper, CommentBean bean) {
        avatarView = helper.getView(R.id.img_head);
        nameView = helper.getView(R.id.tv_name);
        contentView = helper.getView(R.id.tv_content);
        nameView.setText(bean.getUser());
        contentView.setText(bean.getContent());
        ImageLoader.load(bean.getFace(), avatarView);
    }
}
