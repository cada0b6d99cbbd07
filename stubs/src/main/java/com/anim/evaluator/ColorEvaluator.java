// Stand-in for the small colour-animation helper com.anim.evaluator.ColorEvaluator (a library no
// registry serves): blends two ARGB colours.
package com.anim.evaluator;

import android.animation.TypeEvaluator;

/** The colour a fraction of the way from one ARGB colour to another, channel by channel. */
public class ColorEvaluator implements TypeEvaluator<Integer> {

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int start = startValue;
        int end = endValue;
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = (start >>> shift) & 0xFF;
            int to = (end >>> shift) & 0xFF;
            color |= (Math.round(from + (to - from) * fraction) & 0xFF) << shift;
        }
        return color;
    }
}
