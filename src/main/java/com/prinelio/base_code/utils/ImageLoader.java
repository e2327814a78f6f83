/*
 * Static Glide wrappers that load an address into an ImageView with shared error and loading
 * images and high priority. They differ only in crop, transformation, cache signature and disk
 * cache strategy. init must run first, since every load and transformation uses the stored
 * context. Every loader except loadVideoFrame checks Util.isOnMainThread() and does nothing when
 * called from another thread. Two nested BitmapTransformation classes draw circular and
 * rounded-corner copies of the decoded bitmap, reusing pooled bitmaps where Glide has one.
 */
package com.prinelio.base_code.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.prinelio.base_code.R;

import io.reactivex.annotations.NonNull;

import java.security.MessageDigest;

/**
 * desc: glide 加载图片类
 */
public class ImageLoader {

    private static Context appContext;

    // 保存全局 Context，供加载图片时使用
    public static void init(Context context) {
        appContext = context;
    }

    /**
     * 利用 RequestOptions 实现图片加载以及对图片的处理
     * @param url：图片加载的url
     * @param imageView：图片设置的目标控件
     */
    public static void load(String url, ImageView imageView) {
        // AUTOMATIC lets Glide choose per data source what to keep on disk; the other loaders use
        // RESOURCE, which caches the decoded, transformed result.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .error(R.drawable.ic_im_error)                  // 加载失败时显示的图
                .placeholder(R.drawable.ic_im_loading)                // 加载过程中显示的图
                .priority(com.bumptech.glide.Priority.HIGH)               // 加载优先规则
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC);

        // Loading into an ImageView requires the main thread. Off it, this method returns without
        // loading and without reporting anything.
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            com.bumptech.glide.Glide.with(appContext)
                    .load("" + url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircle(String url, ImageView imageView) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_im_error)
                .placeholder(R.drawable.ic_im_loading)
                .priority(com.bumptech.glide.Priority.HIGH)
                .transform(new CircleCropTransform(appContext))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);

        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            com.bumptech.glide.Glide.with(appContext)
                    .load("" + url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundedCorners(String url, ImageView imageView, int radius) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_im_error)
                .placeholder(R.drawable.ic_im_loading)
                .priority(com.bumptech.glide.Priority.HIGH)
                .transform(new RoundedCornerTransform(appContext, radius))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);

        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            com.bumptech.glide.Glide.with(appContext)
                    .load("" + url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 按传入的地址直接加载，不拼接前缀
     */
    public static void loadDirect(String path, ImageView imageView) {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_im_error)
                .placeholder(R.drawable.ic_im_loading)
                .priority(com.bumptech.glide.Priority.HIGH)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);

        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            com.bumptech.glide.Glide.with(appContext)
                    .load(path)
                    .apply(options)
                    .into(imageView);
        }
    }

    // 变换直接返回原图，只用于生成独立的缓存 key
    public static void loadVideoFrame(String url, ImageView imageView, long interval) {
        // frameOf selects the video frame at the given time, which Glide takes in microseconds.
        com.bumptech.glide.request.RequestOptions options = com.bumptech.glide.request.RequestOptions.frameOf(interval);
        options.set(com.bumptech.glide.load.resource.bitmap.VideoDecoder.FRAME_OPTION, Integer.valueOf(3));
        options.transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation() {
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    // The package name plus a fixed text adds the same extra component to the
                    // cache key of every frame loaded here. An encoding failure is only printed.
                    messageDigest.update((appContext.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                // The bitmap is returned untouched, so the pixels stay exactly as decoded.
                return toTransform;
            }
        });

        // This request is sent without the main-thread check the other loaders make.
        com.bumptech.glide.Glide.with(appContext)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void loadWithTimestamp(String url, ImageView imageView) {
        // The stored "time" value becomes the request signature. Writing a new value to that
        // preference makes Glide treat the same address as a new cache entry and fetch it again.
        // Without a stored value a fixed fallback is used, so the entry stays the same.
        SharedPreferences prefs = appContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String time = prefs.getString("time", "defaultval");

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().centerCrop()
                .error(R.drawable.ic_im_error)                  // 加载失败时显示的图
                .placeholder(R.drawable.ic_im_loading)                // 加载过程中显示的图
                .priority(com.bumptech.glide.Priority.HIGH)               // 加载优先规则
                .signature(new com.bumptech.glide.signature.ObjectKey(time))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);

        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            com.bumptech.glide.Glide.with(appContext)
                    .load("" + url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Cuts the largest centred square from the source and paints it as a circle of that size.
     */
    static class CircleCropTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

        public CircleCropTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return cropCircle(pool, toTransform);
        }

        private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
            if (source == null)
                return null;

            // Example: a 400 by 300 source gives size 300, x = 50 and y = 0, trimming 50 px from
            // each side, and a circle of radius 150.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // A pooled bitmap of the same size and config is reused when available; otherwise a
            // new one is allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader supplies the squared pixels, and drawing a circle with it paints only the
            // pixels inside the circle.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }


    /**
     * The corner radius, held in pixels.
     */
    static class RoundedCornerTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
        private float radius = 0f;

        public RoundedCornerTransform(Context context, int dp) {
            super(context);
            // Converts dp to pixels with the system Resources' density, not appContext's: 8 dp at
            // density 3.0 gives a 24 px radius.
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCorners(pool, toTransform);
        }

        private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            // The result keeps the source's full size; unlike the circle crop, nothing is trimmed.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            // Only the rounded rectangle is painted, so the corner areas outside the arcs stay
            // unpainted.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }
    }


}
