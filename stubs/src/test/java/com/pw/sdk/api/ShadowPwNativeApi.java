package com.pw.sdk.api;

import com.pw.sdk.core.cb.ICbSys;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.param.sys.ParamInit;
import com.pw.sdk.core.param.ParamCmd;
import com.pw.sdk.core.param.common.ParamDeviceStr;
import com.pw.sdk.core.param.sys.ParamLogin;
import com.pw.sdk.core.param.sys.ParamRegister;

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

    /** Deletes the account with the cameras on it; the session ends. */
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
        cameras.keySet().removeIf(id -> account.equals(cameraAccounts.get(id)));
        cameraAccounts.values().removeIf(account::equals);
        clientInfo = null;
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
    @Implementation
    protected static boolean nCmdSystemBoolean(Object obj) {
        if (!(obj instanceof ParamCmd)) {
            return false;
        }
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
