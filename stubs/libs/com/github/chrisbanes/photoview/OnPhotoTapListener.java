// Stand-in for chrisbanes PhotoView 2.x (not served for android.support): a tap on the photo, at x and y as fractions of the photo's size.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
