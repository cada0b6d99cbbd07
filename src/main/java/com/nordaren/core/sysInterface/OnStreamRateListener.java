/*
 * MediaDecoder passes video kilobytes per second as rate and audio kilobytes per second as
 * subRate.
 */
package com.nordaren.core.sysInterface;

public interface OnStreamRateListener {
    void onStreamRate(long rate, long subRate);
}
