// Stand-in for sunfusheng GlideImageView 1.x (not served for android.support): builds Glide 4 requests for one ImageView and reports when the watched URL is done.
package com.sunfusheng.glideimageview;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sunfusheng.glideimageview.progress.OnGlideImageViewListener;

public class GlideImageLoader {

    private final ImageView imageView;
    private Object imageUrl;
    private OnGlideImageViewListener listener;

    private GlideImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    /** Watches loads of imageUrl: 0 % now, then 100 % or the failure when Glide is done. */
    public void setOnGlideImageViewListener(String imageUrl, OnGlideImageViewListener listener) {
        this.imageUrl = imageUrl;
        this.listener = listener;
        listener.onProgress(0, false, null);
    }

    public RequestOptions requestOptions(int placeholderResId) {
        return new RequestOptions().placeholder(placeholderResId);
    }

    public RequestBuilder<Drawable> requestBuilder(Object obj, RequestOptions options) {
        return Glide.with(imageView.getContext()).load(obj).apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        report(model, 0, e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        report(model, 100, null);
                        return false;
                    }
                });
    }

    private void report(Object model, int percent, GlideException e) {
        if (listener != null && model != null && model.equals(imageUrl)) {
            // Only 0 and 100 ever arrive here, while GlideImageView also reports in-between
            // download percentages through its OkHttp progress interceptor.
            listener.onProgress(percent, true, e);
        }
    }
}
