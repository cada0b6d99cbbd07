/*
 * Both methods install a ViewOutlineProvider that reads the view's current size inside getOutline,
 * then turn on clipToOutline so drawing is cut to that outline. A later call on the same view
 * replaces the earlier provider.
 */
package app.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds views by clipping them to a rounded-rectangle outline, so the background and the
 * children are both cut at the corners.
 */
public class ViewCornerUtils {

    private ViewCornerUtils() {
    }

    /**
     * Rounds all four corners of the view with the given radius in pixels.
     */
    public static void setRadius(View view, final float radiusPx) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Width and height are read on every call, so the outline follows size changes
                // while the radius stays fixed.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radiusPx);
            }
        });
        // Without clipping, the outline would shape only the shadow, and the corners would still
        // be drawn.
        view.setClipToOutline(true);
    }

    /**
     * Gives the view fully round ends: the radius is half of its shorter side, so a wide view
     * becomes a pill and a square one a circle. The radius follows the view's size on each layout.
     */
    public static void setRoundShape(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int width = v.getWidth();
                int height = v.getHeight();
                // Example: a 200 by 60 view gets a radius of min(200, 60) / 2 = 30, so its ends
                // are half circles.
                outline.setRoundRect(0, 0, width, height, Math.min(width, height) / 2f);
            }
        });
        view.setClipToOutline(true);
    }
}
