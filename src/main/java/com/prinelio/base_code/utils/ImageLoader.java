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
        com.bumptech.glide.request.a options = new com.bumptech.glide.request.a()
                .b(R.drawable.ic_im_error)                  // 加载失败时显示的图
                .a(R.drawable.ic_im_loading)                // 加载过程中显示的图
                .a(com.bumptech.glide.i.HIGH)               // 加载优先规则
                .b(com.bumptech.glide.load.engine.e.e);

        if (com.bumptech.glide.util.i.c()) {
            com.bumptech.glide.e.b(appContext)
                    .a("" + url)
                    .a(options)
                    .a(imageView);
        }
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircle(String url, ImageView imageView) {
        com.bumptech.glide.request.a options = new com.bumptech.glide.request.a()
                .e()
                .b(R.drawable.ic_im_error)
                .a(R.drawable.ic_im_loading)
                .a(com.bumptech.glide.i.HIGH)
                .a(new CircleCropTransform(appContext))
                .b(com.bumptech.glide.load.engine.e.d);

        if (com.bumptech.glide.util.i.c()) {
            com.bumptech.glide.e.b(appContext)
                    .a("" + url)
                    .a(options)
                    .a(imageView);
        }
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundedCorners(String url, ImageView imageView, int radius) {
        com.bumptech.glide.request.a options = new com.bumptech.glide.request.a()
                .e()
                .b(R.drawable.ic_im_error)
                .a(R.drawable.ic_im_loading)
                .a(com.bumptech.glide.i.HIGH)
                .a(new RoundedCornerTransform(appContext, radius))
                .b(com.bumptech.glide.load.engine.e.d);

        if (com.bumptech.glide.util.i.c()) {
            com.bumptech.glide.e.b(appContext)
                    .a("" + url)
                    .a(options)
                    .a(imageView);
        }
    }

    /**
     * 按传入的地址直接加载，不拼接前缀
     */
    public static void loadDirect(String path, ImageView imageView) {
        com.bumptech.glide.request.a options = new com.bumptech.glide.request.a()
                .e()
                .b(R.drawable.ic_im_error)
                .a(R.drawable.ic_im_loading)
                .a(com.bumptech.glide.i.HIGH)
                .b(com.bumptech.glide.load.engine.e.d);

        if (com.bumptech.glide.util.i.c()) {
            com.bumptech.glide.e.b(appContext)
                    .a(path)
                    .a(options)
                    .a(imageView);
        }
    }

    // 变换直接返回原图，只用于生成独立的缓存 key
    public static void loadRotated(String url, ImageView imageView, long interval) {
        com.bumptech.glide.request.a options = com.bumptech.glide.request.a.a(interval);
        options.a(com.bumptech.glide.load.resource.bitmap.q.b, Integer.valueOf(3));
        options.a(new com.bumptech.glide.load.resource.bitmap.f() {
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    messageDigest.update((appContext.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Bitmap a(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }
        });

        com.bumptech.glide.e.b(appContext)
                .a(url)
                .a(options)
                .a(imageView);
    }

    public static void loadWithTimestamp(String url, ImageView imageView) {
        SharedPreferences prefs = appContext.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String time = prefs.getString("time", "defaultval");

        com.bumptech.glide.request.a options = new com.bumptech.glide.request.a().e()
                .b(R.drawable.ic_im_error)                  // 加载失败时显示的图
                .a(R.drawable.ic_im_loading)                // 加载过程中显示的图
                .a(com.bumptech.glide.i.HIGH)               // 加载优先规则
                .b(new com.bumptech.glide.c.b(time))
                .b(com.bumptech.glide.load.engine.e.d);

        if (com.bumptech.glide.util.i.c()) {
            com.bumptech.glide.e.b(appContext)
                    .a("" + url)
                    .a(options)
                    .a(imageView);
        }
    }

    static class CircleCropTransform extends com.bumptech.glide.load.resource.bitmap.f {

        public CircleCropTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap a(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return cropCircle(pool, toTransform);
        }

        private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
            if (source == null)
                return null;

            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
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


    static class RoundedCornerTransform extends com.bumptech.glide.load.resource.bitmap.f {
        private float radius = 0f;

        public RoundedCornerTransform(Context context, int dp) {
            super(context);
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap a(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCorners(pool, toTransform);
        }

        private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }
    }


}
