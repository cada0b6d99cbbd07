/*
 * A view callback that rounds the corners of a dialog's view, using the small-radius dimension
 * from the current theme resolved to pixels against the view's own context.
 */
package app.ui.dialog;

import android.view.View;

import app.dialog.ViewCallback;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import com.melmero.R;

public class RoundedCornerSetting implements ViewCallback {
    @Override
    public void onView(View view) {
        ViewCornerUtils.setRadius(view,ResourceUtils.getThemeDimensionPixels(view.getContext(),R.attr.dimen_radius_small));
    }
}
