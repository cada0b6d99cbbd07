/*
 * Receives log text at five levels: debug, error, info, verbose, warning.
 */
package com.pw.sdk.core.cb;

/*
日志输出回调
*/
public interface ICbLogger {
    void logD(String msg);

    void logE(String msg);

    void logI(String msg);

    void logV(String msg);

    void logW(String msg);
}
