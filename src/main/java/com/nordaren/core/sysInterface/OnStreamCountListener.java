/*
 * MediaDecoder passes its video byte total as playBytes and its audio byte total as vpBytes, about
 * once a second.
 */
package com.nordaren.core.sysInterface;

public interface OnStreamCountListener {
    void onStreamCount(int playBytes, int vpBytes);
}
