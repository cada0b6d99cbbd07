/*
 * Receives numbered events carrying values of several types or none, plus error codes.
 */
package com.pw.sdk.core.cb;

/*
PW自定义通道回调
*/
public interface ICbSys {
    // bool
    void onEvent(int eventId, boolean value);

    void onEvent(int eventId, int value);

    void onEvent(int eventId, long value);

    // String
    void onEvent(int eventId, String value);

    // Object
    void onEvent(int eventId, Object value);

    // 单独事件
    void onEvent(int eventId);

    // 错误回调
    void onErr(int errCode);

    /**
     * The domain id comes as an int here and as a String in the next overload.
     */
    void onEvent(int eventId, int domainType, int domainId);

    void onEvent(int eventId, int domainType, String domainId);
}
