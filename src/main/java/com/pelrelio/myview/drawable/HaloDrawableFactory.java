/*
 * Builds a radial-gradient oval drawable that fades from white at the given opacity to fully
 * transparent.
 */
package com.pelrelio.myview.drawable;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Makes the glow drawn around a lamp.
 */
public class HaloDrawableFactory {

    /**
     * A white disc of the radius (px), brightest in the middle and fading to nothing at the edge;
     * alpha (0 to 255) sets how bright its middle is.
     */
    public static Drawable create(float radius, int alpha) {
        // Clamped to 0..255, e.g. 300 becomes 255 and -5 becomes 0.
        int a = Math.max(0, Math.min(alpha, 255));
        GradientDrawable halo = new GradientDrawable();
        halo.setShape(GradientDrawable.OVAL);
        halo.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        halo.setGradientRadius(radius);
        halo.setColors(new int[]{Color.argb(a, 255, 255, 255), Color.argb(0, 255, 255, 255)});
        // The intrinsic size is the diameter, truncated, e.g. radius 10.6 gives 21 px.
        halo.setSize((int) (2 * radius), (int) (2 * radius));
        return halo;
    }
}
