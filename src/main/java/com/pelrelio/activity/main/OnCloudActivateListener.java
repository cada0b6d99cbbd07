/*
 * Implemented by ActivateCallback, which retries on failure.
 */
package com.pelrelio.activity.main;

/**
 * The result of activating a camera's pre-loaded cloud plan.
 */
public interface OnCloudActivateListener {

    void onSuccess();

    void onFailure();
}
