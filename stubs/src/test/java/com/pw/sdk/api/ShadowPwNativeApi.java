package com.pw.sdk.api;

import com.pw.sdk.core.cb.ICbSys;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModClientInfo;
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
        pushTokens.clear();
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
        // once signed in the library loads the account's cameras by itself and reports the list
        // (the alarm tab opened from a notification waits for it)
        if (cb != null && event == EVENT_LOGIN_SUC) {
            cb.onEvent(EVENT_DEVICES_REFRESHED);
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

    // ---- binding cameras (issue 5) ----

    // ---- live view, talk, PTZ, playback, panorama (issue 6) ----

    // ---- alarm indexes (issue 7) ----

    // ---- device settings (issue 8) ----

    // ---- cloud orders (issue 9) ----

    // ---- push tokens (issue 10) ----

    /** The push token the server holds for each account, as "type:token". */
    static final Map<String, String> pushTokens = new HashMap<>();

    /** The token the server would push the account's alarms to; null when it holds none. */
    public static synchronized String getPushToken(String account) {
        return pushTokens.get(account.toLowerCase());
    }

    /** Binds the phone's push token to the signed-in account; an empty token unbinds it. */
    @Implementation
    protected static synchronized boolean nSetPushToken(com.pw.sdk.core.param.sys.ParamPushToken param) {
        if (clientInfo == null) {
            return false;
        }
        String key = clientInfo.getAccount().toLowerCase();
        String token = (String) field(param, "token");
        if (token == null || token.isEmpty()) {
            pushTokens.remove(key);
        } else {
            pushTokens.put(key, field(param, "tokenType") + ":" + token);
        }
        return true;
    }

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
