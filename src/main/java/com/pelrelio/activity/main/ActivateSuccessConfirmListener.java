/*
 * Confirm-button listener for the activation-success dialog; it keeps a reference to the
 * ActivateSuccessRunnable that created it.
 */
package com.pelrelio.activity.main;

import com.pelrelio.widget.dialog.ConfirmListener;

class ActivateSuccessConfirmListener implements ConfirmListener {
    final ActivateSuccessRunnable runnable;

    ActivateSuccessConfirmListener(ActivateSuccessRunnable successRunnable) {
        runnable = successRunnable;
    }

    @Override
    public void onConfirm() {
    }
}
