/*
 * Confirm-button listener for the activation-failure dialog; it holds a reference to the
 * ActivateFailedRunnable that built that dialog.
 */
package com.pelrelio.activity.main;

import com.pelrelio.widget.dialog.ConfirmListener;

class ActivateFailedConfirmListener implements ConfirmListener {
    final ActivateFailedRunnable runnable;

    ActivateFailedConfirmListener(ActivateFailedRunnable failedRunnable) {
        runnable = failedRunnable;
    }

    @Override
    public void onConfirm() {
    }
}
