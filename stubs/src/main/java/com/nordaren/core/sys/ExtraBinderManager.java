package com.nordaren.core.sys;

import android.content.Context;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sysInterface.IXmExtraBinderManager;
import com.nordaren.core.sysInterface.IXmOnLanSearchDevListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native core's search for cameras on the phone's network: the camera in
 * pairing mode next to the phone (PairingDevice) answers when it is on the network the phone is
 * on (by cable, or on the Wi-Fi it joined), at its LAN address, or when the phone is on the
 * camera's own hotspot, at the hotspot's gateway (-Dpelrelio.camera.gateway). It answers the
 * listeners on the main thread, a while after the search starts; after the search ends nothing
 * more comes.
 */
class ExtraBinderManager implements IXmExtraBinderManager {
    /** How long the camera takes to answer the search. */
    static final long ANSWER_MS = 1000;

    private final PlayerSystem system;
    private final List<IXmOnLanSearchDevListener> listeners = new ArrayList<>();
    /** Counts the searches begun and ended: an answer to an ended one is dropped. */
    private int search;
    private boolean searching;

    ExtraBinderManager(PlayerSystem system) {
        this.system = system;
    }

    /** Where the camera answers the phone, or null when it isn't on the phone's network. */
    static String addressOf(PairingDevice camera, Context context) {
        if (camera.iotType != 0) {
            return null;
        }
        if (camera.phoneOnHotspot(context)) {
            return System.getProperty("pelrelio.camera.gateway", "127.0.0.1");
        }
        return camera.onPhoneNetwork(context) ? PairingDevice.LAN_ADDRESS : null;
    }

    @Override
    public synchronized void xmAddLanSearchListener(IXmOnLanSearchDevListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void xmRemoveLanSearchListener(IXmOnLanSearchDevListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean xmBeginSearchDevInLan(final Context context, OnXmSimpleListener listener) {
        final int started;
        synchronized (this) {
            searching = true;
            started = ++search;
        }
        system.answer(listener::onSuc);
        system.answerLater(() -> {
            PairingDevice camera = PairingDevice.nearby();
            String address = camera == null ? null : addressOf(camera, context);
            List<IXmOnLanSearchDevListener> told;
            synchronized (ExtraBinderManager.this) {
                if (address == null || !searching || started != search) {
                    return;
                }
                told = new ArrayList<>(listeners);
            }
            XmDevice device = new XmDevice(0, camera.mac, camera.defaultName(), camera.getDevPara(), 0L, 0);
            device.setmIpcIp(address);
            device.setmIpcGateWay(camera.phoneOnHotspot(context) ? address : PairingDevice.ROUTER_ADDRESS);
            device.setmIpcTcpPort(PairingDevice.TCP_PORT);
            device.setmDevType(com.nordaren.core.device.DevTypeResolver.resolveDevType(
                    com.nordaren.core.device.DevTypeResolver.getInstance().getMainType(), camera.getDevPara()));
            for (IXmOnLanSearchDevListener each : told) {
                each.onSearchedLanDev(device);
            }
        }, ANSWER_MS);
        return true;
    }

    @Override
    public boolean xmEndSearchDev(OnXmSimpleListener listener) {
        synchronized (this) {
            searching = false;
            search++;
        }
        system.answer(listener::onSuc);
        return true;
    }
}
