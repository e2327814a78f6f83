// Plain stand-in for GSYVideoPlayer 2.x (a video renderer, not rebuilt): the screen-rotation helper; the code only releases it.
package com.shuyu.gsyvideoplayer.utils;

public class OrientationUtils {

    /**
     * It does nothing here, while the library's stops its orientation listener.
     */
    public void releaseListener() {
    }
}
