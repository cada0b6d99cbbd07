/*
 * An image view that forces its color filter to null while the tinting feature flag is off, so
 * drawables keep their own colors. When the flag is on, filters pass through unchanged.
 */
package com.pelrelio.widget.Image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.os.Build;
import android.util.AttributeSet;

import com.pelrelio.base.FeatureFlags;

public class XmImageView extends BaseImageView {


    public XmImageView(Context context) {
        super(context);
    }

    public XmImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor clears the filter and tint list at creation. The one- and
        // three-argument constructors keep whatever the base class applied.
        if (!FeatureFlags.isTintingEnabled()) {
            setColorFilter(null);
            // setImageTintList is an API 21 (Lollipop) method, so the call is guarded by SDK
            // level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setImageTintList(null);
            }

        }
    }

    public XmImageView(Context context, AttributeSet attrs, int defStyle) {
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
     * Unlike setColorFilter, this override does not consult the flag, so a tint list set later
     * still applies.
     */
    @Override
    public void setImageTintList(ColorStateList tint) {
        super.setImageTintList(tint);
    }
}
