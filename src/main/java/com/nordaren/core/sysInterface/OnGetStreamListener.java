/*
 * A no-argument notice of stream arrival, set through IXmPlayerCtrl.
 */
package com.nordaren.core.sysInterface;

public interface OnGetStreamListener {
    void onGetStream();
}
