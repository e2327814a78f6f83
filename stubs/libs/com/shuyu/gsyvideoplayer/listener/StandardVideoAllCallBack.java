// Plain stand-in for GSYVideoPlayer 2.x (a video renderer, not rebuilt): the player's event callback type; the code only ever clears it.
package com.shuyu.gsyvideoplayer.listener;

/**
 * It declares no callbacks here, unlike the library's.
 */
public interface StandardVideoAllCallBack {
}
