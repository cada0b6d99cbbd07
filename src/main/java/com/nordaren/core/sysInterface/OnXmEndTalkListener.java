/*
 * Outcome of ending talk: success, already closed, still closing, or an error.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

public interface OnXmEndTalkListener {
    void onSuc();

    void onAlreadyClosed();

    void onTalkClosing();

    void onCloseTalkErr(XmErrInfo errInfo);
}
