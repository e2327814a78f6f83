/*
 * Adapter that binds each image URL string to the img_pic view of holder_minepic and shows it with
 * rounded corners.
 */
package com.nornevel.component_mine.ui.mine;

import android.widget.ImageView;

import com.nornevel.component_mine.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinelio.base_code.utils.ImageLoader;

public class AdapterMinePic extends BaseQuickAdapter<String,BaseViewHolder> {

    private ImageView picView;

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        bindImage(helper,url);
    }

    public AdapterMinePic() {
        super(R.layout.holder_minepic);
    }

    /**
     * ImageLoader loads the URL with a corner radius of 5; picView holds only the view bound most
     * recently.
     */
    protected void bindImage(final BaseViewHolder helper, String url){
        helper.getAdapterPosition();
        picView=helper.getView(R.id.img_pic);
        ImageLoader.loadRoundedCorners(url,picView,5);
    }
}
