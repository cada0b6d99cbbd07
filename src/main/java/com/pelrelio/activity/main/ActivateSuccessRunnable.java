/*
 * Shows a successful activation on the UI thread: it records the camera's new cloud state in the
 * fragment's map, refreshes the device list and opens a one-button confirmation dialog.
 */
package com.pelrelio.activity.main;

import com.pelrelio.R;
import com.pelrelio.widget.dialog.ConfirmDialog;

class ActivateSuccessRunnable implements Runnable {
    final ActivateCallback callback;

    ActivateSuccessRunnable(ActivateCallback activateCallback) {
        callback = activateCallback;
    }

    @Override
    public void run() {
        // Stores 4 for this camera's cloud state and refreshes the list before the dialog appears, so
        // the list updates even if the dialog is never confirmed.
        callback.task.fragment.cloudStatusMap.put(callback.task.idx, 4);
        callback.task.fragment.deviceAdapter.notifyDataSetChanged();
        ConfirmDialog dialog = new ConfirmDialog(callback.task.fragment.getContext());
        dialog.singleButton();
        dialog.setContent(R.string.cloud_active_success);
        // The confirm listener gets this runnable, which still reaches the task through callback.
        dialog.setPositiveButton(R.string.confirm, new ActivateSuccessConfirmListener(this));
        dialog.show();
    }
}
