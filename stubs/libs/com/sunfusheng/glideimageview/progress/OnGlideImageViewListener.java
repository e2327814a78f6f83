// Stand-in for sunfusheng GlideImageView 1.x (not served for android.support): progress of one image load.
package com.sunfusheng.glideimageview.progress;

import com.bumptech.glide.load.engine.GlideException;

public interface OnGlideImageViewListener {
    void onProgress(int percent, boolean isDone, GlideException exception);
}
