/*
 * Sets the slide animations for the pending screen change. They take effect only when called right
 * after startActivity or finish.
 */
package com.pelrelio.myutil.anim;

import android.app.Activity;

import com.pelrelio.R;

/** The slide between screens: a new screen comes in from the right, going back slides it out. */
public class ActivityAnimator {

    public static void enter(Activity activity) {
        // The new screen enters from the right while the old one leaves to the left.
        activity.overridePendingTransition(R.anim.anim_slide_in_from_right, R.anim.anim_slide_out_to_left);
    }

    public static void exit(Activity activity) {
        // Going back is the mirror image: the previous screen enters from the left and the current
        // one leaves to the right.
        activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.anim_slide_out_to_right);
    }
}
