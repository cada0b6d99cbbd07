/*
 * Loads a drawable resource for the toast background and sets it on a view.
 */
package app.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Loads and applies the toast's background drawable.
 */
public class ToastDrawables {

    public static Drawable getDrawable(Context context, int resId) {
        // mutate gives this drawable its own state, so tint or alpha changes do not reach other
        // users of the same resource.
        return ContextCompat.getDrawable(context, resId).mutate();
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
