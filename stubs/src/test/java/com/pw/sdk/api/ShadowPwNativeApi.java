/*
 * Keeps an in-memory server and set of cameras in static maps guarded by the class lock, and
 * answers each native call from them, reading parameter fields by reflection through field(). Most
 * camera calls first pass reachable(): the camera must exist, be online and belong to the account
 * signed in through clientInfo. Events go out through cbSys, so nXmSysSetCallback must come before
 * nInit for init and login to report anything. Search, bind and panorama runs work on new threads;
 * a search or bind whose session counter has moved on meanwhile delivers nothing. reset() clears
 * the accounts, cameras, records and pairing state between tests.
 */
package com.pw.sdk.api;

import com.google.gson.Gson;
import com.pw.sdk.core.cb.ICbSys;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.constant.setting.ConstantSupportLang;
import com.pw.sdk.core.constant.setting.ConstantSupportTfState;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwDeviceUnion;
import com.pw.sdk.core.model.PwDeviceUnionSize;
import com.pw.sdk.core.model.PwModAlarmIndex;
import com.pw.sdk.core.model.PwModAlarmInfo;
import com.pw.sdk.core.model.PwModAlarmState;
import com.pw.sdk.core.model.PwModAlarmTimeInterval;
import com.pw.sdk.core.cb.OnLanSearchResult;
import com.pw.sdk.core.model.PwBindApDevice;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModApWifi;
import com.pw.sdk.core.model.PwModQrInfo;
import com.pw.sdk.core.model.PwSearchedDevice;
import com.pw.sdk.core.param.bind.ParamBind;
import com.pw.sdk.core.param.device.ParamRename;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModCloudInfo;
import com.pw.sdk.core.model.PwModDevVolInfo;
import com.pw.sdk.core.model.PwModDevWifiInfo;
import com.pw.sdk.core.model.PwModGPoint;
import com.pw.sdk.core.model.PwModGuardCFG;
import com.pw.sdk.core.model.PwModLedState;
import com.pw.sdk.core.model.PwModLedStateD;
import com.pw.sdk.core.model.PwModLowPowerState;
import com.pw.sdk.core.model.PwModNetCfg;
import com.pw.sdk.core.model.PwModPointInFrame;
import com.pw.sdk.core.model.PwModPtzGuard;
import com.pw.sdk.core.model.PwModPwTime;
import com.pw.sdk.core.model.PwModScheduleList;
import com.pw.sdk.core.model.PwModShareDeviceInfo;
import com.pw.sdk.core.model.PwModTfRecord;
import com.pw.sdk.core.model.PwModTfState;
import com.pw.sdk.core.model.PwModTimeZone;
import com.pw.sdk.core.param.ParamCmd;
import com.pw.sdk.core.param.ParamDeviceBase;
import com.pw.sdk.core.param.common.ParamDeviceInt;
import com.pw.sdk.core.param.common.ParamDeviceObj;
import com.pw.sdk.core.param.device.ParamCloudDeleteTime;
import com.pw.sdk.core.param.device.ParamRename;
import com.pw.sdk.core.param.player.ParamPlayerBindDevice;
import com.pw.sdk.core.param.player.ParamPlayerConfig;
import com.pw.sdk.core.param.response.ResponseInt;
import com.pw.sdk.core.param.response.ResponseObject;
import com.pw.sdk.core.param.sys.ParamGetAlarmIndex;
import com.pw.sdk.core.model.PwModelServerInfo;
import com.pw.sdk.core.param.sys.ParamInit;
import com.pw.sdk.core.param.ParamCmd;
import com.pw.sdk.core.param.common.ParamDeviceStr;
import com.pw.sdk.core.param.sys.ParamLogin;
import com.pw.sdk.core.param.sys.ParamPlay;
import com.pw.sdk.core.param.sys.ParamPlayBack;
import com.pw.sdk.core.param.sys.ParamRecord;
import com.pw.sdk.core.param.sys.ParamStreamSetup;
import com.pw.sdk.core.param.sys.ParamRegister;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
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
        device.setMac(String.format("00112233%02X%02X", (deviceId >> 8) & 0xff, deviceId & 0xff));
        device.setServerCode(region == null ? "US" : region);
        device.setDeviceType("00000C1");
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
        media.clear();
        alarmRecords.clear();
        cameraSettings.clear();
        cloudPlans.clear();
        cloudUpload.clear();
        pushTokens.clear();
        wifiNetworks.clear();
        pairingMac = null;
        pairingOlderAp = false;
        pairingStatus = CAMERA_WAITING_FOR_WIFI;
        searchMode = 0;
        searchData = null;
        searchCallback = null;
        searchStarts = 0;
        bindData = null;
        issuedCodes.clear();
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

    // ---- accounts ----

    // result codes of the account calls, as the presenters read them
    static final int RESULT_OK = 0;
    static final int RESULT_UNKNOWN = 1;
    static final int RESULT_ACCOUNT_EXIST = 10000100;
    static final int RESULT_PASSWORD_ERROR = 10000104;
    static final int RESULT_VERIFY_CODE_ERROR = 10000300;
    static final int RESULT_ACCOUNT_LENGTH_ERROR = 20000208;
    static final int RESULT_PASSWORD_LENGTH_ERROR = 20000209;
    static final int EVENT_NEED_RELOGIN = 307;

    /** The verification codes the server has mailed, by account (one valid code each). */
    static final Map<String, String> issuedCodes = new HashMap<>();
    static int nextCode = 271828;

    /** The last verification code the server mailed to an account, as the user reads it. */
    public static synchronized String readMailedCode(String account) {
        return issuedCodes.get(account.toLowerCase());
    }

    /** The server ends the session and asks the app to sign in again. */
    public static void requireRelogin() {
        ICbSys cb = cbSys;
        if (cb != null) {
            cb.onEvent(EVENT_NEED_RELOGIN);
        }
    }

    static String key(String account) {
        return account == null ? "" : account.trim().toLowerCase();
    }

    static synchronized String issueCode(String account) {
        String code = String.valueOf(nextCode++ % 1000000);
        issuedCodes.put(key(account), code);
        return code;
    }

    /** Uses up the account's code when it matches; a wrong or missing code fails. */
    static synchronized boolean takeCode(String account, String code) {
        String issued = issuedCodes.get(key(account));
        if (issued == null || !issued.equals(code)) {
            return false;
        }
        issuedCodes.remove(key(account));
        return true;
    }

    static boolean passwordFits(String psw) {
        return psw != null && psw.length() >= 6 && psw.length() <= 18;
    }

    @Implementation
    protected static synchronized boolean nIsAccountExist(ParamRegister param) {
        return initialized && accounts.containsKey(key((String) field(param, "account")));
    }

    @Implementation
    protected static synchronized String nGetVerifyCode(ParamRegister param) {
        String account = (String) field(param, "account");
        if (!initialized || key(account).isEmpty()) {
            return null;
        }
        return issueCode(account);
    }

    @Implementation
    protected static synchronized int nSignup(ParamRegister param) {
        String account = key((String) field(param, "account"));
        String psw = (String) field(param, "psw");
        if (!initialized) {
            return RESULT_UNKNOWN;
        }
        if (accounts.containsKey(account)) {
            return RESULT_ACCOUNT_EXIST;
        }
        if (account.length() < 6) {
            return RESULT_ACCOUNT_LENGTH_ERROR;
        }
        if (!passwordFits(psw)) {
            return RESULT_PASSWORD_LENGTH_ERROR;
        }
        if (!takeCode(account, (String) field(param, "verifyCode"))) {
            return RESULT_VERIFY_CODE_ERROR;
        }
        addAccount(account, psw);
        return RESULT_OK;
    }

    @Implementation
    protected static synchronized int nResetPsw(ParamRegister param) {
        String account = key((String) field(param, "account"));
        String psw = (String) field(param, "psw");
        if (!initialized || !accounts.containsKey(account)) {
            return RESULT_UNKNOWN;
        }
        if (!passwordFits(psw)) {
            return RESULT_PASSWORD_LENGTH_ERROR;
        }
        if (!takeCode(account, (String) field(param, "verifyCode"))) {
            return RESULT_VERIFY_CODE_ERROR;
        }
        accounts.put(account, psw);
        return RESULT_OK;
    }

    /** The old password comes in the verifyCode field (ParamRegister.createModifyPswParam). */
    @Implementation
    protected static synchronized int nModifyPsw(ParamRegister param) {
        String account = key((String) field(param, "account"));
        String psw = (String) field(param, "psw");
        if (clientInfo == null || !key(clientInfo.getAccount()).equals(account) || !accounts.containsKey(account)) {
            return RESULT_UNKNOWN;
        }
        if (!accounts.get(account).equals(field(param, "verifyCode"))) {
            return RESULT_PASSWORD_ERROR;
        }
        if (!passwordFits(psw)) {
            return RESULT_PASSWORD_LENGTH_ERROR;
        }
        accounts.put(account, psw);
        return RESULT_OK;
    }

    @Implementation
    protected static synchronized String nGetAccountDeleteVerifyCode(ParamRegister param) {
        String account = key((String) field(param, "account"));
        if (clientInfo == null || !accounts.containsKey(account) || !accounts.get(account).equals(field(param, "psw"))) {
            return null;
        }
        return issueCode(account);
    }

    /**
     * Deletes the account on the server. Its cameras stay bound until the app deletes them one by
     * one (PresenterDeleteAccount), which the library's session, kept until the next sign-in, lets
     * it do.
     */
    @Implementation
    protected static synchronized int nDeleteAccount(ParamRegister param) {
        String account = key((String) field(param, "account"));
        if (clientInfo == null || !accounts.containsKey(account)) {
            return RESULT_UNKNOWN;
        }
        if (!accounts.get(account).equals(field(param, "psw"))) {
            return RESULT_PASSWORD_ERROR;
        }
        if (!takeCode(account, (String) field(param, "verifyCode"))) {
            return RESULT_VERIFY_CODE_ERROR;
        }
        accounts.remove(account);
        userIds.remove(account);
        return RESULT_OK;
    }

    /** Signs the session's account in again; fails when there is no session or the account is gone. */
    @Implementation
    protected static synchronized boolean nRelogin() {
        return clientInfo != null && accounts.containsKey(key(clientInfo.getAccount()));
    }

    /**
     * The generic command channel. The account server's region commands are answered here; each
     * country is served by its own region (isSameServer compares with the region the SDK runs in).
     */
    static boolean regionCommand(Object obj) {
        String cmd = ((ParamCmd) obj).getCmd();
        if ("isSameServer".equals(cmd) || "switchRegion".equals(cmd) || "switchRegionWithoutLogin".equals(cmd)) {
            String code = ((ParamDeviceStr) obj).getParamStr0();
            ICbSys cb;
            synchronized (ShadowPwNativeApi.class) {
                if (!initialized || code == null || code.isEmpty()) {
                    return false;
                }
                if ("isSameServer".equals(cmd)) {
                    return code.equalsIgnoreCase(region);
                }
                region = code;
                cb = cbSys;
            }
            if (cb != null) {
                cb.onEvent(EVENT_SERVER_DOMAIN, code.toLowerCase() + ".account.example");
            }
            return true;
        }
        return false;
    }


    // ---- devices and the device list ----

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

    @Implementation
    protected static synchronized boolean setStrmEncryptDefault(int deviceId) {
        return ownCamera(deviceId);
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

    // ---- binding cameras ----

    // bind events of the system callback, as PwSdk reads them
    static final int EVENT_BIND_BY_OTHER = 201;
    static final int EVENT_BIND_BY_SELF = 202;
    static final int EVENT_BIND_DEVICE_ID = 203;

    // states a camera reports while it takes the Wi-Fi it was given, as the bind screens read them
    static final int CAMERA_WAITING_FOR_WIFI = 0;
    static final int CAMERA_JOINED_WIFI = 1;
    static final int CAMERA_WIFI_PSW_ERR = 4;
    static final int CAMERA_NO_ROUTER = 5;

    /** The Wi-Fi networks in range of the phone and the camera (the host's routers): name to password. */
    static final Map<String, String> wifiNetworks = new LinkedHashMap<>();
    /** The camera in pairing mode next to the phone (its MAC as 12 hex digits), or null. */
    static String pairingMac;
    /** The pairing camera speaks the older AP bind only (its code says ap=1). */
    static boolean pairingOlderAp;
    /** Where the pairing camera stands with the Wi-Fi it was last given (CAMERA_*). */
    static int pairingStatus;
    /** The search and bind sessions: a stopped or released session delivers nothing more. */
    static int searchMode;
    static int searchSession;
    static ParamBind searchData;
    static OnLanSearchResult searchCallback;
    /** How many searches the app has started. */
    static int searchStarts;
    static int bindSession;
    static ParamBind bindData;

    /**
     * The text of the QR code printed on a camera, as this stand-in reads it:
     * {@code mac=<12 hex digits>&ap=2&wire=1} (ap 1 or 2: the camera pairs through its access point;
     * ap=1 is an older camera: it doesn't know the device-model request and takes the Wi-Fi
     * through the older bind, nXmBindInit/nXmBindStart).
     */
    public static String qrText(String mac) {
        return "mac=" + mac + "&ap=2&wire=1";
    }

    public static synchronized int searchStarts() {
        return searchStarts;
    }

    /** A router in range, with its password. */
    public static synchronized void addWifi(String ssid, String password) {
        wifiNetworks.put(ssid, password);
    }

    /** A reset camera in pairing mode next to the phone: it opens its access point and is on the LAN. */
    public static synchronized void placeCamera(String mac) {
        pairingMac = mac;
        pairingStatus = CAMERA_WAITING_FOR_WIFI;
    }

    static String plainMac(String mac) {
        return mac == null ? "" : mac.replace(":", "").toLowerCase();
    }

    static Integer cameraByMac(String mac) {
        for (Map.Entry<Integer, PwDevice> entry : cameras.entrySet()) {
            if (plainMac(entry.getValue().getMac()).equals(plainMac(mac))) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The pairing camera takes the Wi-Fi it was sent; once on the network it reaches the server,
     * which binds it to the signed-in account unless another account holds it. Asked without Wi-Fi
     * data, it tells how it fared with the Wi-Fi it was given last.
     */
    static synchronized int joinWifi(ParamBind data) {
        if (data == null || data.ssid == null) {
            return pairingStatus;
        }
        if (!wifiNetworks.containsKey(data.ssid)) {
            return pairingStatus = CAMERA_NO_ROUTER;
        }
        if (!wifiNetworks.get(data.ssid).equals(data.psw == null ? "" : data.psw)) {
            return pairingStatus = CAMERA_WIFI_PSW_ERR;
        }
        registerCamera(pairingMac);
        Integer id = cameraByMac(pairingMac);
        if (id != null) {
            // its signal there as its Wi-Fi scan tells it
            joinNetwork(id, data.ssid, Math.max(1, 5 - new ArrayList<>(wifiNetworks.keySet()).indexOf(data.ssid)));
        }
        return pairingStatus = CAMERA_JOINED_WIFI;
    }

    /** The server's side of a bind: the camera goes on the signed-in account if no one holds it. */
    static synchronized void registerCamera(String mac) {
        if (clientInfo == null || mac == null || cameraByMac(mac) != null) {
            return;
        }
        int id = 3001;
        while (cameras.containsKey(id)) {
            id++;
        }
        String plain = plainMac(mac);
        PwDevice device = addCamera(clientInfo.getAccount(), id, "IPC_" + plain.substring(Math.max(0, plain.length() - 4)), true);
        device.setMac(plain.toUpperCase());
    }

    static synchronized PwBindApDevice pairingDevice(int status) {
        PwBindApDevice device = new PwBindApDevice();
        device.setMacId(pairingMac);
        device.setApSsid("IPC_" + pairingMac);
        device.setBindVer(1);
        device.setBindStatus(status);
        device.setLang("");
        device.setIpcType("IPC");
        return device;
    }

    /** Writes a model's field the way the native library does. */
    static void setField(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a search or bind step on its own thread, as the native library does. */
    static void later(Runnable step) {
        new Thread(step, "stand-in-bind").start();
    }

    @Implementation
    protected static synchronized PwModQrInfo nGetBindQrInfo(String text) {
        Map<String, String> values = new HashMap<>();
        for (String part : (text == null ? "" : text).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                values.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        String mac = values.get("mac");
        if (mac == null || !mac.matches("[0-9A-Fa-f]{12}")) {
            return null;
        }
        PwModQrInfo info = new PwModQrInfo();
        info.setSzMac(mac);
        info.setUlMacLen(mac.length());
        info.setUlBeApSmart(Integer.parseInt(values.getOrDefault("ap", "0")));
        info.setUlBeWire(Integer.parseInt(values.getOrDefault("wire", "0")));
        // the camera whose code was scanned is the one next to the phone
        pairingMac = mac;
        pairingOlderAp = info.getUlBeApSmart() == 1;
        return info;
    }

    @Implementation
    protected static synchronized void nXmSearchInit(int mode) {
        searchMode = mode;
        searchSession++;
        searchData = null;
        searchCallback = null;
    }

    @Implementation
    protected static synchronized void nSetBindData(ParamBind data) {
        searchData = data;
    }

    @Implementation
    protected static synchronized void nSetLanSearchCallback(OnLanSearchResult callback) {
        searchCallback = callback;
    }

    @Implementation
    protected static synchronized void nXmSearchStop() {
        searchSession++;
    }

    @Implementation
    protected static synchronized void nXmSearchRelease() {
        searchSession++;
        searchCallback = null;
    }

    @Implementation
    protected static void nXmSearchStart() {
        final int session;
        final int mode;
        final OnLanSearchResult cb;
        final ParamBind data;
        synchronized (ShadowPwNativeApi.class) {
            searchStarts++;
            session = searchSession;
            mode = searchMode;
            cb = searchCallback;
            data = searchData;
        }
        if (cb == null) {
            return;
        }
        later(() -> {
            String mac;
            boolean older;
            List<String> ssids;
            synchronized (ShadowPwNativeApi.class) {
                if (session != searchSession) {
                    return;
                }
                mac = pairingMac;
                older = pairingOlderAp;
                ssids = new ArrayList<>(wifiNetworks.keySet());
            }
            if (mode == 1) {
                // LAN search: the camera on the phone's network answers
                if (mac != null) {
                    PwSearchedDevice device = new PwSearchedDevice();
                    setField(device, "mac", mac);
                    setField(device, "ip", "ipc.lan.example");
                    setField(device, "gateway", "gateway.lan.example");
                    setField(device, "productType", "IPC");
                    cb.onWireDeviceSearchResult(device);
                }
                cb.onSuc();
                return;
            }
            // the other searches talk to the camera's access point
            if (mac == null) {
                cb.onConnectFailed();
                return;
            }
            switch (mode) {
                case 3:
                    // the networks the camera sees (signal level 5 down), its own access point among them
                    int rssi = 6;
                    ssids.add("IPC_" + mac);
                    for (String ssid : ssids) {
                        PwModApWifi wifi = new PwModApWifi();
                        wifi.setSsid(ssid);
                        wifi.setRssi(Math.max(0, --rssi));
                        cb.onWifiSearchResult(wifi);
                    }
                    cb.onSuc();
                    break;
                case 5:
                    if (older) {
                        cb.onUnhandleCmd();
                        break;
                    }
                    cb.onGetDeviceModel(pairingDevice(joinWifi(data)));
                    break;
                case 6:
                    joinWifi(data);
                    cb.onSendBindFinish();
                    break;
                default:
                    cb.onSuc();
                    break;
            }
        });
    }

    /** The signed-in account's camera with this MAC, 0 while none, -1 when another account holds it. */
    @Implementation
    protected static synchronized int nCheckMacBindState(String mac) {
        Integer id = cameraByMac(mac);
        if (id == null || clientInfo == null) {
            return 0;
        }
        return clientInfo.getAccount().equalsIgnoreCase(cameraAccounts.get(id)) ? id : -1;
    }

    @Implementation
    protected static synchronized void nXmBindInit(int mode) {
        bindSession++;
        bindData = null;
    }

    @Implementation
    protected static synchronized void nXmBindSetData(ParamBind data) {
        bindData = data;
    }

    @Implementation
    protected static synchronized void nXmBindStop() {
        bindSession++;
    }

    @Implementation
    protected static synchronized void nXmBindRelease() {
        bindSession++;
    }

    @Implementation
    protected static void nXmBindStart() {
        final int session;
        final ParamBind data;
        synchronized (ShadowPwNativeApi.class) {
            session = bindSession;
            data = bindData;
        }
        if (data == null) {
            return;
        }
        later(() -> {
            int event;
            int deviceId = 0;
            synchronized (ShadowPwNativeApi.class) {
                if (session != bindSession || clientInfo == null) {
                    return;
                }
                String mac = data.lanMac != null ? data.lanMac : pairingMac;
                if (mac == null || !plainMac(mac).equals(plainMac(pairingMac))) {
                    return;
                }
                // a wired camera is on the network already; a wireless one needs the Wi-Fi first
                Integer held = cameraByMac(mac);
                if (held != null) {
                    event = clientInfo.getAccount().equalsIgnoreCase(cameraAccounts.get(held)) ? EVENT_BIND_BY_SELF : EVENT_BIND_BY_OTHER;
                } else if (data.lanMac != null || joinWifi(data) == CAMERA_JOINED_WIFI) {
                    registerCamera(mac);
                    deviceId = cameraByMac(mac);
                    event = EVENT_BIND_DEVICE_ID;
                } else {
                    // the camera never reaches the server: the bind runs out of time
                    return;
                }
            }
            ICbSys cb = cbSys;
            if (cb == null) {
                return;
            }
            if (event == EVENT_BIND_DEVICE_ID) {
                cb.onEvent(event, deviceId);
            } else {
                cb.onEvent(event);
            }
        });
    }

    // ---- live view, talk, PTZ, playback, panorama ----

    // events and errors of the media, union and pan-tilt callbacks, as PwSdk reads them
    static final int EVENT_STREAM_CONNECT = 400;
    static final int EVENT_PLAY_STOP = 403;
    static final int EVENT_STREAM_BPS = 404;
    static final int EVENT_UNION_STOP = 701;
    static final int EVENT_UNION_START = 702;
    static final int EVENT_UNION_SUC = 704;
    static final int EVENT_UNION_IMAGE = 706;
    static final int ERR_STREAM_DISCONNECT = 707;
    static final int EVENT_FIRST_FRAME = 40000002;
    static final int EVENT_STREAM_TIME = 40000003;
    static final int EVENT_STREAM_SECURITY = 40000004;
    static final int EVENT_PAN_TILT = 40000005;
    /** Frames of a panorama run (the union screen's 21-tile grid). */
    static final int UNION_IMAGES = 21;

    /**
     * What a stand-in camera holds of its media and what the app asked of it: its stream, the
     * player bound to it, talk, PTZ, preset points, siren and panorama (its settings: lights,
     * volume, time zone, TF card, are in CameraSettings). Tests read it, and set what a user can't.
     */
    public static class CameraMedia {
        public boolean streamSetup;
        /** 0 nothing, 1 live, 10 TF card playback, 11 cloud playback. */
        public int playing;
        public long playbackTime;
        public int definition = 1;
        public boolean audio = true;
        public int streamRotation;
        public int lensRotation = -1;
        public int boundPlayer;
        public int deltaX;
        public int deltaY;
        public int zoom;
        public String recordPath;
        public boolean talking;
        public int talkBytes;
        public int pan = 180;
        public int tilt = 45;
        public final List<PwModGPoint> ptzMoves = new ArrayList<>();
        public int ptzResets;
        public boolean moveTrack;
        public PwModPointInFrame unionGoto;
        public final ArrayList<PwModGuardCFG> guards = new ArrayList<>();
        public int sirens;
        public boolean unionRunning;
        public String unionPath;
    }

    static final Map<Integer, CameraMedia> media = new HashMap<>();

    public static synchronized CameraMedia media(int deviceId) {
        CameraMedia m = media.get(deviceId);
        if (m == null) {
            m = new CameraMedia();
            media.put(deviceId, m);
        }
        return m;
    }

    /** Writes a small picture or clip where the app asked for one, as the player does. */
    static boolean writeFile(String path, byte[] data) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A small JPEG frame (16x9) standing in for what the camera shows. */
    static byte[] frameBytes() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(16, 9, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** The stream answers: connected, secure, the first frame, its bit rate, time and the camera's pan/tilt. */
    static void streamStarted(int deviceId, long time) {
        ICbSys cb = cbSys;
        if (cb == null) {
            return;
        }
        CameraMedia m = media(deviceId);
        cb.onEvent(EVENT_STREAM_CONNECT);
        cb.onEvent(EVENT_STREAM_SECURITY, true);
        cb.onEvent(EVENT_FIRST_FRAME);
        cb.onEvent(EVENT_STREAM_BPS, 64 * 1024);
        cb.onEvent(EVENT_STREAM_TIME, time);
        cb.onEvent(EVENT_PAN_TILT, m.pan, m.tilt);
    }

    @Implementation
    protected static void nInitStreamHandler(ParamStreamSetup param) {
        media(param.getDeviceId()).streamSetup = true;
    }

    @Implementation
    protected static void nReleaseStreamHandler(ParamStreamSetup param) {
        CameraMedia m = media(param.getDeviceId());
        m.streamSetup = false;
        m.playing = 0;
    }

    @Implementation
    protected static boolean nClearMediaCache(ParamStreamSetup param) {
        return media(param.getDeviceId()).streamSetup;
    }

    @Implementation
    protected static boolean nStartPlay(ParamPlay param) {
        int deviceId = (Integer) field(param, "deviceId");
        boolean ok = reachable(deviceId) != null && media(deviceId).streamSetup;
        if (!ok) {
            ICbSys cb = cbSys;
            if (cb != null) {
                cb.onErr(ERR_STREAM_DISCONNECT);
            }
            return false;
        }
        synchronized (ShadowPwNativeApi.class) {
            media(deviceId).playing = 1;
        }
        streamStarted(deviceId, System.currentTimeMillis());
        return true;
    }

    @Implementation
    protected static boolean nStopPlay(ParamPlay param) {
        return stopStream((Integer) field(param, "deviceId"), 1);
    }

    static boolean stopStream(int deviceId, int kind) {
        synchronized (ShadowPwNativeApi.class) {
            CameraMedia m = media(deviceId);
            if (m.playing != kind) {
                return false;
            }
            m.playing = 0;
        }
        ICbSys cb = cbSys;
        if (cb != null) {
            cb.onEvent(EVENT_PLAY_STOP);
        }
        return true;
    }

    /**
     * Where playback from the time starts: the clip playing at that time (clips last a minute), or
     * the day's next clip in the store; -1 when there is none.
     */
    static synchronized long recordingFrom(int deviceId, long time, int store) {
        List<long[]> list = alarmRecords.get(deviceId);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(time);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        long from = -1;
        if (list != null) {
            for (long[] record : list) {
                if (record[store] == 1 && record[0] + 60000 > time && record[0] <= end.getTimeInMillis()
                        && (from < 0 || record[0] < from)) {
                    from = record[0];
                }
            }
        }
        return from < 0 ? -1 : Math.max(from, time);
    }

    /** Playback starts where the store holds a clip: TF needs the camera online with its card; cloud needs a plan. */
    static boolean startPlayBack(ParamPlayBack param, int kind, int store) {
        int deviceId = param.getDeviceId();
        long from;
        synchronized (ShadowPwNativeApi.class) {
            from = recordingFrom(deviceId, param.getStartTime(), store);
            boolean ok = from > 0 && media(deviceId).streamSetup
                    && (store == 2 ? reachable(deviceId) != null && hasTfCard(deviceId) : hasCloudPlan(deviceId));
            if (!ok) {
                return false;
            }
            media(deviceId).playing = kind;
            media(deviceId).playbackTime = from;
        }
        streamStarted(deviceId, from);
        return true;
    }

    @Implementation
    protected static boolean nStartTfPlayBack(ParamPlayBack param) {
        return startPlayBack(param, 10, 2);
    }

    @Implementation
    protected static boolean nStopTfPlayBack(ParamPlayBack param) {
        return stopStream(param.getDeviceId(), 10);
    }

    @Implementation
    protected static boolean nStartCloudPlayBack(ParamPlayBack param) {
        return startPlayBack(param, 11, 3);
    }

    @Implementation
    protected static boolean nStopCloudPlayBack(ParamPlayBack param) {
        return stopStream(param.getDeviceId(), 11);
    }

    // the player: the renderer is a host; the stand-in keeps which camera it shows and its zoom
    @Implementation
    protected static synchronized void nBindDevice(ParamPlayerBindDevice param) {
        media((Integer) field(param, "deviceId")).boundPlayer = (Integer) field(param, "surfaceCode");
    }

    @Implementation
    protected static synchronized void nUnbindDevice(ParamPlayerBindDevice param) {
        media((Integer) field(param, "deviceId")).boundPlayer = 0;
    }

    static synchronized CameraMedia shownOn(ParamPlayerConfig config) {
        int surface = (Integer) field(config, "surfaceCode");
        for (CameraMedia m : media.values()) {
            if (m.boundPlayer == surface && surface != 0) {
                return m;
            }
        }
        return null;
    }

    @Implementation
    protected static synchronized void nSetDeltaX(ParamPlayerConfig config) {
        CameraMedia m = shownOn(config);
        if (m != null) {
            m.deltaX += (Integer) field(config, "deltaX");
        }
    }

    @Implementation
    protected static synchronized void nSetDeltaY(ParamPlayerConfig config) {
        CameraMedia m = shownOn(config);
        if (m != null) {
            m.deltaY += (Integer) field(config, "deltaY");
        }
    }

    @Implementation
    protected static synchronized void nSetDeltaZoom(ParamPlayerConfig config) {
        CameraMedia m = shownOn(config);
        if (m != null) {
            m.zoom += (Integer) field(config, "zoomDelta");
        }
    }

    @Implementation
    protected static synchronized void nResetZoom(ParamPlayerConfig config) {
        CameraMedia m = shownOn(config);
        if (m != null) {
            m.zoom = 0;
            m.deltaX = 0;
            m.deltaY = 0;
        }
    }

    @Implementation
    protected static boolean nCapture(ParamRecord param) {
        int deviceId = (Integer) field(param, "deviceId");
        synchronized (ShadowPwNativeApi.class) {
            if (media(deviceId).playing == 0) {
                return false;
            }
        }
        return writeFile((String) field(param, "savePath"), frameBytes());
    }

    @Implementation
    protected static synchronized void nStartRecord(ParamRecord param) {
        CameraMedia m = media((Integer) field(param, "deviceId"));
        if (m.playing != 0) {
            m.recordPath = (String) field(param, "savePath");
        }
    }

    /** The clip's length in frames; 0 when nothing was being recorded. */
    @Implementation
    protected static synchronized int nStopRecord(ParamRecord param) {
        CameraMedia m = media((Integer) field(param, "deviceId"));
        String path = m.recordPath;
        m.recordPath = null;
        if (path == null) {
            return 0;
        }
        return writeFile(path, frameBytes()) ? 25 : 0;
    }

    /** The string commands of the generic channel that take no answer. */
    @Implementation
    protected static synchronized void nCmdSystemVoid(Object param) {
        String cmd = ((ParamCmd) param).getCmd();
        CameraMedia m = media(((ParamDeviceBase) param).getDeviceId());
        if ("setAudioEnable".equals(cmd)) {
            m.audio = (Boolean) field(param, "isAudioEnable");
        } else if ("setDefinition".equals(cmd)) {
            m.definition = (Integer) field(param, "paramInt0");
        } else if ("setStreamRotaion".equals(cmd)) {
            m.streamRotation = (Integer) field(param, "paramInt0");
        }
    }

    /**
     * The string commands of the generic channel that answer yes or no: the region commands,
     * talk and lens rotation; switchRegionByDevice moves the session to the server of one of the account's
     * cameras, which is then on the session's server.
     */
    @Implementation
    protected static synchronized boolean nCmdSystemBoolean(Object param) {
        String cmd = ((ParamCmd) param).getCmd();
        if ("isSameServer".equals(cmd) || "switchRegion".equals(cmd) || "switchRegionWithoutLogin".equals(cmd)) {
            return regionCommand(param);
        }
        int deviceId = ((ParamDeviceBase) param).getDeviceId();
        if ("switchRegionByDevice".equals(cmd)) {
            if (!ownCamera(deviceId)) {
                return false;
            }
            PwDevice camera = cameras.get(deviceId);
            region = camera.getServerCode();
            camera.setDifServer(false);
            return true;
        }
        if (reachable(deviceId) == null) {
            return false;
        }
        CameraMedia m = media(deviceId);
        if ("startTalk".equals(cmd)) {
            if (m.playing != 1) {
                return false;
            }
            m.talking = true;
            return true;
        } else if ("stopTalk".equals(cmd)) {
            boolean was = m.talking;
            m.talking = false;
            return was;
        } else if ("sendTalkData".equals(cmd)) {
            if (!m.talking) {
                return false;
            }
            m.talkBytes += ((ByteBuffer) ((ParamDeviceObj) param).getParamObj0()).capacity();
            return true;
        } else if ("setLensRotaion".equals(cmd)) {
            if (!cameras.get(deviceId).isSupportRotate()) {
                return false;
            }
            m.lensRotation = (Integer) field(param, "rangeMask");
            return true;
        }
        return false;
    }

    @Implementation
    protected static synchronized boolean nGgetTalkState(int deviceId) {
        return media(deviceId).talking;
    }

    /** Moves the camera; the stream reports the new pan/tilt (pan 0..360, tilt 0..90). */
    static void panTiltMoved(int deviceId) {
        int pan;
        int tilt;
        synchronized (ShadowPwNativeApi.class) {
            pan = media(deviceId).pan;
            tilt = media(deviceId).tilt;
        }
        ICbSys cb = cbSys;
        if (cb != null) {
            cb.onEvent(EVENT_PAN_TILT, pan, tilt);
        }
    }

    @Implementation
    protected static boolean ptzMove(int deviceId, PwModGPoint point) {
        synchronized (ShadowPwNativeApi.class) {
            if (reachable(deviceId) == null || !(cameras.get(deviceId).isPan() || cameras.get(deviceId).isTilt())) {
                return false;
            }
            CameraMedia m = media(deviceId);
            m.ptzMoves.add(point);
            m.pan = ((m.pan + point.getmX()) % 360 + 360) % 360;
            m.tilt = Math.max(0, Math.min(90, m.tilt + point.getmY()));
        }
        panTiltMoved(deviceId);
        return true;
    }

    @Implementation
    protected static boolean ptzReset(int deviceId) {
        synchronized (ShadowPwNativeApi.class) {
            if (reachable(deviceId) == null || !(cameras.get(deviceId).isPan() || cameras.get(deviceId).isTilt())) {
                return false;
            }
            CameraMedia m = media(deviceId);
            m.ptzResets++;
            m.pan = 180;
            m.tilt = 45;
        }
        panTiltMoved(deviceId);
        return true;
    }

    @Implementation
    protected static synchronized boolean setPtzMoveTrack(int deviceId, boolean open) {
        if (reachable(deviceId) == null || !cameras.get(deviceId).isSupportMoveTrack()) {
            return false;
        }
        media(deviceId).moveTrack = open;
        return true;
    }

    @Implementation
    protected static synchronized boolean nGetPtzMoveTrack(int deviceId) {
        return media(deviceId).moveTrack;
    }

    /** Turns the camera to the point tapped on its panorama: x across the picture is the pan. */
    @Implementation
    protected static boolean unionPtzGoto(int deviceId, PwModPointInFrame frame) {
        synchronized (ShadowPwNativeApi.class) {
            if (reachable(deviceId) == null || media(deviceId).unionPath == null) {
                return false;
            }
            CameraMedia m = media(deviceId);
            m.unionGoto = frame;
            int width = frame.getmImage().getmWid();
            int height = frame.getmImage().getmHei();
            if (width > 0 && height > 0) {
                m.pan = frame.getmPoint().getmX() * 360 / width;
                m.tilt = frame.getmPoint().getmY() * 90 / height;
            }
        }
        panTiltMoved(deviceId);
        return true;
    }

    @Implementation
    protected static synchronized PwModPtzGuard nGetPtzGuard(int deviceId) {
        if (reachable(deviceId) == null) {
            return null;
        }
        CameraMedia m = media(deviceId);
        return new PwModPtzGuard(!m.guards.isEmpty(), m.guards.size(), new ArrayList<>(m.guards));
    }

    /** A camera keeps up to three preset points, each under its own name. */
    @Implementation
    protected static synchronized boolean addPtzGuard(int deviceId, PwModGuardCFG guard) {
        if (reachable(deviceId) == null) {
            return false;
        }
        CameraMedia m = media(deviceId);
        if (m.guards.size() >= 3) {
            return false;
        }
        for (PwModGuardCFG g : m.guards) {
            if (g.getmName().equals(guard.getmName())) {
                return false;
            }
        }
        m.guards.add(guard);
        return true;
    }

    @Implementation
    protected static synchronized boolean delPtzGuard(int deviceId, String name) {
        if (reachable(deviceId) == null) {
            return false;
        }
        return media(deviceId).guards.removeIf(g -> g.getmName().equals(name));
    }

    @Implementation
    protected static synchronized boolean sendDeviceAlarm(int deviceId, String time) {
        if (reachable(deviceId) == null) {
            return false;
        }
        media(deviceId).sirens++;
        return true;
    }

    /** Starts a panorama run: the camera sends its 21 frames into the folder, then the stitched picture. */
    @Implementation
    protected static boolean nStartUnion(int deviceId, String dir) {
        synchronized (ShadowPwNativeApi.class) {
            if (reachable(deviceId) == null || !cameras.get(deviceId).isSupportUnion() || media(deviceId).unionRunning) {
                return false;
            }
            media(deviceId).unionRunning = true;
        }
        ICbSys cb = cbSys;
        new Thread(() -> {
            if (cb == null) {
                return;
            }
            cb.onEvent(EVENT_UNION_START);
            for (int i = 1; i <= UNION_IMAGES; i++) {
                synchronized (ShadowPwNativeApi.class) {
                    if (!media(deviceId).unionRunning) {
                        cb.onEvent(EVENT_UNION_STOP);
                        return;
                    }
                }
                writeFile(dir + "/" + i + ".jpg", frameBytes());
                cb.onEvent(EVENT_UNION_IMAGE, i);
            }
            String path = dir + "/union.jpg";
            writeFile(path, frameBytes());
            synchronized (ShadowPwNativeApi.class) {
                media(deviceId).unionPath = path;
                media(deviceId).unionRunning = false;
            }
            // a finished run reports success alone: the stop event tells of a run stopped before its end
            cb.onEvent(EVENT_UNION_SUC);
        }, "StandInUnion").start();
        return true;
    }

    @Implementation
    protected static synchronized boolean nStopUnion(int deviceId) {
        boolean was = media(deviceId).unionRunning;
        media(deviceId).unionRunning = false;
        return was;
    }

    @Implementation
    protected static synchronized PwDeviceUnion nGetUnion(int deviceId) {
        PwDeviceUnion union = new PwDeviceUnion();
        union.setDeviceId(deviceId);
        union.setPath(media(deviceId).unionPath);
        if (union.getPath() != null) {
            union.setSize(new PwDeviceUnionSize(16, 9));
        }
        return union;
    }

    // ---- alarm indexes ----

    /**
     * The cameras' alarm records, the one store of the TF and the cloud indexes: per camera,
     * {time in ms, alarm type flags, on TF (1/0), on cloud (1/0)}.
     */
    static final Map<Integer, List<long[]>> alarmRecords = new HashMap<>();

    /**
     * Gives a camera a recording: an alarm of the given type (ConstantSupportAlarmType flags) at
     * the given time, its clip kept on the TF card and/or in the cloud.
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
     * The day's index of a store's recordings (2: TF card, 3: cloud): 8640 cells of 10 s from local
     * midnight; a cell with a clip has bit 0x80 and the alarm type bits. Null when the camera
     * can't be asked: not on the signed-in account, or (for the TF card) offline; the TF index is
     * empty while the camera has no card.
     */
    static synchronized PwModAlarmIndex recordIndex(int deviceId, long time, int store) {
        if (store == 2 ? reachable(deviceId) == null : !ownCamera(deviceId)) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        byte[] cells = new byte[8640];
        List<long[]> list = alarmRecords.get(deviceId);
        if (list != null && (store != 2 || hasTfCard(deviceId))) {
            for (long[] record : list) {
                long cell = (record[0] - day.getTimeInMillis()) / 10000;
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
        return recordIndex((Integer) field(param, "deviceId"), (Long) field(param, "searchTime"), 2);
    }

    /** The day's cloud index, from the camera's alarm records kept in the cloud. */
    @Implementation
    protected static PwModAlarmIndex nGetIpcCloudAlarmIndex(ParamGetAlarmIndex param) {
        return recordIndex((Integer) field(param, "deviceId"), (Long) field(param, "searchTime"), 3);
    }

    // ---- device settings ----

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
        /** The firmware it runs, and the Wi-Fi network it is on ("" none) with its signal there (0 none to 5). */
        public String firmware = "V1.2.3";
        public String network = "";
        public int signal;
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

    static synchronized boolean hasTfCard(int deviceId) {
        return settings(deviceId).tf.getmStatus() != ConstantSupportTfState.XMN_TF_ST_NOCARD;
    }

    /** The vendor published a newer firmware for the camera. */
    public static synchronized void publishFirmware(int deviceId, String version) {
        settings(deviceId).newFirmware = version;
    }

    /** The camera joins this Wi-Fi network, its signal there this strong (1 to 5). */
    public static synchronized void joinNetwork(int deviceId, String ssid, int signal) {
        settings(deviceId).network = ssid;
        settings(deviceId).signal = signal;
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
        if (s == null || led == null || !cameras.get(deviceId).isSupportLampW()) {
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
        if (s == null || led == null || !cameras.get(deviceId).isSupportLampD()) {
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
        CameraSettings s = reachable(deviceId);
        if (s == null) {
            return null;
        }
        PwModDevWifiInfo info = new PwModDevWifiInfo();
        info.setmSsid(s.network);
        info.setmUuid(cameras.get(deviceId).getMac());
        info.setmDeviceIP("192.168.1." + (deviceId & 0xff));
        info.setmVersion(s.firmware);
        info.setmWifiIntensity(s.signal);
        return info;
    }

    /** The newer firmware the camera may take, or "" when it runs the newest. */
    @Implementation
    protected static synchronized String nGetFirmwareInfo(int deviceId) {
        CameraSettings s = reachable(deviceId);
        return s == null ? "" : s.newFirmware;
    }

    /** The camera installs the offered firmware and runs it from then on. */
    @Implementation
    protected static synchronized boolean startupdate(int deviceId) {
        CameraSettings s = reachable(deviceId);
        if (s == null || s.newFirmware.isEmpty()) {
            return false;
        }
        s.firmware = s.newFirmware;
        s.newFirmware = "";
        return true;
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


    // ---- cloud orders ----

    /** Cloud plans bought for cameras (billing): days left, negative for no end. None by default. */
    static final Map<Integer, Integer> cloudPlans = new HashMap<>();
    /** The cameras' cloud upload switch. */
    static final Map<Integer, Boolean> cloudUpload = new HashMap<>();

    /** Billing's answer for a camera: only a test gives a camera a plan (days left, negative: no end). */
    public static synchronized void giveCloudPlan(int deviceId, int days) {
        cloudPlans.put(deviceId, days);
    }

    static synchronized boolean hasCloudPlan(int deviceId) {
        Integer days = cloudPlans.get(deviceId);
        return days != null && days != 0;
    }

    public static synchronized boolean isCloudUploadOn(int deviceId) {
        return Boolean.TRUE.equals(cloudUpload.get(deviceId));
    }

    /** The camera's recordings kept in the cloud (alarm records with their clip on the cloud). */
    public static synchronized int cloudRecordCount(int deviceId) {
        int count = 0;
        List<long[]> list = alarmRecords.get(deviceId);
        if (list != null) {
            for (long[] record : list) {
                count += (int) record[3];
            }
        }
        return count;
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
        if (!ownCamera(deviceId) || !cameras.get(deviceId).isOnline() || (enable && !hasCloudPlan(deviceId))) {
            return false;
        }
        cloudUpload.put(deviceId, enable);
        return true;
    }

    @Implementation
    protected static synchronized boolean deleteCloudFile(int deviceId, ParamCloudDeleteTime time) {
        if (!ownCamera(deviceId)) {
            return false;
        }
        List<long[]> list = alarmRecords.get(deviceId);
        if (list != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(time.year, time.month - 1, time.day, time.startHour, time.startMinute, time.startSecond);
            long from = c.getTimeInMillis();
            c.set(time.year, time.month - 1, time.day, time.endHour, time.endMinute, time.endSecond);
            long to = c.getTimeInMillis() + 999;
            for (long[] record : list) {
                if (record[0] >= from && record[0] <= to) {
                    record[3] = 0;
                }
            }
        }
        return true;
    }


    /** The web pages' account name: the signed-in account. */
    @Implementation
    protected static synchronized String nGetPrefixAccount() {
        return clientInfo == null ? null : clientInfo.getAccount();
    }

    /** The camera's model as the server keeps it (type code prefix and model): its device type. */
    @Implementation
    protected static synchronized String nGetDeviceModel(int deviceId) {
        PwDevice device = cameras.get(deviceId);
        return device == null ? null : device.getDeviceType();
    }

    @Implementation
    protected static synchronized String nGetDeviceServerCode(int deviceId) {
        PwDevice device = cameras.get(deviceId);
        return device == null ? null : device.getServerCode();
    }

    // ---- push tokens ----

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
