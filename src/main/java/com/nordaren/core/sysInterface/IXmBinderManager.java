/*
 * Drives a camera's binding: a listener and a UUID filter are set through setters, and one begin
 * call picks the route (Wi-Fi with a link type, Wi-Fi only, LAN by UUID and IP, the camera's
 * access point, or a base station sub-device), while pause, continue and the exit calls control
 * the work.
 */
package com.nordaren.core.sysInterface;

import android.content.Context;

import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmLinkType;

public interface IXmBinderManager {
    void setOnBindListener(OnXmBindListener listener);

    void setDeviceFilter(IDeviceBindFilter filter);

    boolean beginWork(Context context, String ssid, String password, XmLinkType linkType);

    boolean beginJustConfigWifi(Context context, String ssid, String password);

    boolean beginLanWork(Context context, String uuid, String ip);

    boolean beginIpcApWork(Context context, XmBindInfo bindInfo);

    boolean beginBaseStationSubWork(Context context, String mac, int userId);

    void pauseWork();

    void continueWork();

    void exitSendWork();

    void exitAllWork();
}
