package com.pw.sdk.api;

import com.google.gson.Gson;
import com.pw.sdk.core.cb.ICbSys;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.constant.setting.ConstantSupportLang;
import com.pw.sdk.core.constant.setting.ConstantSupportTfState;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModAlarmInfo;
import com.pw.sdk.core.model.PwModAlarmState;
import com.pw.sdk.core.model.PwModAlarmTimeInterval;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModCloudInfo;
import com.pw.sdk.core.model.PwModPwTime;
import com.pw.sdk.core.model.PwModDevVolInfo;
import com.pw.sdk.core.model.PwModDevWifiInfo;
import com.pw.sdk.core.model.PwModLedState;
import com.pw.sdk.core.model.PwModLedStateD;
import com.pw.sdk.core.model.PwModLowPowerState;
import com.pw.sdk.core.model.PwModNetCfg;
import com.pw.sdk.core.model.PwModScheduleList;
import com.pw.sdk.core.model.PwModShareDeviceInfo;
import com.pw.sdk.core.model.PwModTfRecord;
import com.pw.sdk.core.model.PwModTfState;
import com.pw.sdk.core.model.PwModTimeZone;
import com.pw.sdk.core.param.ParamDeviceBase;
import com.pw.sdk.core.param.common.ParamDeviceInt;
import com.pw.sdk.core.param.common.ParamDeviceObj;
import com.pw.sdk.core.param.device.ParamRename;
import com.pw.sdk.core.param.response.ResponseInt;
import com.pw.sdk.core.param.response.ResponseObject;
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
import java.util.List;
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
        pushTokens.clear();
        cameraSettings.clear();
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

    /** What one camera keeps of its settings; the app's writes land here and its reads come from here. */
    public static final class CameraSettings {
        public int onvif;
        public String onvifPassword = "admin123";
        public int visualAngle = 2;
        public int lowPowerLight;
        public int language = 0;
        public int timeZoneNo = 15;
        public int alarmInterval = 10;
        public int storageLocation = 0;
        public int batteryPercent = 80;
        public int batteryCharging;
        public String newFirmware = "";
        public PwModLedState led = new PwModLedState(0, 50, 30, 0, 18, 0, 6);
        public PwModLedStateD ledD = new PwModLedStateD(true, 0, 10, 50, 80, 30, 0, 18, 0, 6);
        public PwModDevVolInfo volume = new PwModDevVolInfo();
        public PwModAlarmState alarm = new PwModAlarmState(new PwModAlarmInfo(), new PwModAlarmInfo(), 0, 24);
        public PwModScheduleList schedules = new PwModScheduleList();
        public PwModTfState tf = new PwModTfState(ConstantSupportTfState.XMN_TF_ST_NOCARD, 0);
        public PwModTfRecord tfRecord = new PwModTfRecord(0, 0, 0, 0, 24);
        public final List<PwModShareDeviceInfo> sharees = new ArrayList<>();
        public int rebootCount;

        CameraSettings() {
            schedules.setScheduleList(new ArrayList<>());
            alarm.getmMotion().setmAlarmEnable(true);
            alarm.getmMotion().setmAlarmLevel(3);
        }
    }

    static final Map<Integer, CameraSettings> cameraSettings = new HashMap<>();
    static final Gson settingsCopier = new Gson();

    /** The settings of a camera on the signed-in account that is online; null when the app can't reach it. */
    static synchronized CameraSettings reachable(int deviceId) {
        PwDevice device = cameras.get(deviceId);
        if (device == null || clientInfo == null || !device.isOnline()
                || !clientInfo.getAccount().toLowerCase().equals(cameraAccounts.get(deviceId))) {
            return null;
        }
        return cameraSettings.computeIfAbsent(deviceId, k -> new CameraSettings());
    }

    public static synchronized CameraSettings settings(int deviceId) {
        return cameraSettings.computeIfAbsent(deviceId, k -> new CameraSettings());
    }

    /** A card put into the camera (total space in MB). */
    public static synchronized void insertTfCard(int deviceId, int totalMb) {
        settings(deviceId).tf = new PwModTfState(ConstantSupportTfState.XMN_TF_ST_OK, totalMb);
    }

    /** The vendor published a newer firmware for the camera. */
    public static synchronized void publishFirmware(int deviceId, String version) {
        settings(deviceId).newFirmware = version;
    }

    public static synchronized void setBattery(int deviceId, int percent, boolean charging) {
        settings(deviceId).batteryPercent = percent;
        settings(deviceId).batteryCharging = charging ? 1 : 0;
    }

    public static synchronized int rebootCount(int deviceId) {
        return settings(deviceId).rebootCount;
    }

    /** The camera answers with its own copy, as a value read over the wire would be. */
    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        return value == null ? null : (T) settingsCopier.fromJson(settingsCopier.toJson(value), value.getClass());
    }

    static int deviceOf(Object param) {
        return ((ParamDeviceBase) param).getDeviceId();
    }

    static ResponseObject answer(Object value) {
        ResponseObject response = new ResponseObject();
        response.setSuc(value != null);
        response.setResponseObject0(copy(value));
        return response;
    }

    static ResponseInt answerInt(CameraSettings s, int value) {
        ResponseInt response = new ResponseInt();
        response.setSuc(s != null);
        response.setResponseInt0(value);
        return response;
    }

    @Implementation
    protected static synchronized int nRename(ParamRename param) {
        if (reachable(param.getDeviceId()) == null) {
            return -1;
        }
        cameras.get(param.getDeviceId()).setDeviceName(param.getName());
        return 0;
    }

    @Implementation
    protected static synchronized int nAddShareAccount(int deviceId, String account) {
        CameraSettings s = reachable(deviceId);
        String key = account == null ? "" : account.toLowerCase();
        if (s == null || !userIds.containsKey(key)) {
            return -1;
        }
        s.sharees.add(new PwModShareDeviceInfo(userIds.get(key), account));
        return 0;
    }

    @Implementation
    protected static synchronized List<PwModShareDeviceInfo> nGetShareDeviceList(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? null : new ArrayList<>(s.sharees);
    }

    @Implementation
    protected static synchronized boolean removeSharee(int deviceId, int shareeId) {
        CameraSettings s = reachable(deviceId);
        return s != null && s.sharees.removeIf(one -> one.getmShareeID() == shareeId);
    }

    @Implementation
    protected static synchronized int nGetOnvifState(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? -1 : s.onvif;
    }

    @Implementation
    protected static synchronized boolean setOnvifState(int deviceId, boolean open) {
        CameraSettings s = reachable(deviceId);
        if (s == null) {
            return false;
        }
        s.onvif = open ? 1 : 0;
        return true;
    }

    /** The camera takes 6 to 18 characters while ONVIF is on. */
    @Implementation
    protected static synchronized boolean setOnvifPassword(int deviceId, String password) {
        CameraSettings s = reachable(deviceId);
        if (s == null || s.onvif == 0 || password == null || password.length() < 6 || password.length() > 18) {
            return false;
        }
        s.onvifPassword = password;
        return true;
    }

    @Implementation
    protected static synchronized PwModNetCfg nGetNetCfg(int deviceId) {
        if (reachable(deviceId) == null) {
            return null;
        }
        // 192.168.1.<id> / 255.255.255.0, first octet in the lowest byte
        return new PwModNetCfg(0, true, ((deviceId & 0xff) << 24) | 0x0001A8C0, 0x00FFFFFF, 0x0101A8C0,
                new int[]{0x0101A8C0});
    }

    @Implementation
    protected static synchronized PwModScheduleList nGetScheduleList(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? null : copy(s.schedules);
    }

    @Implementation
    protected static synchronized boolean nSetScheduleList(int deviceId, PwModScheduleList list) {
        CameraSettings s = reachable(deviceId);
        if (s == null || list == null || list.getScheduleList() == null || list.getScheduleList().size() > 8) {
            return false;
        }
        s.schedules = copy(list);
        return true;
    }

    @Implementation
    protected static synchronized Object nGetLowPowerBattery(Object param) {
        CameraSettings s = reachable(deviceOf(param));
        if (s == null || !cameras.get(deviceOf(param)).isLowPower()) {
            return answer(null);
        }
        PwModLowPowerState state = new PwModLowPowerState();
        state.setBatteryPersent(s.batteryPercent);
        state.setBatteryIsCharging(s.batteryCharging);
        return answer(state);
    }

    @Implementation
    protected static synchronized Object nGetVisualAngleType(Object param) {
        CameraSettings s = reachable(deviceOf(param));
        return answerInt(s, s == null ? 0 : s.visualAngle);
    }

    @Implementation
    protected static synchronized boolean nSetVisualAngleType(Object param) {
        CameraSettings s = reachable(deviceOf(param));
        if (s == null) {
            return false;
        }
        s.visualAngle = ((ParamDeviceInt) param).getParamInt0();
        return true;
    }

    @Implementation
    protected static synchronized Object nGetLowPowerLight(Object param) {
        CameraSettings s = reachable(deviceOf(param));
        return answerInt(s, s == null ? 0 : s.lowPowerLight);
    }

    @Implementation
    protected static synchronized boolean nSetLowPowerLight(Object param) {
        CameraSettings s = reachable(deviceOf(param));
        if (s == null) {
            return false;
        }
        s.lowPowerLight = ((ParamDeviceInt) param).getParamInt0();
        return true;
    }

    @Implementation
    protected static synchronized Object nGetLightW(Object param) {
        CameraSettings s = reachable(deviceOf(param));
        return answer(s == null ? null : s.led);
    }

    @Implementation
    protected static synchronized PwModLedState nGetLedState(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? null : copy(s.led);
    }

    @Implementation
    protected static synchronized boolean setLedState(int deviceId, PwModLedState led) {
        CameraSettings s = reachable(deviceId);
        if (s == null || led == null) {
            return false;
        }
        s.led = copy(led);
        return true;
    }

    @Implementation
    protected static synchronized PwModLedStateD nGetLedStateD(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? null : copy(s.ledD);
    }

    @Implementation
    protected static synchronized boolean setLedStateD(int deviceId, PwModLedStateD led) {
        CameraSettings s = reachable(deviceId);
        if (s == null || led == null) {
            return false;
        }
        s.ledD = copy(led);
        return true;
    }

    @Implementation
    protected static synchronized Object nGetVolumeAndStateLed(Object param) {
        CameraSettings s = reachable(deviceOf(param));
        return answer(s == null ? null : s.volume);
    }

    @Implementation
    protected static synchronized boolean nSetVolumeAndStateLed(Object param) {
        CameraSettings s = reachable(deviceOf(param));
        Object value = ((ParamDeviceObj) param).getParamObj0();
        if (s == null || !(value instanceof PwModDevVolInfo)) {
            return false;
        }
        s.volume = copy((PwModDevVolInfo) value);
        return true;
    }

    @Implementation
    protected static synchronized int nGetLanguage(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? -1 : s.language;
    }

    @Implementation
    protected static synchronized boolean nSetLanguage(int deviceId, int language) {
        CameraSettings s = reachable(deviceId);
        if (s == null || !ConstantSupportLang.getSupportLangList1().contains(language)) {
            return false;
        }
        s.language = language;
        return true;
    }

    @Implementation
    protected static synchronized PwModTimeZone nGetTimeZone(int deviceId) {
        CameraSettings s = reachable(deviceId);
        if (s == null) {
            return null;
        }
        return new PwModTimeZone(ConstantSupportTimezone.getSupportTimezone().get(s.timeZoneNo - 1), s.timeZoneNo);
    }

    @Implementation
    protected static synchronized boolean setTimeZoneNo(int deviceId, int no) {
        CameraSettings s = reachable(deviceId);
        if (s == null || no < 1 || no > ConstantSupportTimezone.getSupportTimezone().size()) {
            return false;
        }
        s.timeZoneNo = no;
        return true;
    }

    @Implementation
    protected static synchronized PwModAlarmState nGetAlarmNormal(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? null : copy(s.alarm);
    }

    @Implementation
    protected static synchronized PwModAlarmState nGetAlarmCombind(int deviceId) {
        return nGetAlarmNormal(deviceId);
    }

    @Implementation
    protected static synchronized PwModAlarmState nGetAlarmLowPower(int deviceId) {
        return nGetAlarmNormal(deviceId);
    }

    @Implementation
    protected static synchronized boolean setAlarmNormal(int deviceId, PwModAlarmState state) {
        CameraSettings s = reachable(deviceId);
        if (s == null || state == null || state.getmMotion() == null) {
            return false;
        }
        s.alarm = copy(state);
        return true;
    }

    @Implementation
    protected static synchronized boolean setAlarmCombind(int deviceId, PwModAlarmState state) {
        return setAlarmNormal(deviceId, state);
    }

    @Implementation
    protected static synchronized boolean nSetAlarmLowPower(int deviceId, PwModAlarmState state) {
        return setAlarmNormal(deviceId, state);
    }

    @Implementation
    protected static synchronized int nGetAlarmSettingTimeInterval(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? -1 : s.alarmInterval;
    }

    @Implementation
    protected static synchronized boolean nSetAlarmSettingTimeInterval(Object param) {
        CameraSettings s = reachable(deviceOf(param));
        Object value = ((ParamDeviceObj) param).getParamObj0();
        if (s == null || !(value instanceof PwModAlarmTimeInterval)) {
            return false;
        }
        s.alarmInterval = ((PwModAlarmTimeInterval) value).getTime();
        return true;
    }

    @Implementation
    protected static synchronized int nGetStorageLocation(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? -1 : s.storageLocation;
    }

    @Implementation
    protected static synchronized boolean setStorageLocation(int deviceId, int location) {
        CameraSettings s = reachable(deviceId);
        if (s == null) {
            return false;
        }
        s.storageLocation = location;
        return true;
    }

    @Implementation
    protected static synchronized PwModTfState nGetTfState(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? null : copy(s.tf);
    }

    /** Formatting needs a card in the camera. */
    @Implementation
    protected static synchronized boolean formatTfCard(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s != null && s.tf.getmStatus() != ConstantSupportTfState.XMN_TF_ST_NOCARD;
    }

    @Implementation
    protected static synchronized PwModTfRecord nGetTfRecord(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? null : copy(s.tfRecord);
    }

    @Implementation
    protected static synchronized boolean setTfRecord(int deviceId, PwModTfRecord record) {
        CameraSettings s = reachable(deviceId);
        if (s == null || record == null || s.tf.getmStatus() == ConstantSupportTfState.XMN_TF_ST_NOCARD) {
            return false;
        }
        s.tfRecord = copy(record);
        return true;
    }

    @Implementation
    protected static synchronized PwModDevWifiInfo nGetDeviceWifiInfo(int deviceId) {
        if (reachable(deviceId) == null) {
            return null;
        }
        PwModDevWifiInfo info = new PwModDevWifiInfo();
        info.setmSsid("HomeWifi");
        info.setmUuid("PW" + deviceId);
        info.setmDeviceIP("192.168.1." + (deviceId & 0xff));
        info.setmVersion("V1.2.3");
        info.setmWifiIntensity(4);
        return info;
    }

    /** The newer firmware the camera may take, or "" when it runs the newest. */
    @Implementation
    protected static synchronized String nGetFirmwareInfo(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? "" : s.newFirmware;
    }

    @Implementation
    protected static synchronized boolean startupdate(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s != null && !s.newFirmware.isEmpty();
    }

    @Implementation
    protected static synchronized boolean clearUpdate(int deviceId) {
        CameraSettings s = reachable(deviceId);
        if (s == null) {
            return false;
        }
        s.newFirmware = "";
        return true;
    }

    @Implementation
    protected static synchronized boolean rebootDevice(int deviceId) {
        CameraSettings s = reachable(deviceId);
        if (s == null) {
            return false;
        }
        s.rebootCount++;
        return true;
    }

    /** The owner unbinds the camera; a sharee only drops it from its own list. */
    @Implementation
    protected static synchronized boolean deleteDevice(int deviceId) {
        PwDevice device = cameras.get(deviceId);
        if (device == null || clientInfo == null
                || !clientInfo.getAccount().toLowerCase().equals(cameraAccounts.get(deviceId))) {
            return false;
        }
        cameras.remove(deviceId);
        cameraAccounts.remove(deviceId);
        cameraSettings.remove(deviceId);
        return true;
    }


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
