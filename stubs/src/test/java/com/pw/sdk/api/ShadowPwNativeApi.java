package com.pw.sdk.api;

import com.pw.sdk.core.cb.ICbSys;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModelServerInfo;
import com.pw.sdk.core.param.ParamCmd;
import com.pw.sdk.core.param.ParamDeviceBase;
import com.pw.sdk.core.param.response.ResponseObject;
import com.pw.sdk.core.param.sys.ParamInit;
import com.pw.sdk.core.param.sys.ParamLogin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the native device SDK (libpwsdknative and the codec libraries) under Robolectric.
 * It plays the account server and the cameras: what the app sends is kept in memory and the
 * answers come from it, through the same system callback the native library would use.
 * Natives that are not implemented here keep Robolectric's default (no-op, zero or null).
 */
@Implements(value = PwNativeApi.class, isInAndroidSdk = false)
public class ShadowPwNativeApi {

    // event codes of the system callback, as PwSdk reads them
    static final int EVENT_INIT_SUC = 104;
    static final int EVENT_SERVER_DOMAIN = 107;
    static final int EVENT_LOGIN_SUC = 300;
    static final int EVENT_ACCOUNT_NOT_EXIST = 303;
    static final int EVENT_ACCOUNT_VERIFY_ERROR = 304;
    static final int EVENT_DEVICES_REFRESHED = 503;

    /** The account server: registered accounts and their passwords. */
    static final Map<String, String> accounts = new HashMap<>();
    static final Map<String, Integer> userIds = new HashMap<>();
    /** The cameras: each is on the account that owns it (or that it is shared with). */
    static final Map<Integer, PwDevice> cameras = new LinkedHashMap<>();
    static final Map<Integer, String> cameraAccounts = new HashMap<>();

    static ICbSys cbSys;
    static boolean initialized;
    static String region;
    static PwModClientInfo clientInfo;

    @Implementation
    protected static void __staticInitializer__() {
        // no native libraries to load
    }

    /** Registers an account on the stand-in server, as a sign-up would. */
    public static synchronized void addAccount(String account, String password) {
        accounts.put(account.toLowerCase(), password);
        userIds.put(account.toLowerCase(), 10000 + userIds.size() + 1);
    }

    /**
     * Puts a camera on an account, as binding it would; the returned model can be changed to give
     * the camera other abilities or states.
     */
    public static synchronized PwDevice addCamera(String account, int deviceId, String name, boolean online) {
        PwDevice device = new PwDevice();
        device.setDeviceId(deviceId);
        device.setDeviceName(name);
        device.setOnline(online);
        device.setMac(String.format("00:11:22:33:%02x:%02x", (deviceId >> 8) & 0xff, deviceId & 0xff));
        device.setServerCode(region == null ? "US" : region);
        cameras.put(deviceId, device);
        cameraAccounts.put(deviceId, account.toLowerCase());
        return device;
    }

    public static synchronized PwDevice getCamera(int deviceId) {
        return cameras.get(deviceId);
    }

    /** The cameras of the signed-in account. */
    static synchronized ArrayList<PwDevice> accountCameras() {
        ArrayList<PwDevice> list = new ArrayList<>();
        if (clientInfo == null) {
            return list;
        }
        String key = clientInfo.getAccount().toLowerCase();
        for (Map.Entry<Integer, PwDevice> entry : cameras.entrySet()) {
            if (key.equals(cameraAccounts.get(entry.getKey()))) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /** Clears the server and the SDK state between tests. */
    public static synchronized void reset() {
        accounts.clear();
        userIds.clear();
        cameras.clear();
        cameraAccounts.clear();
        cbSys = null;
        initialized = false;
        region = null;
        clientInfo = null;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized String getRegion() {
        return region;
    }

    @Implementation
    protected static synchronized void nXmSysSetCallback(ICbSys callback) {
        cbSys = callback;
    }

    @Implementation
    protected static void nInit(ParamInit paramInit) {
        synchronized (ShadowPwNativeApi.class) {
            region = (String) field(paramInit, "region");
            initialized = region != null && !region.isEmpty();
        }
        ICbSys cb = cbSys;
        if (cb != null && initialized) {
            cb.onEvent(EVENT_SERVER_DOMAIN, region.toLowerCase() + ".account.example");
            cb.onEvent(EVENT_INIT_SUC);
        }
    }

    @Implementation
    protected static synchronized boolean nWaitForInit() {
        return initialized;
    }

    @Implementation
    protected static void nLogin(ParamLogin paramLogin) {
        String account = (String) field(paramLogin, "account");
        String psw = (String) field(paramLogin, "psw");
        int event;
        synchronized (ShadowPwNativeApi.class) {
            String key = account == null ? "" : account.toLowerCase();
            if (!initialized) {
                event = -1;
            } else if (!accounts.containsKey(key)) {
                event = EVENT_ACCOUNT_NOT_EXIST;
            } else if (!accounts.get(key).equals(psw)) {
                event = EVENT_ACCOUNT_VERIFY_ERROR;
            } else {
                clientInfo = new PwModClientInfo();
                clientInfo.setAccount(account);
                clientInfo.setUserId(userIds.get(key));
                event = EVENT_LOGIN_SUC;
            }
        }
        ICbSys cb = cbSys;
        if (cb != null && event > 0) {
            cb.onEvent(event);
        }
    }

    @Implementation
    protected static synchronized PwModClientInfo nGetClientInfo() {
        return clientInfo;
    }

    @Implementation
    protected static synchronized void nLogout() {
        clientInfo = null;
    }

    // ---- accounts (issue 3) ----

    // ---- devices and the device list (issue 4) ----

    @Implementation
    protected static void nGetDevicesIpc(IOnGetDevicesResult callback) {
        ArrayList<PwDevice> list;
        synchronized (ShadowPwNativeApi.class) {
            if (clientInfo == null) {
                list = null;
            } else {
                list = accountCameras();
            }
        }
        if (list == null) {
            callback.onErr(-1);
        } else {
            callback.onSuc(list);
        }
    }

    @Implementation
    protected static int nRefreshDevicesIpc() {
        boolean signedIn;
        synchronized (ShadowPwNativeApi.class) {
            signedIn = clientInfo != null;
        }
        ICbSys cb = cbSys;
        if (signedIn && cb != null) {
            cb.onEvent(EVENT_DEVICES_REFRESHED);
        }
        return signedIn ? 0 : -1;
    }

    static final int EVENT_DEVICE_OFFLINE = 10;
    static final int EVENT_DEVICE_ONLINE = 11;
    static final int EVENT_DEVICE_ALARM = 14;
    static final int EVENT_LOW_BATTERY = 544;
    static final int EVENT_ACCOUNT_SERVER_INFO = 539;

    /** Whether a camera is on the signed-in account. */
    static synchronized boolean onAccount(int deviceId) {
        return clientInfo != null && clientInfo.getAccount().toLowerCase().equals(cameraAccounts.get(deviceId));
    }

    /** Removes a camera from the account (an owner unbinding it, a sharee dropping the share). */
    @Implementation
    protected static synchronized boolean deleteDevice(int deviceId) {
        if (!onAccount(deviceId)) {
            return false;
        }
        cameras.remove(deviceId);
        cameraAccounts.remove(deviceId);
        return true;
    }

    @Implementation
    protected static synchronized boolean setStrmEncryptDefault(int deviceId) {
        return onAccount(deviceId);
    }

    /**
     * The string commands: switchRegionByDevice moves the session to the server of one of the
     * account's cameras, which is then on the session's server.
     */
    @Implementation
    protected static synchronized boolean nCmdSystemBoolean(Object param) {
        String cmd = ((ParamCmd) param).getCmd();
        if ("switchRegionByDevice".equals(cmd)) {
            int deviceId = ((ParamDeviceBase) param).getDeviceId();
            if (!onAccount(deviceId)) {
                return false;
            }
            PwDevice camera = cameras.get(deviceId);
            region = camera.getServerCode();
            camera.setDifServer(false);
            return true;
        }
        return false;
    }

    /** No camera has a cloud plan here unless a test's own call gives it one. */
    @Implementation
    protected static Object nGetCloudOrderTryCache(Object param) {
        return new ResponseObject();
    }

    /** A camera goes on- or offline: the SDK tells the connect subscribers. */
    public static void setOnline(int deviceId, boolean online) {
        synchronized (ShadowPwNativeApi.class) {
            cameras.get(deviceId).setOnline(online);
        }
        cbSys.onEvent(online ? EVENT_DEVICE_ONLINE : EVENT_DEVICE_OFFLINE, deviceId);
    }

    /** A battery camera reports its battery low. */
    public static void lowBattery(int deviceId) {
        cbSys.onEvent(EVENT_LOW_BATTERY, deviceId);
    }

    /** A camera raises an alarm of the given type (4: someone rings the doorbell). */
    public static void alarm(int deviceId, int alarmType) {
        cbSys.onEvent(EVENT_DEVICE_ALARM, deviceId, alarmType);
    }

    /** The account server posts a notice for the account. */
    public static void serverNotice(PwModelServerInfo info) {
        cbSys.onEvent(EVENT_ACCOUNT_SERVER_INFO, (Object) info);
    }

    // ---- binding cameras (issue 5) ----

    // ---- live view, talk, PTZ, playback, panorama (issue 6) ----

    // ---- alarm indexes (issue 7) ----

    // ---- device settings (issue 8) ----

    // ---- cloud orders (issue 9) ----

    // ---- push tokens (issue 10) ----

    /** Reads a parameter object's field the way the native library does. */
    static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
