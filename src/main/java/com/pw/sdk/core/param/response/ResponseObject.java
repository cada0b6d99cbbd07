/*
 * Adds one untyped result to the inherited success flag, so callers must cast the value from
 * getResponseObject0 themselves; it is null until set.
 */
package com.pw.sdk.core.param.response;

import com.pw.sdk.core.param.response.base.ResponseBase;

public class ResponseObject extends ResponseBase {
    Object responseObject0;

    public Object getResponseObject0() {
        return responseObject0;
    }

    public void setResponseObject0(Object responseObject0) {
        this.responseObject0 = responseObject0;
    }
}
