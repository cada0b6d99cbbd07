/*
 * Shows a single-button confirm dialog that reports a failed cloud activation. The dialog is built
 * on the context of the fragment reached through the callback's task.
 */
package com.pelrelio.activity.main;

import com.pelrelio.R;
import com.pelrelio.widget.dialog.ConfirmDialog;

class ActivateFailedRunnable implements Runnable {
    final ActivateCallback callback;

    ActivateFailedRunnable(ActivateCallback activateCallback) {
        callback = activateCallback;
    }

    @Override
    public void run() {
        ConfirmDialog dialog = new ConfirmDialog(callback.task.fragment.getContext());
        dialog.singleButton();
        dialog.setContent(R.string.cloud_active_fail);
        // The listener gets this runnable, so its confirm handler can reach back to the callback.
        dialog.setPositiveButton(R.string.confirm, new ActivateFailedConfirmListener(this));
        dialog.show();
    }
}
