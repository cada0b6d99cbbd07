/*
 * Holds addresses for a device search; depending on the constructor, either local IP with subnet
 * mask or gateway IP is set, and the rest stay null.
 */
package com.pw.sdk.core.param.bind;

public class ParamSearch {
    String localIpStr, submaskStr, gatewayIpStr;

    public ParamSearch(String localIpStr, String submaskStr) {
        this.localIpStr = localIpStr;
        this.submaskStr = submaskStr;
    }

    public ParamSearch(String gatewayIpStr) {
        this.gatewayIpStr = gatewayIpStr;
    }

}
