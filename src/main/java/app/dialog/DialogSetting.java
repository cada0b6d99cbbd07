/*
 * Single-method hook that adjusts a Dialog, such as its cancel behaviour.
 */
package app.dialog;

import android.app.Dialog;

public interface DialogSetting {
    void apply(Dialog dialog);
}
