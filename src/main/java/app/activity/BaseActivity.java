/*
 * Gives every screen a fixed start-up order and a one-shot result dispatch. onCreate calls the two
 * theme hooks on either side of super.onCreate. addActivityResult stores a callback per request
 * code, and onActivityResult later takes it out and runs it.
 */
package app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;

/**
 * Base of every screen: applies the theme before the activity is created, then the status bar
 * look, and delivers activity results to the callbacks registered through addActivityResult.
 */
public abstract class BaseActivity extends ActivityResultHost {

    /**
     * Holds one pending callback per request code; putting a second callback under the same code
     * replaces the first.
     */
    private final SparseArray<ActivityResultCallback> resultCallbacks = new SparseArray<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and AppCompat read it.
        onThemeSetup();
        super.onCreate(savedInstanceState);
        // The window exists now; subclasses set the status bar before any content view is set.
        onSetStatusBarTheme();
    }

    /**
     * Called before super.onCreate; subclasses call setTheme here.
     */
    protected void onThemeSetup() {
    }

    /**
     * Called right after super.onCreate, before the content view is set.
     */
    protected void onSetStatusBarTheme() {
    }

    @Override
    public void addActivityResult(int requestCode, ActivityResultCallback callback) {
        resultCallbacks.put(requestCode, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Super runs first, so AppCompat and fragment result delivery still happens for codes that
        // have no callback here.
        super.onActivityResult(requestCode, resultCode, data);
        // Each callback is used once: it is removed before it runs, so a callback that starts a new
        // request under the same code registers its own callback again.
        ActivityResultCallback callback = resultCallbacks.get(requestCode);
        // A result with no registered callback, such as one for a code started elsewhere, is
        // ignored here.
        if (callback == null) {
            return;
        }
        resultCallbacks.remove(requestCode);
        callback.onActivityResult(requestCode, resultCode, data);
    }
}
