/*
 * Result of adding a device: the new XmDevice, or its uuid together with the owner, its own
 * nickname, an error, or a failure to connect to the Mgr.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;

public interface OnXmBindListener {
    void addedSuccess(XmDevice device);

    void addedByOther(String uuid, String owner);

    void addedBySelf(String uuid, String nickName);

    void addErr(String uuid, XmErrInfo errInfo);

    void onDevConnectMgrErr(String uuid);
}
