/*
 * Shared success flag for responses; isSuc stays false until setSuc is called.
 */
package com.pw.sdk.core.param.response.base;

public class ResponseBase {
    boolean isSuc;

    public boolean isSuc() {
        return isSuc;
    }

    public void setSuc(boolean suc) {
        isSuc = suc;
    }
}
