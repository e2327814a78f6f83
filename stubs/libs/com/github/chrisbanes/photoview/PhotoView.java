// Stand-in for chrisbanes PhotoView 2.x (not served for android.support): an ImageView that tells taps on the photo from taps beside it.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PhotoView extends AppCompatImageView {

    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public PhotoView(Context context) {
        this(context, null);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    private void onTap(float x, float y) {
        Drawable d = getDrawable();
        RectF rect = null;
        if (d != null && !d.getBounds().isEmpty()) {
            rect = new RectF(d.getBounds());
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        if (rect != null && rect.contains(x, y)) {
            if (photoTapListener != null) {
                photoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            }
        } else if (outsidePhotoTapListener != null) {
            outsidePhotoTapListener.onOutsidePhotoTap(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single taps are the only gesture handled here, with no pinch, double-tap or fling zoom
        // such as the library's PhotoView gives.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
