/*
 * Callback that receives a View; it has one method, so a lambda can implement it.
 */
package app.dialog;

import android.view.View;

public interface ViewCallback {
    void onView(View view);
}
