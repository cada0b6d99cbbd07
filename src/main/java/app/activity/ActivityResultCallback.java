/*
 * Single-method contract through which a host hands one activity result back to whoever registered
 * for it.
 */
package app.activity;

import android.content.Intent;

/**
 * Receives the result of an activity started through an {@link ActivityResultHost}.
 */
public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
