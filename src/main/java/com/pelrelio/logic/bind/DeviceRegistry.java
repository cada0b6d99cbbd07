/*
 * Static helpers with no state of their own: bindDevice stores the password and then calls the
 * listener, register stores the local record and then adds the camera to the monitor found under
 * TAG_DEV_MONITOR, and reset clears the application's reset flags. Each step quietly does nothing
 * when the account, DAO or monitor is missing.
 */
package com.pelrelio.logic.bind;

import android.content.Context;

import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sys.XmSystemManager;
import com.pelrelio.activity.addDevice.wifi.WifiPasswordStore;
import com.pelrelio.base.PelrelioApplication;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.db.dao.idao.IDeviceDao;
import com.pelrelio.db.model.DbXmDevice;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;

/**
 * Where a bind starts and where its camera lands: it keeps the Wi-Fi the user chose, stores the
 * just-bound camera's local record and puts the camera on the device list, and ends the reset
 * (re-pairing) mode once a bind is over, however it ended.
 */
public class DeviceRegistry {

    /** The default of a camera's local record: no name yet, type 1, screen band on. */
    private static final int RECORD_TYPE = 1;

    /** Keeps the network's password for the next bind and lets the bind go on. */
    public static void bindDevice(Context context, String ssid, String password, boolean requirePublicIP,
                                  DeviceRegisterListener listener) {
        // The password is stored before onRegister runs; with a null listener it is still saved.
        WifiPasswordStore.savePassword(context, ssid, password);
        if (listener != null) {
            listener.onRegister();
        }
    }

    /** A camera was bound: its record is stored and it joins the device list. */
    public static void register(XmDevice device) {
        saveDevice(device);
        markAdded(device);
    }

    /** Stores the local record of a just-bound camera, unless the account has one already. */
    public static void saveDevice(XmDevice device) {
        XmAccount account = XmSystemManager.getInstance().xmGetCurAccount();
        IDeviceDao deviceDao = DaoProvider.getDeviceDao(PelrelioApplication.getInstance());
        if (account == null || deviceDao == null) {
            return;
        }
        // Checking first keeps an existing record's name, picture and screen band; a new record
        // has id 0, so insertOrUpdate would insert it and clash with the unique userId and
        // cameraId pair.
        if (deviceDao.queryByKey(account.getmUserId(), device.getmCameraId()) == null) {
            DbXmDevice record = new DbXmDevice(account.getmUserId(), device.getmCameraId(), device.getmName(), RECORD_TYPE);
            record.setScreenBand(true);
            deviceDao.insertOrUpdate(record);
        }
    }

    /** Puts the just-bound camera on the device list. */
    public static void markAdded(XmDevice device) {
        // The monitor is looked up by tag on each call; when none is registered the camera is only
        // stored, not listed.
        DeviceMonitor monitor = TagRegistry.get("TAG_DEV_MONITOR");
        if (monitor != null) {
            monitor.addDevice(device);
        }
    }

    /** The bind is over: the reset (re-pairing) mode ends. */
    public static void reset(Context context) {
        // A null context falls back to the application singleton; otherwise the application
        // context is cast to PelrelioApplication.
        PelrelioApplication app = context != null
                ? (PelrelioApplication) context.getApplicationContext() : PelrelioApplication.getInstance();
        app.setResetMode(false);
        app.setResetUuid(null);
    }

    /**
     * Only delegates to reset, so clearing a pending bind and ending a bind leave the same state.
     */
    public static void clearPending(Context context) {
        reset(context);
    }
}
