package com.pw.sdk.api;

import com.pw.sdk.core.cb.ICbSys;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.cb.OnLanSearchResult;
import com.pw.sdk.core.model.PwBindApDevice;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModApWifi;
import com.pw.sdk.core.model.PwModQrInfo;
import com.pw.sdk.core.model.PwSearchedDevice;
import com.pw.sdk.core.param.bind.ParamBind;
import com.pw.sdk.core.param.device.ParamRename;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.param.sys.ParamInit;
import com.pw.sdk.core.param.sys.ParamLogin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
        wifiNetworks.clear();
        pairingMac = null;
        searchMode = 0;
        searchData = null;
        searchCallback = null;
        bindData = null;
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
    /** The search and bind sessions: a stopped or released session delivers nothing more. */
    static int searchMode;
    static int searchSession;
    static ParamBind searchData;
    static OnLanSearchResult searchCallback;
    static int bindSession;
    static ParamBind bindData;

    /**
     * The text of the QR code printed on a camera, as this stand-in reads it:
     * {@code mac=<12 hex digits>&ap=2&wire=1} (ap 1 or 2: the camera pairs through its access point).
     */
    public static String qrText(String mac) {
        return "mac=" + mac + "&ap=2&wire=1";
    }

    /** A router in range, with its password. */
    public static synchronized void addWifi(String ssid, String password) {
        wifiNetworks.put(ssid, password);
    }

    /** A reset camera in pairing mode next to the phone: it opens its access point and is on the LAN. */
    public static synchronized void placeCamera(String mac) {
        pairingMac = mac;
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
     * which binds it to the signed-in account unless another account holds it.
     */
    static synchronized int joinWifi(ParamBind data) {
        if (data == null || data.ssid == null) {
            return CAMERA_WAITING_FOR_WIFI;
        }
        if (!wifiNetworks.containsKey(data.ssid)) {
            return CAMERA_NO_ROUTER;
        }
        if (!wifiNetworks.get(data.ssid).equals(data.psw == null ? "" : data.psw)) {
            return CAMERA_WIFI_PSW_ERR;
        }
        registerCamera(pairingMac);
        return CAMERA_JOINED_WIFI;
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
        device.setMac(plain.replaceAll("(..)(?!$)", "$1:"));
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
            List<String> ssids;
            synchronized (ShadowPwNativeApi.class) {
                if (session != searchSession) {
                    return;
                }
                mac = pairingMac;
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

    @Implementation
    protected static synchronized int nRename(ParamRename param) {
        PwDevice device = cameras.get(param.getDeviceId());
        if (device == null || clientInfo == null
                || !clientInfo.getAccount().equalsIgnoreCase(cameraAccounts.get(param.getDeviceId()))) {
            return -1;
        }
        device.setDeviceName(param.getName());
        return 0;
    }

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
