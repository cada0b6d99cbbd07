/*
 * Shows or hides the soft keyboard for a view through the input method service; each method does
 * nothing when that service is not returned.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {


    public static void hideKeyboard(Context c, View v) {
        InputMethodManager manager = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hiding uses the view's window token, so the view must be attached to a window.
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context ctx, View v) {
        InputMethodManager manager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
            manager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

}
