/*
 * Outcome of beginning talk: success, the IPC is talking, already talking, no record permission,
 * or an open error.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

public interface OnXmBeginTalkListener {
    void onSuc();

    void onIPCIsTalking();

    void onAlreadyTalking();

    void onNoRecordPermission();

    void onOpenTalkErr(XmErrInfo errInfo);
}
