/*
 * Unlike CloudAlarmApi's callback, these methods are called on the request's background thread,
 * not on the main thread.
 */
package com.pelrelio.service.cloud;

/** The pay server's answer to a cloud plan reminder request (CloudRequestHelper.requestCloudRemind). */
public interface CloudRemindCallback {
    /** The request got no usable answer (code 1). */
    void onRemindStatus(int code, String msg);

    void onRemindResult(RemindResult result);
}
