/*
 * Receives the result of one cloud activation started by CloudActivateTask. A failure calls
 * CloudActivator.activate again with the task's fields and this same callback until the retry
 * count runs out; then it dismisses the loading dialog and posts ActivateFailedRunnable. A success
 * dismisses the dialog and posts ActivateSuccessRunnable to the fragment's activity's UI thread.
 */
package com.pelrelio.activity.main;

import com.pelrelio.api.cloud.CloudActivator;
import com.pelrelio.base.BaseActivity;

class ActivateCallback implements OnCloudActivateListener {
    final CloudActivateTask task;
    int count;

    ActivateCallback(CloudActivateTask activateTask) {
        task = activateTask;
        // Post-decrement gives 2, 1, then 0, so there are two retries and activate is called at
        // most three times in total.
        count = 2;
    }

    @Override
    public void onFailure() {
        // retry twice before reporting the failure
        if (count-- > 0) {
            // Retries reuse this same callback, so every attempt shares one counter.
            CloudActivator.activate(task.devId, task.devUsername, task.idx, this);
        } else {
            // The loading dialog is dismissed only after the last failure or on success. The
            // result dialogs are posted to the UI thread.
            ((BaseActivity) task.fragment.getActivity()).dismissLoadingDialog();
            ((BaseActivity) task.fragment.getActivity()).runOnUiThread(new ActivateFailedRunnable(this));
        }
    }

    /**
     * Success needs no counter; the posted runnable reads the task back through this callback.
     */
    @Override
    public void onSuccess() {
        ((BaseActivity) task.fragment.getActivity()).dismissLoadingDialog();
        ((BaseActivity) task.fragment.getActivity()).runOnUiThread(new ActivateSuccessRunnable(this));
    }
}
