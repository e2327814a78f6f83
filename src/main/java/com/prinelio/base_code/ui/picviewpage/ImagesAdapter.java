/*
 * Builds the ViewPager pages for the image viewer. Each page inflates a layout holding a PhotoView
 * and a circular progress bar, then loads its image through GlideImageLoader with progress
 * reporting. The page view itself is returned as the page key. A tap on the photo or outside it
 * closes the hosting activity with a fade. Each created PhotoView is also recorded by page
 * position in photoViews.
 */
package com.prinelio.base_code.ui.picviewpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.prinelio.base_code.R;
import com.sunfusheng.glideimageview.GlideImageLoader;
import com.sunfusheng.glideimageview.progress.CircleProgressView;
import com.sunfusheng.glideimageview.progress.OnGlideImageViewListener;

import java.util.ArrayList;

/**
 * desc: 图片预览适配器
 */
public class ImagesAdapter extends PagerAdapter implements OnOutsidePhotoTapListener, OnPhotoTapListener {
    private Activity activity;
    private LayoutInflater inflater;

    private ArrayList<String> images;
    /**
     * Filled in instantiateItem and keyed by page position.
     */
    private SparseArray<PhotoView> photoViews = new SparseArray<>();

    /**
     * Keeps the caller's list itself; the page count and addresses are read from it on demand.
     */
    public ImagesAdapter(Activity activity, @NonNull ArrayList<String> images) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the adapter adds the view to the container itself, at the
        // end of this method.
        View convertView = inflater.inflate(R.layout.item_photoview, container, false);

        final CircleProgressView progressView = convertView.findViewById(R.id.progressView);
        final PhotoView photoView = convertView.findViewById(R.id.photoView);
        // FIT_CENTER is the starting scale type; showResource may switch it to FIT_XY for tall
        // images.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnPhotoTapListener(this);
        photoView.setOnOutsidePhotoTapListener(this);
        photoViews.put(position, photoView);

        String imageUrl = "";
        imageUrl += images.get(position);
        if (imageUrl.indexOf("http") < 0) {
            imageUrl = "";
            imageUrl += images.get(position);
        }

        GlideImageLoader imageLoader = GlideImageLoader.create(photoView);
        // Registered for the same address the request below loads. Each progress update sets the
        // bar's percent, and the bar is hidden once loading completes.
        imageLoader.setOnGlideImageViewListener(imageUrl, new OnGlideImageViewListener() {
            @Override
            public void onProgress(int percent, boolean isComplete, GlideException e) {
                progressView.setProgress(percent);
                progressView.setVisibility(isComplete ? View.GONE : View.VISIBLE);
            }
        });

        // Integer.MIN_VALUE：按原图尺寸加载
        final RequestBuilder<Drawable> requestBuilder = imageLoader.requestBuilder(imageUrl,
                imageLoader.requestOptions(R.color.placeholder).centerCrop().skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE))
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());

        // The first load goes into a plain target only to learn the decoded drawable's height. The
        // image is then shown by running the same request again, into the PhotoView, from
        // showResource.
        requestBuilder.into(new SimpleTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                showResource((Drawable) resource, transition);
            }

            public void showResource(Drawable drawable, Transition<? super Drawable> transition) {
                // 长图铺满显示
                if (drawable.getIntrinsicHeight() > com.sunfusheng.glideimageview.util.DisplayUtil.getScreenHeight(activity)) {
                    // Example: a drawable 3000 px tall on a 1920 px screen is stretched with
                    // FIT_XY; a drawable no taller than the screen keeps FIT_CENTER.
                    photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                requestBuilder.into(photoView);
            }
        });

        // The page must be added here; the returned object is that same view, which
        // isViewFromObject compares by identity.
        container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return convertView;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned from instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Both tap callbacks close the viewer the same way ImagesActivity.onBackPressed does.
     */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    public void onOutsidePhotoTap(ImageView imageView) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
}
