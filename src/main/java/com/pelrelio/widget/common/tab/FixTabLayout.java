/*
 * A FrameLayout subclass that overrides nothing; its three constructors only pass their arguments
 * to FrameLayout, so it measures and draws its children as a FrameLayout does.
 */
package com.pelrelio.widget.common.tab;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FixTabLayout extends FrameLayout {
    public FixTabLayout(@NonNull Context context) {
        super(context);
    }

    public FixTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
