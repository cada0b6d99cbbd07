/*
 * Keeps a shared list of DeviceItem objects current for the screens that show the cameras.
 * startMonitor registers one SysEventListener for all SDK events and asks each camera whether it
 * is online; answers and events update the items and reach the observers through publish. Changes
 * to the list run through runOnMain and hold the list's own lock, while registration is guarded by
 * the monitor's lock. Subclasses choose where the list comes from by implementing refresh, and may
 * replace checkAll.
 */
package com.pelrelio.monitor;

import android.content.Context;

import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmRenameDev;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.IXmSysEventDistributor;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.pelrelio.base.callback.ErrorCallback;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myutil.storage.StoragePathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The account's cameras as the device list shows them, kept under "TAG_DEV_MONITOR". While it
 * watches (startMonitor) it asks each camera whether it is online and which firmware it runs, and
 * follows the SDK's events: online changes, cameras added, renamed or deleted, upgrades offered
 * and their progress, and the loss of the manager server. Observers hear null when the list
 * changed, the DeviceItem when one camera changed, and MGR_TIMEOUT when the manager server is gone.
 */
public abstract class DeviceMonitor extends Monitor {

    /** Told to the observers when the connection to the manager server is lost. */
    public static final int MGR_TIMEOUT = 10000;

    /**
     * The application context, so the monitor never holds on to a screen's context, however long
     * it lives.
     */
    protected final Context context;
    protected final IXmSystem xmSystem;
    /**
     * The caller's list itself, not a copy; every read and change locks on it, and it is never
     * replaced, only refilled.
     */
    private final List<DeviceItem> devices;
    /**
     * One listener object serves every event kind, so registering and unregistering always refer
     * to the same instance.
     */
    private final SysEventListener sysEventListener = new SysEventListener();
    private boolean watching;
    /**
     * Volatile, so a pause set on another thread is seen by startMonitor.
     */
    private volatile boolean paused;

    protected DeviceMonitor(List<DeviceItem> devices, Context context) {
        this.context = context.getApplicationContext();
        this.xmSystem = XmSystemManager.getInstance();
        // A null list becomes an empty one, so the rest of the class never checks for null.
        this.devices = devices != null ? devices : new ArrayList<DeviceItem>();
    }

    /** The item for a camera of the current account; its thumbnail is the list's cached preview. */
    protected static DeviceItem newItem(IXmSystem xmSystem, XmDevice device) {
        // Stays null when no account is signed in, and the item then has no thumbnail.
        String thumbPath = null;
        XmAccount account = xmSystem.xmGetCurAccount();
        if (account != null) {
            // Example: camera 42 gets "42.jpg" inside the signed-in account's folder for camera
            // 42.
            thumbPath = StoragePathUtil.getCameraDir(account.getmUsername(), device.getmCameraId())
                    + File.separator + device.getmCameraId() + ".jpg";
        }
        return new DeviceItem(device, thumbPath);
    }

    /** The live list; it changes as the monitor learns, and observers are told each time. */
    public List<DeviceItem> getDevices() {
        return devices;
    }

    public List<DeviceItem> getDeviceList() {
        return devices;
    }

    public List<DeviceItem> getItems() {
        return devices;
    }

    public DeviceItem getDevice(int cameraId) {
        // The lock keeps a change made elsewhere from breaking the loop. The first item with the
        // id wins, and null means the camera is not listed.
        synchronized (devices) {
            for (DeviceItem item : devices) {
                if (item.getDevice().getmCameraId() == cameraId) {
                    return item;
                }
            }
        }
        return null;
    }

    public DeviceItem getDeviceItem(int cameraId) {
        return getDevice(cameraId);
    }

    public DeviceItem findDevice(int cameraId) {
        return getDevice(cameraId);
    }

    public DeviceItem findDevice(String uuid) {
        // A null uuid matches nothing, not even a camera whose uuid is null.
        if (uuid == null) {
            return null;
        }
        synchronized (devices) {
            for (DeviceItem item : devices) {
                if (uuid.equals(item.getDevice().getmUuid())) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Fetches the cameras again; observers hear null when the new list is in. */
    public abstract void refresh();

    public void reload() {
        refresh();
    }

    public void refreshDevices() {
        refresh();
    }

    /** Follows the SDK's events and asks every camera for its state; nothing while paused. */
    public void startMonitor() {
        // While paused nothing happens, not even registering for events.
        if (paused) {
            return;
        }
        // Registering first means an event that arrives while the cameras are being asked is
        // already caught.
        watch();
        checkAll();
    }

    /** Asks every camera whether it is online. */
    protected void checkAll() {
        // Iterates a copy, so answers that change the list do not disturb the loop.
        for (DeviceItem item : snapshot()) {
            checkOnline(item);
        }
    }

    /** Stops following the SDK's events until the monitor is started again. */
    public synchronized void stopMonitoring() {
        if (!watching) {
            return;
        }
        watching = false;
        IXmSysEventDistributor distributor = xmSystem.xmGetSysEventDistributor();
        distributor.unregisterOnDevOnlineStateListener(sysEventListener);
        distributor.unregisterOnIotOnlineStateListener(sysEventListener);
        distributor.unregisterOnInviteListener(sysEventListener);
        distributor.unregisterOnInviteUpAckListener(sysEventListener);
        distributor.unregisterOnDevAddListener(sysEventListener);
        distributor.unregisterOnDevRenameListener(sysEventListener);
        distributor.unregisterOnDevDeleteListener(sysEventListener);
        distributor.unregisterOnMgrDisconnectListener(sysEventListener);
    }

    /** While paused (no network) the cameras are not asked; what the SDK reports is still taken in. */
    public void pause() {
        paused = true;
    }

    /**
     * Clears the flag only; call startMonitor to ask the cameras again.
     */
    public void resume() {
        paused = false;
    }

    /** The user declined the camera's upgrade: it is not offered again in this session. */
    public void ignoreDevice(int cameraId) {
        DeviceItem item = getDevice(cameraId);
        if (item != null) {
            item.setUpgradeChecked(true);
        }
    }

    /** Something about the camera changed on its side at changedAt (ms); its watchers are told. */
    public void notifyChanged(int cameraId, long changedAt) {
        DeviceItem item = getDevice(cameraId);
        if (item != null) {
            publish(item);
        }
    }

    /**
     * Finds out whether the camera has a memory card (its play type); the answer is told to the
     * observers when notify is set, and a failure goes to the callback. Without askCard the known
     * answer stays.
     */
    public void playDevice(int cameraId, final ErrorCallback callback, boolean askCard, final boolean notify) {
        final DeviceItem item = getDevice(cameraId);
        // When the camera is unknown or askCard is off, nothing is asked and the callback is not
        // called.
        if (item == null || !askCard) {
            return;
        }
        IXmInfoManager infoManager = xmSystem.xmGetInfoManager(cameraId);
        // If the camera has no info manager, the call also ends quietly.
        if (infoManager == null) {
            return;
        }
        infoManager.xmGetTFCard(new OnXmListener<List<XmTFCard>>() {
            @Override
            public void onSuc(List<XmTFCard> cards) {
                // Play type 0 means no card was reported (a null or empty list); 1 means at least
                // one card was reported.
                item.setPlayType(cards == null || cards.isEmpty() ? 0 : 1);
                if (notify) {
                    publish(item);
                }
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                // Errors reach the callback only when both the callback and the error info exist;
                // a success never calls it.
                if (callback != null && errInfo != null) {
                    callback.handleError(errInfo.errId, errInfo.errCode);
                }
            }
        });
    }

    public void playDeviceSimple(int cameraId, boolean notify, ErrorCallback callback) {
        // Always asks about the card, passing the arguments in playDevice's order.
        playDevice(cameraId, callback, true, notify);
    }

    /** Adds the camera (or takes its new data when it is already listed). */
    public void addDevice(final XmDevice device) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A camera already listed takes the new data and is flagged as added, with no new
                // online check. A new camera is appended and asked at once.
                DeviceItem old = getDevice(device.getmCameraId());
                DeviceItem item = newItem(xmSystem, device);
                if (old != null) {
                    old.updateFrom(item);
                    old.setAdded(true);
                } else {
                    synchronized (devices) {
                        devices.add(item);
                    }
                    checkOnline(item);
                }
                // Observers hear null in both cases, since the list as a whole may have changed.
                publish(null);
            }
        });
    }

    public void removeDevice(final int cameraId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                boolean removed = false;
                synchronized (devices) {
                    // Walking backwards lets remove(i) drop every entry with the id without
                    // skipping the one after it.
                    for (int i = devices.size() - 1; i >= 0; i--) {
                        if (devices.get(i).getDevice().getmCameraId() == cameraId) {
                            devices.remove(i);
                            removed = true;
                        }
                    }
                }
                if (removed) {
                    publish(null);
                }
            }
        });
    }

    /** Takes a fresh list of cameras; what is known of those already listed is kept. */
    protected void replaceDevices(final List<DeviceItem> fresh) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                synchronized (devices) {
                    // Cameras missing from the fresh list drop out; a camera in both lists is
                    // carried over into the fresh item through updateFrom.
                    for (DeviceItem item : fresh) {
                        // findIn is used because the list's lock is already held here.
                        DeviceItem old = findIn(devices, item.getDevice().getmCameraId());
                        if (old != null) {
                            // The server's name wins; the rest is what the monitor learnt.
                            String name = item.getDevice().getmName();
                            item.updateFrom(old);
                            item.getDevice().setmName(name);
                        }
                    }
                    // Clearing and refilling keeps the same list object, so whoever got it from
                    // getDevices sees the new contents.
                    devices.clear();
                    devices.addAll(fresh);
                }
                publish(null);
            }
        });
    }

    protected List<DeviceItem> snapshot() {
        synchronized (devices) {
            // The copy is taken under the lock, so callers can iterate it while the real list
            // changes.
            return new ArrayList<DeviceItem>(devices);
        }
    }

    /** Asks whether the camera is online, and for its firmware when it is. */
    protected void checkOnline(final DeviceItem item) {
        checkOnline(item, null);
    }

    protected void checkOnline(final DeviceItem item, final Runnable done) {
        // Any error counts as offline; there is no third state.
        xmSystem.xmGetOnlineState(item.getDevice().getmCameraId(), new OnXmSimpleListener() {
            @Override
            public void onSuc() {
                answered(true);
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                answered(false);
            }

            private void answered(boolean online) {
                setOnline(item, online);
                // done runs after either answer, so a caller that counts answers hears about each
                // camera once its state is settled.
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    private void setOnline(final DeviceItem item, boolean online) {
        // Observers hear the item only when its online flag actually changes.
        if (item.isOnline() != online) {
            item.setOnline(online);
            publish(item);
        }
        // The firmware is asked for only when the camera is online and the version is still
        // unknown. A failed ask leaves the version null, so the next online report asks again.
        if (online && item.getVersion() == null) {
            IXmInfoManager infoManager = xmSystem.xmGetInfoManager(item.getDevice().getmCameraId());
            if (infoManager == null) {
                return;
            }
            infoManager.xmGetCameraVersion(new OnXmListener<String>() {
                @Override
                public void onSuc(String version) {
                    item.setVersion(version);
                    publish(item);
                }

                @Override
                public void onErr(XmErrInfo errInfo) {
                }
            });
        }
    }

    private synchronized void watch() {
        // The flag, read under the lock, keeps a second start from registering the listener again
        // and doubling every event.
        if (watching) {
            return;
        }
        watching = true;
        IXmSysEventDistributor distributor = xmSystem.xmGetSysEventDistributor();
        distributor.registerOnDevOnlineStateListener(sysEventListener);
        distributor.registerOnIotOnlineStateListener(sysEventListener);
        distributor.registerOnInviteUpAckListener(sysEventListener);
        distributor.registerOnDevAddListener(sysEventListener);
        distributor.registerOnDevRenameListener(sysEventListener);
        distributor.registerOnDevDeleteListener(sysEventListener);
        distributor.registerOnMgrDisconnectListener(sysEventListener);
        // Last, as it hands over the upgrades already offered at once.
        distributor.registerOnInviteListener(sysEventListener);
    }

    /**
     * Searches without locking; when the list is shared, the caller must hold its lock.
     */
    private static DeviceItem findIn(List<DeviceItem> list, int cameraId) {
        for (DeviceItem item : list) {
            if (item.getDevice().getmCameraId() == cameraId) {
                return item;
            }
        }
        return null;
    }

    /**
     * An inner class, so each event goes straight to the monitor's list and publish; events for
     * cameras not in the list are dropped.
     */
    private class SysEventListener implements XmSysEvent.DevOnlineStateListener, XmSysEvent.IotOnlineStateListener,
            XmSysEvent.InviteListener, XmSysEvent.InviteUpAckListener, XmSysEvent.DevAddListener,
            XmSysEvent.DevRenameListener, XmSysEvent.DevDeleteListener, XmSysEvent.MgrDisconnectListener {

        @Override
        public void onOnlineStateChanged(int cameraId, boolean online) {
            DeviceItem item = getDevice(cameraId);
            if (item != null) {
                setOnline(item, online);
            }
        }

        @Override
        public void onIotOnlineStateChanged(int deviceId, boolean online) {
            // The IoT online state is handled exactly like a camera's, with deviceId taken as the
            // camera id.
            onOnlineStateChanged(deviceId, online);
        }

        @Override
        public void onInvite(XmInvite invite) {
            // The offered version stays on the item until onDownloadFinished clears it.
            DeviceItem item = getDevice(invite.getmDeviceId());
            if (item != null) {
                item.setUpgradeVersion(invite.getmSoftwareVersion());
                publish(item);
            }
        }

        @Override
        public void onDownloadProgress(int cameraId, int pos) {
            DeviceItem item = getDevice(cameraId);
            if (item != null) {
                // Every progress report sets the flag again and publishes; the position itself is
                // not kept.
                item.setUpgrading(true);
                publish(item);
            }
        }

        @Override
        public void onDownloadError(int cameraId, int errCode) {
            DeviceItem item = getDevice(cameraId);
            if (item != null) {
                // A failed download only ends the upgrading state; the offered version stays.
                item.setUpgrading(false);
                publish(item);
            }
        }

        @Override
        public void onDownloadFinished(int cameraId) {
            DeviceItem item = getDevice(cameraId);
            if (item != null) {
                item.setUpgrading(false);
                if (item.getUpgradeVersion() != null) {
                    // The installed version becomes the offered one, then the offer is cleared;
                    // with no known offer, the version stays as it was.
                    item.setVersion(item.getUpgradeVersion());
                }
                item.setUpgradeVersion(null);
                publish(item);
            }
        }

        @Override
        public void onDevAdd(XmDevice device) {
            // Adds and deletes go through addDevice and removeDevice, so a subclass that overrides
            // them, such as LocalMonitor, also handles these events through its overrides.
            addDevice(device);
        }

        @Override
        public void onDevRename(XmRenameDev rename) {
            DeviceItem item = getDevice(rename.getCameraId());
            if (item != null) {
                // Only the name changes, so the item is published rather than null: the list's
                // makeup is the same.
                item.getDevice().setmName(rename.getNewName());
                publish(item);
            }
        }

        @Override
        public void onDevDelete(int cameraId) {
            removeDevice(cameraId);
        }

        @Override
        public void onMgrDisconnect() {
            // Boxed as an Integer so observers can tell it apart from a DeviceItem or the null of
            // a list change.
            publish(Integer.valueOf(MGR_TIMEOUT));
        }
    }
}
