/*
 * Progress of a PTZ session: sub-pictures as a Bitmap plus their bytes, positions, security
 * events, the end of fetching, the joined file path and errors.
 */
package com.nordaren.core.sysInterface;

import android.graphics.Bitmap;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmSecurityEvent;

public interface OnPTZProcessListener {
    void onGetPTZSubPicture(Bitmap bmp, byte[] data);

    void onGetPTZPos(int pos);

    void onSecurityEventCb(XmSecurityEvent event);

    void onPictureFetchOver();

    void onUnionOver(String filePath);

    void onPTZError(XmErrInfo error);
}
