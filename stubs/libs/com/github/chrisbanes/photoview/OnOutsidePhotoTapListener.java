// Stand-in for chrisbanes PhotoView 2.x (not served for android.support): a tap beside the photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
