/*
 * Wraps an array of frames into a repeating AnimationDrawable that shows each frame, in array
 * order, for the same duration in milliseconds.
 */
package com.pw.app.ipcpro.widget.drawable;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public class AnimationDrawables {

    public static AnimationDrawable createAnimation(Drawable[] frames, int duration) {
        AnimationDrawable animation = new AnimationDrawable();
        animation.setOneShot(false);
        for (Drawable frame : frames) {
            animation.addFrame(frame, duration);
        }
        return animation;
    }

}
