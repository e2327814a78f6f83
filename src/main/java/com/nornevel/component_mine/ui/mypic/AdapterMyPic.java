/*
 * Binds each cell of the user's picture grid. Every cell reports clicks on its big image and
 * delete icon to the item-child listener. The last entry in the data always becomes the add button
 * with its delete icon hidden, and any cell from position 9 onward is blanked.
 */
package com.nornevel.component_mine.ui.mypic;

import android.view.View;
import android.widget.ImageView;

import com.nornevel.component_mine.R;
import com.nornevel.component_mine.bean.MyPicBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.ImageLoader;

import java.util.ArrayList;

public class AdapterMyPic extends BaseQuickAdapter<MyPicBean, BaseViewHolder> {

    private ImageView bigImage;
    private ImageView deleteImage;

    public AdapterMyPic(ArrayList<MyPicBean> data) {
        super(R.layout.item_mypic);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPicBean item) {
        bindItemImages(helper, item);
    }

    protected void bindItemImages(BaseViewHolder helper, MyPicBean item) {
        int position = helper.getAdapterPosition();
        bigImage = helper.getView(R.id.img_big);
        deleteImage = helper.getView(R.id.img_delect);
        helper.addOnClickListener(R.id.img_big);
        helper.addOnClickListener(R.id.img_delect);


        // Only the first nine positions show content. For example, with ten entries (nine pictures
        // plus the trailing add item), position 9 is the last entry but falls to the else branch,
        // so it renders transparent and no add button is shown.
        if (position < 9) {
            if (position == getData().size() - 1) {
                deleteImage.setVisibility(View.GONE);
                bigImage.setImageResource(R.mipmap.addpicuser);
            } else {
                deleteImage.setVisibility(View.VISIBLE);
                ImageLoader.load(item.getPic(), bigImage);
            }
        } else {
            bigImage.setImageResource(R.mipmap.transparent);
            deleteImage.setVisibility(View.GONE);
        }
    }

}
