package com.nordaren.core.sys;

import android.content.Context;

import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmLinkType;
import com.nordaren.core.sysInterface.IDeviceBindFilter;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.OnXmBindListener;

/**
 * Stand-in for the native core's camera binding: it sends the Wi-Fi settings and waits for a new
 * camera to report to the server. No camera is near yet, so the work runs until it is left and no
 * camera ever answers.
 */
class BinderManager implements IXmBinderManager {
    private OnXmBindListener bindListener;
    private IDeviceBindFilter deviceFilter;
    private boolean working;
    private boolean paused;

    @Override
    public synchronized void setOnBindListener(OnXmBindListener listener) {
        bindListener = listener;
    }

    @Override
    public synchronized void setDeviceFilter(IDeviceBindFilter filter) {
        deviceFilter = filter;
    }

    private synchronized boolean begin() {
        working = true;
        paused = false;
        return true;
    }

    @Override
    public boolean beginWork(Context context, String ssid, String password, XmLinkType linkType) {
        return begin();
    }

    @Override
    public boolean beginJustConfigWifi(Context context, String ssid, String password) {
        return begin();
    }

    @Override
    public boolean beginLanWork(Context context, String uuid, String ip) {
        return begin();
    }

    @Override
    public boolean beginIpcApWork(Context context, XmBindInfo bindInfo) {
        return begin();
    }

    @Override
    public boolean beginBaseStationSubWork(Context context, String mac, int userId) {
        return begin();
    }

    @Override
    public synchronized void pauseWork() {
        paused = working;
    }

    @Override
    public synchronized void continueWork() {
        paused = false;
    }

    @Override
    public synchronized void exitSendWork() {
        paused = true;
    }

    @Override
    public synchronized void exitAllWork() {
        working = false;
        paused = false;
        bindListener = null;
        deviceFilter = null;
    }
}
