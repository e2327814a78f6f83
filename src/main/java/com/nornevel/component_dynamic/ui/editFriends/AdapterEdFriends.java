/*
 * Binds each TreeSelectBean to an item_treepic cell, either as an image-picker grid or as a single
 * video slot, depending on the mode given to the constructor. Every bind looks up the big image
 * and the delete icon and registers both as child-click targets for the adapter's item-child
 * listener. It then fills the cell by position. In mode 0 the last data item is the add tile; in
 * any other mode only position 0 shows content.
 */
package com.nornevel.component_dynamic.ui.editFriends;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;

import com.nornevel.component_dynamic.R;
import com.nornevel.component_dynamic.bean.TreeSelectBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

public class AdapterEdFriends extends BaseQuickAdapter<TreeSelectBean, BaseViewHolder> {

    // 0: picture grid with an add button as last item; otherwise a single video slot
    private int mode = 0;

    public AdapterEdFriends(ArrayList<TreeSelectBean> data, int mode) {
        super(R.layout.item_treepic, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, TreeSelectBean item) {
        bindItem(helper, item);

    }

    /**
     * Reassigned on every bind, so they only point at the cell bound most recently.
     */
    private ImageView bigImage, deleteImage;

    protected void bindItem(BaseViewHolder holder, TreeSelectBean bean) {
        int position = holder.getAdapterPosition();
        bigImage = holder.getView(R.id.img_big);
        deleteImage = holder.getView(R.id.img_delect);
        holder.addOnClickListener(R.id.img_big);
        holder.addOnClickListener(R.id.img_delect);
        if (mode == 0) {
            // Only the first nine positions show content. With ten data items (nine pictures plus
            // the add tile), the add tile sits at position 9, fails this check and is drawn
            // transparent, so it disappears once nine pictures exist.
            if (position < 9) {
                // The bean at the last index is drawn as the add tile whatever its url, with no
                // delete button.
                if (position == getData().size() - 1) {
                    deleteImage.setVisibility(View.GONE);
                    bigImage.setImageResource(R.mipmap.addpicuser);
                } else {
                    deleteImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadDirect(bean.getUrl(), bigImage);
                }
            } else {
                bigImage.setImageResource(R.mipmap.transparent);
                deleteImage.setVisibility(View.GONE);
            }
        } else {
            deleteImage.setVisibility(View.GONE);
            // Video mode only uses position 0; a blank url means no video has been chosen yet, so
            // the add icon is shown instead.
            if (position < 1) {
                if (CommonUtil.isBlank(bean.getUrl())) {
                    deleteImage.setVisibility(View.GONE);
                    bigImage.setImageResource(R.mipmap.addpicuser);
                } else {
                    // Reads a frame straight from the video path, synchronously while binding, and
                    // shows it as the thumbnail; the retriever is released before the bitmap is
                    // set.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(bean.getUrl());
                    Bitmap bitmap = media.getFrameAtTime();
                    try {
                        media.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bigImage.setImageBitmap(bitmap);
                    deleteImage.setVisibility(View.VISIBLE);
                }
            } else {
                if (position == 0) {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(bean.getUrl());
                    Bitmap bitmap = media.getFrameAtTime();
                    bigImage.setImageBitmap(bitmap);
                    deleteImage.setVisibility(View.VISIBLE);
                } else {
                    // Every position after the first is drawn transparent with no delete button.
                    bigImage.setImageResource(R.mipmap.transparent);
                    deleteImage.setVisibility(View.GONE);
                }
            }
        }

    }
}
