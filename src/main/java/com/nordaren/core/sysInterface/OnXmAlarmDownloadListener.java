/*
 * Outcome of an alarm download: success, missing picture, missing TF card, or an error.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

public interface OnXmAlarmDownloadListener {
    void onSuccess();

    void onPicNotExist();

    void onTfCardNotExist();

    void onErr(XmErrInfo errInfo);
}
