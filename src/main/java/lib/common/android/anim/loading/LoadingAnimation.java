/*
 * Builds a new animation on every call, so each view gets its own instance.
 */
package lib.common.android.anim.loading;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The spinning animation of an icon that shows work in progress.
 */
public class LoadingAnimation {

    public static Animation create() {
        // Pivots at the view's centre, 0.5 of its own size on both axes. It turns once per second
        // at constant speed and repeats without end until the animation is cleared.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        return rotate;
    }
}
