// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush, not served by any Maven
// registry): the outcome of a registration, handed to XGPushBaseReceiver.onRegisterResult.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final int pushChannel;
    private final String token;
    private final String otherPushToken;

    public XGPushRegisterResult(int pushChannel, String token, String otherPushToken) {
        this.pushChannel = pushChannel;
        this.token = token;
        this.otherPushToken = otherPushToken;
    }

    /** The vendor channel the token came through (3 Xiaomi, 4 Huawei ...). */
    public int getPushChannel() {
        return pushChannel;
    }

    public String getToken() {
        return token;
    }

    /** The vendor channel's own token. */
    public String getOtherPushToken() {
        return otherPushToken;
    }
}
