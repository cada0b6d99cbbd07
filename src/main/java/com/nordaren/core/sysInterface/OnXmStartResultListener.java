/*
 * Real play start result: a LAN flag with the camera and play ids, or an error.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

public interface OnXmStartResultListener {
    void onStartSuc(boolean lanPlay, int playCameraId, int playId);

    void onStartErr(XmErrInfo errInfo);
}
