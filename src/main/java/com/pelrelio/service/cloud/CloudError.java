/*
 * Holds a failure code and message, set once at construction and read directly through public
 * fields.
 */
package com.pelrelio.service.cloud;

/** Why a cloud request failed: the server's code and message (code -1 when it did not answer). */
public class CloudError {
    public final int code;
    public final String message;

    public CloudError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
