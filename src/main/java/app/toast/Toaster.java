/*
 * Builds centred toasts from a custom layout, with a tinted background drawable and a text size
 * taken from static settings that apply to the whole process. ToastBuilder copies those settings,
 * lets stackable be changed, and its apply method writes them back so later makeToast calls see
 * them. makeToast returns the toast without showing it; when stacking is off, it cancels the
 * previously tracked toast and tracks the new one in its place.
 */
package app.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import app.R;

@SuppressLint("InflateParams")
public class Toaster {

    private static final Typeface condensedTypeface =
            Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    private static Typeface typeface = condensedTypeface;
    private static int textSize = 16;
    private static boolean cancelable = true;
    private static boolean stackable = true;
    /**
     * Only set while stacking is off, so it refers to the last toast made without stacking.
     */
    private static Toast lastToast = null;

    public static class ToastBuilder {
        private Typeface typeface;
        private int textSize;
        private boolean cancelable;
        private boolean stackable;

        private ToastBuilder() {
            this.typeface = Toaster.typeface;
            this.textSize = Toaster.textSize;
            this.cancelable = Toaster.cancelable;
            // Starts as true rather than copying the current static value, so apply turns stacking
            // back on unless setStackable(false) is called first.
            this.stackable = true;
        }

        public static ToastBuilder create() {
            return new ToastBuilder();
        }

        public ToastBuilder setStackable(boolean stackable) {
            this.stackable = stackable;
            return this;
        }

        public void apply() {
            Toaster.typeface = typeface;
            Toaster.textSize = textSize;
            Toaster.cancelable = cancelable;
            Toaster.stackable = stackable;
        }
    }

    @SuppressLint("ShowToast")
    public static Toast makeToast(
            Context context, CharSequence message, int defaultColor, int textColor, int length) {
        Toast toast = Toast.makeText(context, "", length);
        LayoutInflater inflate =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflate.inflate(R.layout.toast_view, null);
        Drawable drawable = ToastDrawables.getDrawable(context, R.drawable.toast_background);
        // SRC_IN keeps the drawable's shape but replaces its colour with defaultColor.
        drawable.setColorFilter(new PorterDuffColorFilter(defaultColor, PorterDuff.Mode.SRC_IN));
        ToastDrawables.setBackground(customView, drawable);
        AppCompatTextView textView = customView.findViewById(R.id.toast_text);
        textView.setText(message);
        textView.setTextColor(textColor);
        // Size is in scaled pixels, so it follows the user's font scale; the default is 16sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        toast.setView(customView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // when not stackable, a new toast replaces the previous one
        if (!stackable && lastToast != null) {
            lastToast.cancel();
        }
        // Stackable toasts are not recorded, so a later non-stackable toast never cancels them.
        if (!stackable) {
            lastToast = toast;
        }
        return toast;
    }
}
