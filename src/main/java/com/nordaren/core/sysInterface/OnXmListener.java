/*
 * Generic result callback: onSuc carries a typed result and onErr carries an XmErrInfo.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

public interface OnXmListener<T> {
    void onSuc(T result);

    void onErr(XmErrInfo errInfo);
}
