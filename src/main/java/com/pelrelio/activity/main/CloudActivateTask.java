/*
 * Starts a cloud activation on whatever thread runs it. It passes a fresh ActivateCallback that
 * holds this task, so retries and the result dialogs reach the same fragment and camera index.
 */
package com.pelrelio.activity.main;

import com.pelrelio.api.cloud.CloudActivator;

/**
 * Runs one cloud activation for device devId (its MAC) of camera idx. The callback keeps this task
 * so the result updates that camera's cloud state.
 */
class CloudActivateTask implements Runnable {
    final V2DeviceListFragment fragment;
    final String devId;
    final String devUsername;
    final int idx;

    CloudActivateTask(V2DeviceListFragment fragment, String devId, String devUsername, int idx) {
        this.fragment = fragment;
        this.devId = devId;
        this.devUsername = devUsername;
        this.idx = idx;
    }

    @Override
    public void run() {
        // Each run builds a new callback, so each run gets its own two retries.
        CloudActivator.activate(devId, devUsername, idx, new ActivateCallback(this));
    }
}
