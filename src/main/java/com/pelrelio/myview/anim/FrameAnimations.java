/*
 * Turns an array of drawables into one looping AnimationDrawable that shows every frame for the
 * same duration.
 */
package com.pelrelio.myview.anim;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Builds frame animations.
 */
public class FrameAnimations {

    /**
     * A looping animation showing each frame for durationMs in turn, or null when there is no
     * frame or a frame is missing.
     */
    public static AnimationDrawable create(Drawable[] frames, int durationMs) {
        if (frames == null || frames.length == 0) {
            return null;
        }
        AnimationDrawable animation = new AnimationDrawable();
        for (Drawable frame : frames) {
            // A null frame drops the frames already added and returns null, so callers get either
            // every frame or nothing.
            if (frame == null) {
                return null;
            }
            animation.addFrame(frame, durationMs);
        }
        // Not one-shot, so after the last frame the animation starts again at the first.
        animation.setOneShot(false);
        return animation;
    }
}
