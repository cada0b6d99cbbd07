/*
 * On success, gets two maps: the on or off state for each tip volume type and the integer value
 * for each volume value type. On failure, gets an XmErrInfo.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmVolume;

import java.util.HashMap;

public interface OnXmVolumeSwitchListener {
    void onSuc(HashMap<XmVolume.TipVolumeType, Boolean> switches, HashMap<XmVolume.VolumeValueType, Integer> values);

    void onErr(XmErrInfo errInfo);
}
