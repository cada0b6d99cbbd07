/*
 * Adds one int result to the success flag inherited from ResponseBase; responseInt0 is 0 until
 * set.
 */
package com.pw.sdk.core.param.response;

import com.pw.sdk.core.param.response.base.ResponseBase;

public class ResponseInt extends ResponseBase {
    int responseInt0;

    public int getResponseInt0() {
        return responseInt0;
    }

    public void setResponseInt0(int responseInt0) {
        this.responseInt0 = responseInt0;
    }
}
