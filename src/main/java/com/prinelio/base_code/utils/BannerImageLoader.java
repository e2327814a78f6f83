/*
 * Loads banner images through Glide, passing whatever path object the banner supplies straight to
 * Glide.load.
 */
package com.prinelio.base_code.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * desc: Banner 的图片加载，用 Glide
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
