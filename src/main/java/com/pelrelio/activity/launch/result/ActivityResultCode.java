/*
 * Re-exports the lamp-delete code, so callers compare a result against its code through this name.
 */
package com.pelrelio.activity.launch.result;

/**
 * The result codes of the IoT screens, under the name the device list uses.
 */
public final class ActivityResultCode {
    public static final ResultCode RESULT_LAMP_DELETE = ResultCode.RESULT_LAMP_DELETE;

    private ActivityResultCode() {
    }
}
