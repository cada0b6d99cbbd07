/*
 * Hears a detail stream result with a code and id; MediaDecoder calls onGetStream once per start,
 * on the first frame it accepts.
 */
package com.nordaren.core.sysInterface;

public interface OnGetDetailStreamListener {
    void onGetDetailStream(int code, int id, int isDetailStream);

    void onGetStream();
}
