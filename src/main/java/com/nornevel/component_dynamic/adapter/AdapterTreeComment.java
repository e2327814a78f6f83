/*
 * Binds comment data into list rows: the adapter passes its item layout to the superclass, convert
 * casts each item and hands it to bindData, and bindData looks up the avatar, name and text views
 * and fills them from the bean.
 */
package com.nornevel.component_dynamic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.CommentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.ImageLoader;

/**
 * Binds each CommentBean into an item_treecomment row. Items of any other type fail the cast in
 * convert.
 */
public class AdapterTreeComment extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindData(helper, (CommentBean) item);
    }

    public AdapterTreeComment() {
        super(R.layout.item_treecomment);
    }


    /**
     * These fields hold only the views of the row bound last, because bindData reassigns all three
     * on every call, so they never refer to any other row.
     */
    private ImageView headImage;
    private TextView nameView;
    private TextView contentView;

    protected void bindData(BaseViewHolder h, CommentBean t) {

       headImage =  h.getView(R.id.img_head);
       nameView =  h.getView(R.id.tv_name);
       contentView =  h.getView(R.id.tv_context);
       // Loads the commenter's face with rounded corners of radius 4.
       ImageLoader.loadRoundedCorners(t.getFace(), headImage, 4);
       nameView.setText(t.getUser());
       contentView.setText(t.getContent());

    }


}
