/*
 * Subclass of StandardGSYVideoPlayer that adds no behaviour; the one-argument constructor serves
 * creation in code and the two-argument one serves inflation from XML layouts.
 */
package com.nornevel.component_video.videoutils;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The player of the video screens, shown without play controls: the screens start, pause, resume
 * and loop it themselves.
 */
public class EmptyControlVideo extends StandardGSYVideoPlayer {

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
