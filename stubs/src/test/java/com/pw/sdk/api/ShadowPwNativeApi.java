package com.pw.sdk.api;

import com.pw.sdk.core.cb.ICbSys;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModAlarmIndex;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.param.response.ResponseObject;
import com.pw.sdk.core.param.sys.ParamGetAlarmIndex;
import com.pw.sdk.core.param.sys.ParamInit;
import com.pw.sdk.core.param.sys.ParamLogin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
        alarmRecords.clear();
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

    // ---- binding cameras (issue 5) ----

    // ---- live view, talk, PTZ, playback, panorama (issue 6) ----

    // ---- alarm indexes (issue 7) ----

    /** The cameras' alarm records: per camera, {time in ms, alarm type flags, on TF (1/0), on cloud (1/0)}. */
    static final Map<Integer, List<long[]>> alarmRecords = new HashMap<>();

    /**
     * Gives a camera an alarm record, as its alarms would: an alarm of the given type
     * (ConstantSupportAlarmType flags) at the given time, its clip kept on the TF card and/or in
     * the cloud.
     */
    public static synchronized void addAlarmRecord(int deviceId, long time, int alarmType, boolean onTf, boolean onCloud) {
        List<long[]> list = alarmRecords.get(deviceId);
        if (list == null) {
            list = new ArrayList<>();
            alarmRecords.put(deviceId, list);
        }
        list.add(new long[]{time, alarmType, onTf ? 1 : 0, onCloud ? 1 : 0});
    }

    /**
     * The index of one day: 8640 cells of 10 s from local midnight; a cell with a clip has the
     * record bit (0x80) and the alarm type bits. Null when the camera can't be asked: not on the
     * signed-in account, or (for the TF card) offline.
     */
    static synchronized PwModAlarmIndex alarmIndex(ParamGetAlarmIndex param, int store) {
        int deviceId = (Integer) field(param, "deviceId");
        long searchTime = (Long) field(param, "searchTime");
        PwDevice camera = cameras.get(deviceId);
        if (camera == null || clientInfo == null
                || !clientInfo.getAccount().equalsIgnoreCase(cameraAccounts.get(deviceId))
                || (store == 2 && !camera.isOnline())) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(searchTime);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        byte[] cells = new byte[8640];
        List<long[]> list = alarmRecords.get(deviceId);
        if (list != null) {
            for (long[] record : list) {
                long cell = (record[0] - start) / 10000;
                if (cell >= 0 && cell < cells.length && record[store] == 1) {
                    cells[(int) cell] |= (byte) (0x80 | (record[1] & 0x7F));
                }
            }
        }
        PwModAlarmIndex index = new PwModAlarmIndex();
        index.setYear(day.get(Calendar.YEAR));
        index.setMonth(day.get(Calendar.MONTH) + 1);
        index.setDay(day.get(Calendar.DAY_OF_MONTH));
        index.setIndexData(cells);
        return index;
    }

    @Implementation
    protected static PwModAlarmIndex nGetIpcTfAlarmIndex(ParamGetAlarmIndex param) {
        return alarmIndex(param, 2);
    }

    @Implementation
    protected static PwModAlarmIndex nGetIpcCloudAlarmIndex(ParamGetAlarmIndex param) {
        return alarmIndex(param, 3);
    }

    /*
     * No cloud plan, for the device list's cloud-offer check that runs 12 s after the list loads
     * (the cloud orders are issue 9's: when merged, theirs stays and this goes).
     */
    @Implementation
    protected static Object nGetCloudOrderTryCache(Object param) {
        return new ResponseObject();
    }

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
