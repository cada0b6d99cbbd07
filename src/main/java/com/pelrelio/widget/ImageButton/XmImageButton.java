/*
 * An image button that forces its color filter to null while the tinting feature flag is off, so
 * icons keep their own colors. When the flag is on, a filter passes through as given.
 */
package com.pelrelio.widget.ImageButton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.os.Build;
import android.util.AttributeSet;

import com.pelrelio.base.FeatureFlags;

public class XmImageButton extends BaseImageButton {
    public XmImageButton(Context context) {
        super(context);
    }

    public XmImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Only this constructor clears the filter and tint list at creation. The other two
        // constructors keep whatever the base class applied.
        if (!FeatureFlags.isTintingEnabled()) {
            setColorFilter(null);
            // setImageTintList is an API 21 (Lollipop) method, hence the SDK check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setImageTintList(null);
            }

        }
    }

    public XmImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (!FeatureFlags.isTintingEnabled()) {
            super.setColorFilter(null);
        } else {
            super.setColorFilter(cf);
        }
    }

    /**
     * The flag is not checked here, so a tint list set after construction still takes effect.
     */
    @Override
    public void setImageTintList(ColorStateList tint) {
        super.setImageTintList(tint);
    }

}
