/*
 * Gives a child's bounds relative to any ancestor by subtracting the two window locations; a
 * parent at (0, 100) and a 60x40 child at (30, 250) give Rect(30, 150, 90, 190).
 */
package com.pelrelio.widget.HighLight;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Measures where a guide's target lies.
 */
public class HighLightHelper {

    /**
     * The context is not kept.
     */
    public HighLightHelper(Context context) {
    }

    /**
     * The child's bounds in the parent's coordinates (the child may lie any depth below it).
     */
    public Rect calcRect(View parent, View child) {
        int[] parentAt = new int[2];
        int[] childAt = new int[2];
        parent.getLocationInWindow(parentAt);
        child.getLocationInWindow(childAt);
        int left = childAt[0] - parentAt[0];
        int top = childAt[1] - parentAt[1];
        return new Rect(left, top, left + child.getWidth(), top + child.getHeight());
    }
}
