package com.nordaren.core.sys;

import android.content.Context;

import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmLinkType;
import com.nordaren.core.sysInterface.IDeviceBindFilter;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.OnXmBindListener;

/**
 * Stand-in for the native core's camera binding: it sends the Wi-Fi settings to the camera in
 * pairing mode next to the phone (PairingDevice) by smart config or through the camera's hotspot,
 * or finds the camera on the phone's network, or has a base station bind one of its battery
 * cameras; then it waits for the camera to report to the servers, which bind it to the account
 * signed in (see PlayerSystem.bindPairing). A camera given a wrong password never reports, and
 * the app's own time-out ends the wait. While the work is paused a report waits; once the work is
 * left it is dropped. The answers come on the main thread.
 */
class BinderManager implements IXmBinderManager {
    /** How long a camera takes to hear the Wi-Fi sent and join the router, and to reach the servers. */
    static final long JOIN_MS = 2000;
    static final long REPORT_MS = 2000;
    /** The errCode of a camera that doesn't answer on the network. */
    private static final int ERR_NO_ANSWER = PlayerSystem.ERR_TIMEOUT;

    private final PlayerSystem system;
    private OnXmBindListener bindListener;
    private IDeviceBindFilter deviceFilter;
    private boolean working;
    private boolean sending;
    private boolean paused;
    /** Counts the works begun and left: a step of an earlier work does nothing. */
    private int work;
    /** A camera's report that came while the work was paused. */
    private Runnable held;

    BinderManager(PlayerSystem system) {
        this.system = system;
    }

    @Override
    public synchronized void setOnBindListener(OnXmBindListener listener) {
        bindListener = listener;
    }

    @Override
    public synchronized void setDeviceFilter(IDeviceBindFilter filter) {
        deviceFilter = filter;
    }

    private synchronized int begin() {
        working = true;
        sending = true;
        paused = false;
        held = null;
        return ++work;
    }

    /** Smart config: the camera next to the phone hears the network's name and password. */
    @Override
    public boolean beginWork(Context context, final String ssid, final String password, XmLinkType linkType) {
        final int started = begin();
        final PairingDevice camera = PairingDevice.nearby();
        later(started, JOIN_MS, () -> {
            if (camera != null && camera.iotType == 0 && isSending() && camera.join(ssid, password)) {
                report(started, camera);
            }
        });
        return true;
    }

    /** Local mode: the camera is given the Wi-Fi and joins it, without the servers. */
    @Override
    public boolean beginJustConfigWifi(Context context, final String ssid, final String password) {
        final int started = begin();
        final PairingDevice camera = PairingDevice.nearby();
        later(started, JOIN_MS, () -> {
            if (camera != null && camera.iotType == 0 && isSending()) {
                camera.join(ssid, password);
            }
        });
        return true;
    }

    /**
     * Binds the camera found on the phone's network (its uuid and address from the LAN search): it
     * reaches the servers through the home network; on its own hotspot it has no way to them.
     */
    @Override
    public boolean beginLanWork(final Context context, final String uuid, final String ip) {
        final int started = begin();
        final PairingDevice camera = PairingDevice.nearby();
        later(started, JOIN_MS, () -> {
            if (camera != null && camera.mac.equalsIgnoreCase(uuid) && camera.onPhoneNetwork(context)) {
                report(started, camera);
            } else {
                deliver(started, listener -> listener.addErr(uuid,
                        new com.nordaren.core.model.XmErrInfo(0L, ERR_NO_ANSWER, "camera does not answer")));
            }
        });
        return true;
    }

    /** AP bind: the phone is on the camera's hotspot and hands it the network the camera is to join. */
    @Override
    public boolean beginIpcApWork(Context context, final XmBindInfo bindInfo) {
        final PairingDevice camera = PairingDevice.nearby();
        if (camera == null || camera.iotType != 0 || !camera.phoneOnHotspot(context)) {
            return false;
        }
        final int started = begin();
        later(started, JOIN_MS, () -> {
            if (camera.join(bindInfo.ssid, bindInfo.password)) {
                report(started, camera);
            }
        });
        return true;
    }

    /** The base station, told by XmStartBindBaseStationDevice, binds its battery camera with this MAC. */
    @Override
    public boolean beginBaseStationSubWork(Context context, final String mac, int userId) {
        final int started = begin();
        later(started, JOIN_MS, () -> {
            PairingDevice camera = PairingDevice.bindingSubDevice(mac);
            if (camera != null) {
                report(started, camera);
            }
        });
        return true;
    }

    private synchronized boolean isSending() {
        return sending;
    }

    private void later(final int started, long delayMs, final Runnable step) {
        system.answerLater(() -> {
            synchronized (BinderManager.this) {
                if (started != work) {
                    return;
                }
            }
            step.run();
        }, delayMs);
    }

    /** The camera reaches the servers; the app hears how they took it, unless its filter leaves the camera out. */
    private void report(final int started, final PairingDevice camera) {
        later(started, REPORT_MS, () -> {
            IDeviceBindFilter filter;
            synchronized (BinderManager.this) {
                filter = deviceFilter;
            }
            if (filter != null && filter.filter(camera.mac)) {
                return;
            }
            deliver(started, listener -> system.bindPairing(camera, listener));
        });
    }

    private interface Answer {
        void to(OnXmBindListener listener);
    }

    private void deliver(final int started, final Answer answer) {
        OnXmBindListener listener;
        synchronized (this) {
            if (started != work || !working) {
                return;
            }
            if (paused) {
                held = () -> deliver(started, answer);
                return;
            }
            listener = bindListener;
        }
        if (listener != null) {
            answer.to(listener);
        }
    }

    @Override
    public synchronized void pauseWork() {
        paused = working;
    }

    @Override
    public void continueWork() {
        Runnable report;
        synchronized (this) {
            paused = false;
            report = held;
            held = null;
        }
        if (report != null) {
            system.answer(report);
        }
    }

    /** Stops sending the Wi-Fi; a camera that heard it still reports. */
    @Override
    public synchronized void exitSendWork() {
        sending = false;
    }

    @Override
    public synchronized void exitAllWork() {
        working = false;
        sending = false;
        paused = false;
        held = null;
        work++;
        bindListener = null;
        deviceFilter = null;
    }
}
