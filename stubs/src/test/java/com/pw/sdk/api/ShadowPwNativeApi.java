package com.pw.sdk.api;

import com.pw.sdk.core.cb.ICbSys;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModAlarmIndex;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModCloudInfo;
import com.pw.sdk.core.model.PwModPwTime;
import com.pw.sdk.core.param.ParamDeviceBase;
import com.pw.sdk.core.param.device.ParamCloudDeleteTime;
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
import java.util.Map;
import java.util.TreeMap;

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
        cloudPlans.clear();
        cloudUpload.clear();
        cloudRecords.clear();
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

    // ---- device settings (issue 8) ----

    // ---- cloud orders (issue 9) ----

    /** Cloud plans bought for cameras (billing): days left, negative for no end. None by default. */
    static final Map<Integer, Integer> cloudPlans = new HashMap<>();
    /** The cameras' cloud upload switch. */
    static final Map<Integer, Boolean> cloudUpload = new HashMap<>();
    /** The cameras' cloud recordings: alarm time (ms) to alarm type. */
    static final Map<Integer, TreeMap<Long, Integer>> cloudRecords = new HashMap<>();

    /** Billing's answer for a camera: only a test gives a camera a plan (days left, negative: no end). */
    public static synchronized void giveCloudPlan(int deviceId, int days) {
        cloudPlans.put(deviceId, days);
    }

    /** A camera with a plan uploaded an alarm recording to the cloud. */
    public static synchronized void addCloudRecord(int deviceId, long timeMillis, int alarmType) {
        cloudRecords.computeIfAbsent(deviceId, k -> new TreeMap<>()).put(timeMillis, alarmType);
    }

    public static synchronized boolean isCloudUploadOn(int deviceId) {
        return Boolean.TRUE.equals(cloudUpload.get(deviceId));
    }

    public static synchronized int cloudRecordCount(int deviceId) {
        TreeMap<Long, Integer> records = cloudRecords.get(deviceId);
        return records == null ? 0 : records.size();
    }

    /** Whether the camera is on the signed-in account. */
    static synchronized boolean ownCamera(int deviceId) {
        return accountCameras().contains(cameras.get(deviceId));
    }

    static synchronized Object cloudOrder(Object param) {
        int deviceId = ((ParamDeviceBase) param).getDeviceId();
        ResponseObject response = new ResponseObject();
        if (!ownCamera(deviceId)) {
            return response;
        }
        Integer days = cloudPlans.get(deviceId);
        PwModCloudInfo info = new PwModCloudInfo();
        if (days == null) {
            info.setmTimeStart(new PwModPwTime());
            info.setmTimeEnd(new PwModPwTime());
        } else {
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, days < 0 ? 36500 : days);
            info.setmTimeStart(toPwTime(Calendar.getInstance()));
            info.setmTimeEnd(toPwTime(end));
            info.setmDayRemain(days);
            info.setmLaunched(isCloudUploadOn(deviceId));
            info.setmLoopDays(7);
            info.setmType(PwModCloudInfo.XMN_CAMCLD_EVENT);
        }
        response.setSuc(true);
        response.setResponseObject0(info);
        return response;
    }

    /** The SDK's time: month counted from 1, as PresenterCloudSetting reads it. */
    static PwModPwTime toPwTime(Calendar c) {
        return new PwModPwTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.DAY_OF_YEAR));
    }

    @Implementation
    protected static Object nGetCloudOrder(Object param) {
        return cloudOrder(param);
    }

    @Implementation
    protected static Object nGetCloudOrderCache(Object param) {
        return cloudOrder(param);
    }

    @Implementation
    protected static Object nGetCloudOrderTryCache(Object param) {
        return cloudOrder(param);
    }

    @Implementation
    protected static boolean nSyncCloudOrder(Object param) {
        return ownCamera(((ParamDeviceBase) param).getDeviceId());
    }

    /** The camera takes the switch only while online; turning upload on needs a running plan. */
    @Implementation
    protected static synchronized boolean setEnableCloud(int deviceId, boolean enable) {
        Integer days = cloudPlans.get(deviceId);
        if (!ownCamera(deviceId) || !cameras.get(deviceId).isOnline() || (enable && (days == null || days == 0))) {
            return false;
        }
        cloudUpload.put(deviceId, enable);
        return true;
    }

    /** The day's cloud index: one cell each 10 s, record bit 0x80 with the alarm type. */
    @Implementation
    protected static synchronized PwModAlarmIndex nGetIpcCloudAlarmIndex(ParamGetAlarmIndex param) {
        int deviceId = (Integer) field(param, "deviceId");
        if (!ownCamera(deviceId)) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis((Long) field(param, "searchTime"));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        byte[] cells = new byte[8640];
        TreeMap<Long, Integer> records = cloudRecords.get(deviceId);
        if (records != null) {
            for (Map.Entry<Long, Integer> record : records.subMap(start, start + 86400000L).entrySet()) {
                cells[(int) ((record.getKey() - start) / 10000)] = (byte) (0x80 | (record.getValue() & 0x7f));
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
    protected static synchronized boolean deleteCloudFile(int deviceId, ParamCloudDeleteTime time) {
        if (!ownCamera(deviceId)) {
            return false;
        }
        TreeMap<Long, Integer> records = cloudRecords.get(deviceId);
        if (records != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(time.year, time.month - 1, time.day, time.startHour, time.startMinute, time.startSecond);
            long from = c.getTimeInMillis();
            c.set(time.year, time.month - 1, time.day, time.endHour, time.endMinute, time.endSecond);
            records.subMap(from, true, c.getTimeInMillis() + 999, true).clear();
        }
        return true;
    }


    /** The web pages' account name: the signed-in account. */
    @Implementation
    protected static synchronized String nGetPrefixAccount() {
        return clientInfo == null ? null : clientInfo.getAccount();
    }

    /** The camera's model as the server keeps it (type code prefix and model). */
    @Implementation
    protected static synchronized String nGetDeviceModel(int deviceId) {
        return cameras.containsKey(deviceId) ? "00000C1" : null;
    }

    @Implementation
    protected static synchronized String nGetDeviceServerCode(int deviceId) {
        PwDevice device = cameras.get(deviceId);
        return device == null ? null : device.getServerCode();
    }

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
