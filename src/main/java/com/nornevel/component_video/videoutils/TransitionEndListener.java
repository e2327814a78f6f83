/*
 * Gives every Transition.TransitionListener callback an empty body, so a subclass overrides only
 * the callbacks it needs, such as onTransitionEnd, and the start, cancel, pause and resume calls
 * do nothing.
 */
package com.nornevel.component_video.videoutils;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

/**
 * A Transition.TransitionListener with empty bodies, for callers that only need the end.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TransitionEndListener implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
