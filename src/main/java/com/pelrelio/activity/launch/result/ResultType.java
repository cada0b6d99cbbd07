/*
 * Re-exports the manual-bind code, so bind screens reach ResultCode.RESULT_BIND_MANUAL_NEXT
 * through this name.
 */
package com.pelrelio.activity.launch.result;

/**
 * The result codes of the bind screens, under the name they use.
 */
public final class ResultType {
    public static final ResultCode RESULT_BIND_MANUAL_NEXT = ResultCode.RESULT_BIND_MANUAL_NEXT;

    private ResultType() {
    }
}
