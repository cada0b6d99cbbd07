/*
 * Two outcomes of one alarm deletion: success with no data, or failure carrying a CloudError.
 */
package com.pelrelio.service.cloud;

/** The answer to deleting a camera's cloud alarms (CloudAlarmApi.deleteAlarms), on the main thread. */
public interface DeleteAlarmCallback {
    void onSuccess();

    void onFailure(CloudError err);
}
