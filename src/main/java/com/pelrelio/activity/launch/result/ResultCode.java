/*
 * Maps each outcome to the int passed to setResult. The three custom codes are offsets from
 * Activity.RESULT_FIRST_USER (1), giving 201, 202 and 203, which keeps them apart from RESULT_OK
 * and RESULT_CANCELED.
 */
package com.pelrelio.activity.launch.result;

import android.app.Activity;

/**
 * The result codes the launched screens answer with.
 */
public enum ResultCode {
    /** The screen closed normally (with its data, if any). */
    RESULT_DEFAULT(Activity.RESULT_OK),
    /** The IoT device was deleted in its settings. */
    RESULT_LAMP_DELETE(Activity.RESULT_FIRST_USER + 200),
    /** The wake-up schedule was saved on the device. */
    RESULT_WAKEUP_SUCCESS(Activity.RESULT_FIRST_USER + 201),
    /** The bind instructions were followed: go on with the bind. */
    RESULT_BIND_MANUAL_NEXT(Activity.RESULT_FIRST_USER + 202);

    public final int code;

    ResultCode(int code) {
        this.code = code;
    }
}
