/*
 * Delegates to ActivityAnimator.enter, so it must also follow startActivity directly.
 */
package com.pelrelio.myutil.anim;

import android.app.Activity;

/** The slide of a screen just started (see ActivityAnimator). */
public class ActivityTransition {

    public static void animate(Activity activity) {
        ActivityAnimator.enter(activity);
    }
}
