// Plain stand-in for GSYVideoPlayer 2.x (a video renderer, not rebuilt): a black view that keeps the URL, looping flag and play state; it decodes nothing.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSYVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    /** The one player that plays at a time, as the library's manager keeps it. */
    private static GSYVideoPlayer playing;

    protected String mUrl;
    protected boolean mLooping;
    protected int mCurrentState = CURRENT_STATE_NORMAL;

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * Here cacheWithPlay and title are ignored and nothing is loaded, while in the library setUp
     * prepares the source and shows the title.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /**
     * Playing only changes the state here, with nothing decoded or drawn, so the view stays black.
     */
    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) {
            return;
        }
        if (playing != null && playing != this) {
            playing.release();
        }
        playing = this;
        mCurrentState = CURRENT_STATE_PLAYING;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public void release() {
        mCurrentState = CURRENT_STATE_NORMAL;
        if (playing == this) {
            playing = null;
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public static void releaseAllVideos() {
        if (playing != null) {
            playing.release();
        }
    }
}
