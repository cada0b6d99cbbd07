package com.nordaren.core.sys;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Time;

import com.nordaren.core.event.XmSysEventDistributor;
import com.nordaren.core.exception.XmLoginAccountException;
import com.nordaren.core.exception.XmLoginNetworkException;
import com.nordaren.core.exception.XmLoginServerException;
import com.nordaren.core.log.Logger;
import com.nordaren.core.log.XmLoggerConfiger;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmAlarmFile;
import com.nordaren.core.model.XmAllNetTfIndexFile;
import com.nordaren.core.model.XmBaseStation;
import com.nordaren.core.model.XmBaseStationBindInfo;
import com.nordaren.core.model.XmBaseStationBindResult;
import com.nordaren.core.model.XmBaseStationControl;
import com.nordaren.core.model.XmBaseStationLowPowerState;
import com.nordaren.core.model.XmBaseStationReleaseChannelReq;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmCloudCredentialInfo;
import com.nordaren.core.model.XmCloudInfo;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmDeviceBriefInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmIotBindState;
import com.nordaren.core.model.XmIotControlModel;
import com.nordaren.core.model.XmIotDevice;
import com.nordaren.core.model.XmIotTimerSchedule;
import com.nordaren.core.model.XmIotTimerScheduleList;
import com.nordaren.core.model.XmIotUpgrade;
import com.nordaren.core.model.XmIotWakeupSchedule;
import com.nordaren.core.model.XmMgrBaseConnect;
import com.nordaren.core.model.XmNetTfIndexFileInfo;
import com.nordaren.core.model.XmNetTypeInfo;
import com.nordaren.core.model.XmPanoEx;
import com.nordaren.core.model.XmParamPushToken;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmRtspSetting;
import com.nordaren.core.model.XmSharedUserInfo;
import com.nordaren.core.model.XmShmTime;
import com.nordaren.core.model.xmAddUserREQ;
import com.nordaren.core.model.xmCode;
import com.nordaren.core.model.xmDeleteAccount;
import com.nordaren.core.model.xmDeviceSocketState;
import com.nordaren.core.model.xmIotTimeSchedule;
import com.nordaren.core.model.xmVerifyAccountREQ;
import com.nordaren.core.model.xmVerifycodeREQ;
import com.nordaren.core.payload.StringPayloadUtil;
import com.nordaren.core.play.XmFilePlayController;
import com.nordaren.core.play.XmPTZPlayController;
import com.nordaren.core.play.XmPlaybackController;
import com.nordaren.core.play.XmRealplayController;
import com.nordaren.core.prefs.SpUtils;
import com.nordaren.core.sysInterface.IXmAccountManager;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.IXmExtraBinderManager;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.IXmPTZPlayCtrl;
import com.nordaren.core.sysInterface.IXmPlaybackCameraCtrl;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.sysInterface.IXmSysEventDistributor;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.IXmTalkManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the vendor's native camera core (the SDK's XmSystem) and the servers it reaches:
 * the account server and the regional device servers. It keeps in memory the accounts (signed up
 * in the app, or added by a test with addAccount) with the hash of their passwords, the
 * verification codes it has issued (one per account, good once; a test reads one with issuedCode,
 * as a user reads the mail it came in), the cameras on the accounts (added by a test with
 * addCamera, as only binding a real camera would: see Camera), the account signed in, the country
 * and server code chosen at init, and the last error. Its answers come back on the main thread,
 * some time after the call, as from a server; the system events they cause (inited, signed in,
 * signed out, password changed, a camera added, on or off line) go to the event distributor
 * first. A test ends the session with endSession, as the server does when the account signs in
 * elsewhere.
 *
 * The signed-in account sees the cameras it owns and those shared with it: it may list, find,
 * ask, share (with another account the server knows) and delete them. A camera that is off line
 * doesn't answer (the request times out, errCode 15000); one the account doesn't see is "not
 * found" (errCode 50001). A device in pairing mode that a test places next to the phone
 * (PairingDevice) is bound as the bind calls find it (BinderManager, ExtraBinderManager, the IoT
 * and base station calls here). A camera's cloud plan (see Camera) is read from the camera or the
 * servers. Signing in connects the manager server, which sends the upgrades offered to the
 * account's cameras; a test stops and restarts that server with setManagerServerUp, as only an
 * outage would: the connection is lost and signing in to it again times out while it is down.
 * Nothing else is held yet, so every call about what isn't answers as a server without the thing
 * asked would: "not found", an empty list, null or false.
 */
public class PlayerSystem implements IXmSystem {

    /** Request ids (errId) of the errors answered here. */
    static final int REQ_INIT = 1;
    static final int REQ_LOGIN = 2;
    static final int REQ_MODIFY_PSW = 3;
    static final int REQ_REGISTER = 4;
    static final int REQ_DELETE_ACCOUNT = 5;
    /** Error codes (errCode) the app tells apart. */
    static final int ERR_ACCOUNT_NOT_EXIST = 102;
    /** Signing up an account that exists (no screen tells it apart from other failures). */
    static final int ERR_ACCOUNT_EXISTS = 103;
    static final int ERR_PASSWORD_WRONG = 104;
    static final int ERR_VERIFY_CODE_WRONG = 801;
    static final int ERR_NOT_FOUND = 50001;
    static final int ERR_NOT_LOGIN = 5000010;
    static final int ERR_NO_PERMISSION = 40002;
    static final int ERR_TIMEOUT = 15000;
    static final int ERR_DEVICE_OFFLINE = 12005;
    /** The system events about cameras (XmSysEventDistributor's ids); the data is the camera id, or the XmDevice added. */
    static final int EVENT_CAMERA_ONLINE = 1002;
    static final int EVENT_CAMERA_OFFLINE = 1003;
    static final int EVENT_CAMERA_ADD = 20015;
    static final int EVENT_CAMERA_RENAME = 20013;
    /** A base station's type and its battery cameras' (XmDevice.BASE_STATION, BASE_STATION_LOW_POWER). */
    private static final int TYPE_BASE_STATION = 10;
    private static final int TYPE_LOW_POWER = 11;
    /** A camera taken off the account (the data is its id). */
    static final int EVENT_CAMERA_DELETE = 20014;
    /** An alarm (the data is the XmAlarm); an alarm picture's download: progress (percent), done, failed. */
    static final int EVENT_CAMERA_ALARM = 1004;
    static final int EVENT_ALARM_DOWN_POS = 1005;
    static final int EVENT_ALARM_DOWN_SUC = 1006;
    static final int EVENT_ALARM_DOWN_FAIL = 1007;
    /** A camera's index of the recordings of a day is in (the data is the XmNetTfIndexFileInfo). */
    static final int EVENT_TF_INDEX = 1017;
    /** A camera's firmware offer (the XmInvite), and its upgrade reports (the XmInviteUpgradeAck). */
    static final int EVENT_CAMERA_INVITE = 1008;
    static final int EVENT_UPGRADE_ACK = 1009;
    /** The name and user id of the account of local mode (no account server). */
    static final String LOCAL_ACCOUNT = "local";

    /** The server code of the country chosen: China's server, and the one for everyone else. */
    private static final String SERVER_CHINA = "sh";
    private static final String SERVER_OTHERS = "us";

    /** The account server: password hashes, user ids and issued codes by account name (as StringPayloadUtil keeps it). */
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, Integer> userIds = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();
    /** The device servers: the cameras by id, in the order they were bound. */
    private static final Map<Integer, Camera> cameras = new LinkedHashMap<>();
    private static int lastCameraId = 100000;
    /** Whether the manager server answers. */
    private static volatile boolean mgrServerUp = true;
    /** The alarm records the device servers have numbered. */
    private static int lastRecordId;
    /** The push tokens the account server sends each account's alarms to ("type:token"). */
    private static final Map<String, String> pushTokens = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final XmLoggerConfiger loggerConfiger = new XmLoggerConfiger();
    private final Logger logger = new Logger("XmSystem", loggerConfiger);
    private final XmSysEventDistributor eventDistributor = new XmSysEventDistributor(new Logger("XmSysEvent", loggerConfiger));
    private final Map<Integer, InfoManager> infoManagers = new HashMap<>();
    private final BinderManager binderManager = new BinderManager(this);
    private final ExtraBinderManager extraBinderManager = new ExtraBinderManager(this);
    private final AccountManager accountManager = new AccountManager(this);
    private final IotManager iotManager = new IotManager(this);
    private final List<OnXmMgrConnectStateChangeListener> mgrListeners = new ArrayList<>();
    private final List<OnXmMgrConnectStateChangeListener> iotMgrListeners = new ArrayList<>();

    private volatile boolean inited;
    private volatile boolean iotInited;
    private volatile String countryCode = "";
    private volatile String serverCode = "";
    private volatile int serverCodeConfigType;
    private volatile XmAccount curAccount;
    private volatile XmErrInfo lastErr = new XmErrInfo();
    private volatile boolean playBySanWangTong;
    private volatile boolean mgrConnected;
    private volatile Context appContext;
    private final Map<Integer, TalkManager> talkManagers = new HashMap<>();

    private XmRealplayController realplayController;
    private XmPlaybackController playbackController;
    private XmFilePlayController filePlayController;
    private XmPTZPlayController ptzPlayController;

    PlayerSystem() {
    }

    /** Registers an account on the stand-in account server, as signing up would. */
    public static void addAccount(String account, String password) {
        register(account, HashUtil.hash(password));
    }

    static synchronized void register(String account, String passwordHash) {
        String name = StringPayloadUtil.buildPayload(account);
        passwords.put(name, passwordHash);
        if (!userIds.containsKey(name)) {
            userIds.put(name, 10000 + userIds.size() + 1);
        }
    }

    /** The hash of the account's password, or null when there is no such account. */
    static synchronized String passwordOf(String account) {
        return passwords.get(StringPayloadUtil.buildPayload(account));
    }

    static synchronized void setPassword(String account, String password) {
        passwords.put(StringPayloadUtil.buildPayload(account), HashUtil.hash(password));
    }

    /** A new verification code for the account, replacing the one issued before. */
    static synchronized String issueCode(String account) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        codes.put(StringPayloadUtil.buildPayload(account), code);
        return code;
    }

    /** The verification code issued to the account and not used yet, or null: what its mail says. */
    public static synchronized String issuedCode(String account) {
        return codes.get(StringPayloadUtil.buildPayload(account));
    }

    /** Uses up the account's code when it is the one given; false when it is not. */
    static synchronized boolean useCode(String account, String code) {
        String name = StringPayloadUtil.buildPayload(account);
        if (code == null || !code.equals(codes.get(name))) {
            return false;
        }
        codes.remove(name);
        return true;
    }

    /** The server ends the session of the account signed in: the SDK is signed out and sends the logged-out event. */
    public static void endSession() {
        final PlayerSystem system = (PlayerSystem) XmSystemManager.getSystem();
        system.answer(() -> {
            XmAccount account = system.curAccount;
            if (account != null) {
                system.curAccount = null;
                system.mgrConnected = false;
                system.postEvent(XmSysEventDistributor.ID_LogoutEvent, ERR_NOT_LOGIN + ":" + account.getmUsername());
            }
        });
    }

    /**
     * Binds a new camera (online, firmware Camera.DEFAULT_VERSION) to a known account, as binding
     * a real camera would; the account's app, when signed in, is told of it.
     */
    public static Camera addCamera(String account, String name) {
        return addDevice(account, name, 0);
    }

    /**
     * Binds a new IoT device of this kind (XmDevice.IOT_SMART_SOCKET or IOT_SMART_LAMP; online,
     * switched off) to a known account, as binding a real one would; see IotManager.
     */
    public static Camera addIotDevice(String account, String name, int iotType) {
        return addDevice(account, name, iotType);
    }

    private static Camera addDevice(String account, String name, int iotType) {
        String owner = StringPayloadUtil.buildPayload(account);
        Camera camera;
        synchronized (PlayerSystem.class) {
            if (!passwords.containsKey(owner)) {
                throw new IllegalArgumentException("no account " + account);
            }
            camera = new Camera(++lastCameraId, owner, name).setIotType(iotType);
            cameras.put(camera.id, camera);
        }
        announce(camera);
        return camera;
    }

    /** Tells the owner's app, when signed in, of a camera bound to the account. */
    private static void announce(Camera camera) {
        PlayerSystem system = (PlayerSystem) XmSystemManager.getSystem();
        XmAccount signedIn = system.curAccount;
        if (signedIn != null && camera.owner.equals(signedIn.getmUsername())) {
            system.postEvent(EVENT_CAMERA_ADD, camera.toDevice(camera.owner, system.serverCode));
        }
    }

    /** A camera the servers know, by its MAC, or null. */
    public static synchronized Camera cameraByUuid(String uuid) {
        for (Camera camera : cameras.values()) {
            if (camera.uuid.equalsIgnoreCase(uuid)) {
                return camera;
            }
        }
        return null;
    }

    /**
     * The servers' side of a bind: a device in pairing mode has reached them. Held by no one, it
     * is bound to the account signed in and the app is told of the new camera; held by this
     * account it is "added by self", by another account "added by other" (with that account).
     */
    void bindPairing(PairingDevice device, com.nordaren.core.sysInterface.OnXmBindListener listener) {
        XmAccount account = curAccount;
        if (account == null || account.isLocal()) {
            return;
        }
        Camera camera;
        synchronized (PlayerSystem.class) {
            Camera held = cameraByUuid(device.mac);
            if (held != null) {
                if (held.isOwner(account.getmUsername())) {
                    // a camera of the account reset and paired again: it is back on line
                    held.setOnline(true);
                    listener.addedBySelf(held.uuid, held.getName());
                } else {
                    listener.addedByOther(held.uuid, held.owner);
                }
                return;
            }
            camera = newCamera(device, account.getmUsername());
        }
        device.linkState = 1;
        announce(camera);
        listener.addedSuccess(camera.toDevice(account.getmUsername(), serverCode));
    }

    /** Binds a device that reached the servers to the owner's account, under its own MAC. */
    private static synchronized Camera newCamera(PairingDevice device, String owner) {
        Camera camera = new Camera(++lastCameraId, device.mac, owner, device.defaultName());
        camera.setDevPara(device.getDevPara()).setVersion(device.getVersion());
        camera.setIotType(device.iotType);
        cameras.put(camera.id, camera);
        return camera;
    }

    /**
     * The manager server stops or starts again; when it stops, the app signed in through it loses
     * its connection to it (its listeners are told).
     */
    public static void setManagerServerUp(boolean up) {
        mgrServerUp = up;
        PlayerSystem system = (PlayerSystem) XmSystemManager.getSystem();
        if (!up && system.mgrConnected) {
            system.setMgrConnected(false);
        }
    }

    static synchronized int nextRecordId() {
        return ++lastRecordId;
    }

    /** The camera was renamed: the apps of the accounts that see it are told. */
    void renamed(Camera camera) {
        postEvent(EVENT_CAMERA_RENAME, new com.nordaren.core.model.XmRenameDev(camera.id, camera.getName()));
    }

    /** The servers send a camera's alarm to the app signed in to an account that sees the camera. */
    void alarmRaised(Camera camera, final XmAlarm alarm) {
        final XmAccount account = curAccount;
        if (account == null || cameraOnAccount(camera.id) == null) {
            return;
        }
        alarm.setmClientId(account.getmUserId());
        answer(() -> postEvent(EVENT_CAMERA_ALARM, alarm));
    }

    /** A camera the servers know, by id, or null. */
    public static synchronized Camera camera(int id) {
        return cameras.get(id);
    }

    static synchronized Integer userIdOf(String account) {
        return userIds.get(StringPayloadUtil.buildPayload(account));
    }

    /** The cameras an account owns or is shared, in the order bound. */
    static synchronized List<Camera> camerasOf(String account) {
        List<Camera> list = new ArrayList<>();
        for (Camera camera : cameras.values()) {
            if (camera.isOwner(account) || camera.isSharedWith(account)) {
                list.add(camera);
            }
        }
        return list;
    }

    /** The camera, when the signed-in account owns it or is shared it; else null. */
    Camera cameraOnAccount(int devId) {
        XmAccount account = curAccount;
        Camera camera = camera(devId);
        if (account == null || camera == null) {
            return null;
        }
        String name = account.getmUsername();
        return camera.isOwner(name) || camera.isSharedWith(name) ? camera : null;
    }

    /**
     * The camera as the native player reaches it for a stream or a talk: null when the signed-in
     * account doesn't see it ("not found", 50001) or it is off line (12005), the error kept for
     * xmGetErrInfo.
     */
    public Camera playerReach(int devId) {
        Camera camera = cameraOnAccount(devId);
        if (camera == null) {
            lastErr = notFound();
        } else if (!camera.isOnline()) {
            lastErr = new XmErrInfo(devId, ERR_DEVICE_OFFLINE, "camera is off line");
            camera = null;
        }
        return camera;
    }

    /** Why a request to the camera gets no answer: null when it answers, else "not found" or a time-out. */
    XmErrInfo unanswered(int devId) {
        Camera camera = cameraOnAccount(devId);
        if (camera == null) {
            return notFound();
        }
        return camera.isOnline() ? null : new XmErrInfo(devId, ERR_TIMEOUT, "camera does not answer");
    }

    /**
     * Asks the camera: "not found" when the signed-in account doesn't see it, a time-out when it
     * is off line, else the answer it works out.
     */
    <T> boolean askCamera(int devId, OnXmListener<T> listener, java.util.function.Function<Camera, T> ask) {
        XmErrInfo err = unanswered(devId);
        if (err != null) {
            fail(listener, err);
            return err.errCode != ERR_NOT_FOUND;
        }
        succeed(listener, ask.apply(cameraOnAccount(devId)));
        return true;
    }

    /** Has the camera make a change, as askCamera answers. */
    boolean askCamera(int devId, OnXmSimpleListener listener, java.util.function.Consumer<Camera> change) {
        XmErrInfo err = unanswered(devId);
        if (err != null) {
            fail(listener, err);
            return err.errCode != ERR_NOT_FOUND;
        }
        change.accept(cameraOnAccount(devId));
        succeed(listener);
        return true;
    }

    void succeed(final OnXmSimpleListener listener) {
        if (listener != null) {
            answer(listener::onSuc);
        }
    }

    static XmErrInfo notFound() {
        return new XmErrInfo(0L, ERR_NOT_FOUND, "not found");
    }

    /** Answers on the main thread, after the call has returned. */
    void answer(Runnable answer) {
        mainHandler.post(answer);
    }

    /** Answers on the main thread, this long after the call. */
    void answerLater(Runnable answer, long delayMs) {
        mainHandler.postDelayed(answer, delayMs);
    }

    void fail(final OnXmSimpleListener listener, final XmErrInfo err) {
        lastErr = err;
        if (listener != null) {
            answer(() -> listener.onErr(err));
        }
    }

    <T> void fail(final OnXmListener<T> listener, final XmErrInfo err) {
        lastErr = err;
        if (listener != null) {
            answer(() -> listener.onErr(err));
        }
    }

    <T> void succeed(final OnXmListener<T> listener, final T result) {
        if (listener != null) {
            answer(() -> listener.onSuc(result));
        }
    }

    /** Sends a system event to the distributor's listeners. */
    void postEvent(int eventId, Object data) {
        XmSysEventDistributor.EventInfo info = new XmSysEventDistributor.EventInfo();
        info.eventId = eventId;
        info.eventData = data;
        eventDistributor.postEvent(info);
    }

    /** What the native core records about an error, read back by xmGetErrInfo. */
    void cacheErr(int errId, int errCode, String describe) {
        lastErr = new XmErrInfo(errId, errCode, describe);
    }

    void log(String line) {
        logger.log(line);
    }

    // -- start, country and server code

    @Override
    public boolean xmInit(Context ctx, String countryCode, OnXmSimpleListener listener) {
        return init(ctx, serverCodeOf(countryCode), countryCode, 1, listener);
    }

    @Override
    public boolean xmInitWithServerCodeAndCountryCode(Context ctx, String serverCode, String countryCode, OnXmSimpleListener listener) {
        return init(ctx, serverCode, countryCode, 2, listener);
    }

    private boolean init(Context ctx, final String server, final String country, final int configType, final OnXmSimpleListener listener) {
        if (ctx == null || TextUtils.isEmpty(server) || TextUtils.isEmpty(country)) {
            fail(listener, new XmErrInfo(REQ_INIT, ERR_NOT_FOUND, "no server for this country"));
            return false;
        }
        SpUtils.init(ctx);
        appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        answer(() -> {
            countryCode = country;
            serverCode = server;
            serverCodeConfigType = configType;
            inited = true;
            logger.info("inited country:{} server:{}", country, server);
            postEvent(XmSysEventDistributor.ID_InitedEvent, country);
            if (listener != null) {
                listener.onSuc();
            }
        });
        return true;
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public boolean xmIotInit(Context ctx, String subAppKey, final OnXmSimpleListener listener) {
        if (!inited) {
            fail(listener, new XmErrInfo(REQ_INIT, ERR_NOT_FOUND, "not inited"));
            return false;
        }
        answer(() -> {
            iotInited = true;
            if (listener != null) {
                listener.onSuc();
            }
        });
        return true;
    }

    private static String serverCodeOf(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        return countryCode.toUpperCase(Locale.ROOT).equals("CN") ? SERVER_CHINA : SERVER_OTHERS;
    }

    @Override
    public boolean xmParseCountryCodeToServerCode(Context context, String countryCode, OnXmListener<String> listener) {
        String code = serverCodeOf(countryCode);
        if (code.isEmpty()) {
            fail(listener, notFound());
            return false;
        }
        succeed(listener, code);
        return true;
    }

    @Override
    public boolean xmReLocateCountry(final String countryCode, final OnXmListener<String> listener) {
        final String code = serverCodeOf(countryCode);
        if (!inited || code.isEmpty()) {
            fail(listener, notFound());
            return false;
        }
        answer(() -> {
            PlayerSystem.this.countryCode = countryCode;
            serverCode = code;
            if (listener != null) {
                listener.onSuc(code);
            }
        });
        return true;
    }

    @Override
    public String xmGetServerCode() {
        return serverCode;
    }

    @Override
    public String xmGetUserLoginCountry() {
        return countryCode;
    }

    /** How the server was chosen: 0 not yet, 1 from the country, 2 from a server code kept earlier. */
    @Override
    public int xmGetServercodeConfigType() {
        return serverCodeConfigType;
    }

    @Override
    public XmLoggerConfiger xmGetLoggerConfiger() {
        return loggerConfiger;
    }

    @Override
    public IXmSysEventDistributor xmGetSysEventDistributor() {
        return eventDistributor;
    }

    @Override
    public XmErrInfo xmGetErrInfo() {
        return lastErr;
    }

    // -- signing in and out

    @Override
    public boolean xmLogin(final String account, final String passwd, final OnXmListener<XmAccount> listener)
            throws XmLoginAccountException, XmLoginNetworkException, XmLoginServerException {
        if (!inited) {
            throw new XmLoginServerException("no account server chosen yet");
        }
        if (TextUtils.isEmpty(account) || passwd == null) {
            throw new XmLoginAccountException("no account or password");
        }
        final String name = StringPayloadUtil.buildPayload(account);
        String known = passwordOf(name);
        if (known == null) {
            fail(listener, new XmErrInfo(REQ_LOGIN, ERR_ACCOUNT_NOT_EXIST, "account does not exist"));
            return true;
        }
        if (!known.equals(HashUtil.hash(passwd))) {
            fail(listener, new XmErrInfo(REQ_LOGIN, ERR_PASSWORD_WRONG, "wrong password"));
            return true;
        }
        final XmAccount signedIn;
        synchronized (PlayerSystem.class) {
            signedIn = new XmAccount(userIds.get(name), name);
        }
        signIn(signedIn, listener);
        return true;
    }

    /** The account is signed in: the event goes out, then the answer. */
    private void signIn(final XmAccount account, final OnXmListener<XmAccount> listener) {
        answer(() -> {
            curAccount = account;
            postEvent(XmSysEventDistributor.ID_LoginEvent, account.getmUsername());
            if (listener != null) {
                listener.onSuc(account);
            }
            if (!account.isLocal() && mgrServerUp) {
                setMgrConnected(true);
                for (Camera camera : camerasOf(account.getmUsername())) {
                    if (camera.invite() != null) {
                        postEvent(EVENT_CAMERA_INVITE, camera.invite());
                    }
                }
            }
        });
    }

    /** The connection to the manager server comes up or goes down: its listeners are told on the main thread. */
    private void setMgrConnected(final boolean connected) {
        mgrConnected = connected;
        final List<OnXmMgrConnectStateChangeListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mgrListeners);
        }
        answer(() -> {
            for (OnXmMgrConnectStateChangeListener listener : listeners) {
                listener.onChange(connected);
            }
        });
    }

    @Override
    public boolean xmLogout() {
        XmAccount account = curAccount;
        if (account == null) {
            return false;
        }
        curAccount = null;
        mgrConnected = false;
        postEvent(XmSysEventDistributor.ID_LogoutEvent, account.getmUsername());
        return true;
    }

    @Override
    public XmAccount xmGetCurAccount() {
        return curAccount;
    }

    /** The account server's id of the account signed in, or "" when none is. */
    @Override
    public String xmGetPlatformUIDForCurUsername() {
        XmAccount account = curAccount;
        return account == null ? "" : String.valueOf(account.getmUserId());
    }

    /** A signed-in account may do what an account does (add cameras, change its password). */
    @Override
    public boolean xmCheckAccountPermisstion(XmPermissonAction action) {
        return curAccount != null;
    }

    @Override
    public IXmAccountManager xmGetAccountManager() {
        return accountManager;
    }

    @Override
    public boolean xmLoginThird(int type, String username, String openId, OnXmListener<XmAccount> listener) {
        fail(listener, notFound());
        return false;
    }

    @Override
    public boolean xmAmazonLogin(String phoneNumber, String passwd, String openId, int cloudFlag, OnXmListener<XmAccount> listener) {
        fail(listener, notFound());
        return false;
    }

    /** Local mode: the app works with the cameras on the home network, without an account server. */
    @Override
    public boolean xmLocalLogin(OnXmListener<XmAccount> listener) {
        signIn(new XmAccount(0, LOCAL_ACCOUNT, true), listener);
        return true;
    }

    @Override
    public boolean xmLoginDemo(OnXmListener<XmAccount> listener) {
        fail(listener, notFound());
        return false;
    }

    // -- the account's cameras

    /** The cameras the signed-in account owns or is shared, as the device server lists them; null when none is signed in. */
    private List<XmDevice> listCameras() {
        XmAccount account = curAccount;
        if (account == null) {
            return null;
        }
        List<XmDevice> list = new ArrayList<>();
        if (!account.isLocal()) {
            for (Camera camera : camerasOf(account.getmUsername())) {
                list.add(camera.toDevice(account.getmUsername(), serverCode));
            }
        }
        return list;
    }

    /**
     * The list the core fetched with the sign-in: answered at once, on the caller's thread (the
     * main screen builds its device list model from it before its tabs start).
     */
    private boolean fetchedCameras(OnXmListener<List<XmDevice>> listener) {
        List<XmDevice> list = listCameras();
        if (list == null) {
            lastErr = new XmErrInfo(0L, ERR_NOT_LOGIN, "not signed in");
            listener.onErr(lastErr);
            return false;
        }
        listener.onSuc(list);
        return true;
    }

    private <T> boolean emptyListIfSignedIn(OnXmListener<List<T>> listener) {
        if (curAccount == null) {
            fail(listener, new XmErrInfo(0L, ERR_NOT_LOGIN, "not signed in"));
            return false;
        }
        succeed(listener, new ArrayList<T>());
        return true;
    }

    @Override
    public boolean xmGetDeviceList(OnXmListener<List<XmDevice>> listener) {
        return fetchedCameras(listener);
    }

    @Override
    public boolean xmGetDeviceListParall(OnXmListener<List<XmDevice>> listener) {
        return fetchedCameras(listener);
    }

    /** Fetches the list from the device server again (answered later, as a server does). */
    @Override
    public boolean xmRefreshDeviceList(OnXmListener<List<XmDevice>> listener) {
        List<XmDevice> list = listCameras();
        if (list == null) {
            fail(listener, new XmErrInfo(0L, ERR_NOT_LOGIN, "not signed in"));
            return false;
        }
        succeed(listener, list);
        return true;
    }

    @Override
    public boolean xmRefreshDeviceListBrief(String deviceType, OnXmListener<List<XmDeviceBriefInfo>> listener) {
        return emptyListIfSignedIn(listener);
    }

    @Override
    public boolean xmIotGetDeviceList(OnXmListener<List<XmDevice>> listener) {
        return emptyListIfSignedIn(listener);
    }

    @Override
    public XmDevice xmFindDevice(int devId) {
        Camera camera = cameraOnAccount(devId);
        return camera == null ? null : camera.toDevice(curAccount.getmUsername(), serverCode);
    }

    @Override
    public boolean xmGetDeviceByType(int devId, int type, OnXmListener<XmDevice> listener) {
        fail(listener, notFound());
        return false;
    }

    @Override
    public boolean xmCheckPermisson(XmPermissonAction action, int devId) {
        Camera camera = cameraOnAccount(devId);
        return camera != null && camera.permits(curAccount.getmUsername(), action);
    }

    @Override
    public boolean xmCheckFeature(XmFeatureAction action, int devId) {
        Camera camera = cameraOnAccount(devId);
        return camera != null && camera.hasFeature(action);
    }

    /** Whether the camera reports to the device server the app signed in through. */
    @Override
    public boolean xmCheckDevIsCommonServer(int devId) {
        Camera camera = cameraOnAccount(devId);
        return camera != null && (camera.getServerCode() == null || camera.getServerCode().equals(serverCode));
    }

    @Override
    public synchronized IXmInfoManager xmGetInfoManager(int devId) {
        InfoManager manager = infoManagers.get(devId);
        if (manager == null) {
            manager = new InfoManager(this, devId);
            infoManagers.put(devId, manager);
        }
        return manager;
    }

    @Override
    public synchronized void reMoveInfoManager(int devId) {
        infoManagers.remove(devId);
    }

    @Override
    public IXmBinderManager xmGetBinderManager() {
        return binderManager;
    }

    @Override
    public IXmExtraBinderManager xmGetExtraBinderManager() {
        return extraBinderManager;
    }

    /** One talk per camera, as the core keeps it. */
    @Override
    public synchronized IXmTalkManager xmGetTalkManager(int camerId) {
        TalkManager manager = talkManagers.get(camerId);
        if (manager == null) {
            manager = new TalkManager(this, camerId);
            talkManagers.put(camerId, manager);
        }
        return manager;
    }

    /** The app's context, as the core got it at init; null before. */
    Context appContext() {
        return appContext;
    }

    /** Why the signed-in account may not act as this camera's owner (id and MAC): null when it may. */
    private XmErrInfo notOwned(int devId, String uuid) {
        Camera camera = cameraOnAccount(devId);
        if (camera == null || !camera.uuid.equalsIgnoreCase(uuid)) {
            return notFound();
        }
        return camera.isOwner(curAccount.getmUsername()) ? null : new XmErrInfo(0L, ERR_NO_PERMISSION, "not the owner");
    }

    /** Shares an owned camera (id and MAC) with another account the server knows; answers that account's user id. */
    @Override
    public boolean xmShareDevice(int devId, String uuid, String account, OnXmListener<Integer> listener) {
        XmErrInfo err = notOwned(devId, uuid);
        if (err != null) {
            fail(listener, err);
            return err.errCode != ERR_NOT_FOUND;
        }
        String sharee = StringPayloadUtil.buildPayload(account);
        Integer userId = userIdOf(sharee);
        int refused = camera(devId).share(sharee, userId);
        if (refused != 0) {
            fail(listener, new XmErrInfo(0L, refused, "not shared"));
            return true;
        }
        succeed(listener, userId);
        return true;
    }

    @Override
    public boolean xmGetDeviceSharedUsers(int devId, OnXmListener<List<XmSharedUserInfo>> listener) {
        Camera camera = cameraOnAccount(devId);
        if (camera == null) {
            fail(listener, notFound());
            return false;
        }
        List<XmSharedUserInfo> users = new ArrayList<>();
        if (camera.isOwner(curAccount.getmUsername())) {
            for (Map.Entry<String, Integer> sharee : camera.getSharees().entrySet()) {
                users.add(new XmSharedUserInfo(sharee.getValue(), sharee.getKey()));
            }
        }
        succeed(listener, users);
        return true;
    }

    /** Ends a share: the owner ends any, an account it is shared with its own. */
    @Override
    public boolean xmDeleteShareDevice(int devId, int sharedId, OnXmSimpleListener listener) {
        Camera camera = cameraOnAccount(devId);
        if (camera == null) {
            fail(listener, notFound());
            return false;
        }
        if (!camera.isOwner(curAccount.getmUsername()) && sharedId != curAccount.getmUserId()) {
            fail(listener, new XmErrInfo(0L, ERR_NO_PERMISSION, "not the owner"));
            return true;
        }
        if (!camera.unshare(sharedId)) {
            fail(listener, notFound());
            return true;
        }
        succeed(listener);
        return true;
    }

    /** Takes an owned camera (id and MAC) off the account: its shares end, the servers forget it and tell the app. */
    @Override
    public boolean xmDeleteDevice(int devId, String uuid, OnXmSimpleListener listener) {
        XmErrInfo err = notOwned(devId, uuid);
        if (err != null) {
            fail(listener, err);
            return err.errCode != ERR_NOT_FOUND;
        }
        synchronized (PlayerSystem.class) {
            cameras.remove(devId);
        }
        succeed(listener);
        answer(() -> postEvent(EVENT_CAMERA_DELETE, devId));
        return true;
    }

    /** Answers success when the camera is online, an error when it is off line or not seen. */
    @Override
    public boolean xmGetOnlineState(int devId, OnXmSimpleListener listener) {
        return askCamera(devId, listener, camera -> { });
    }

    @Override
    public boolean xmGetLocalNetType(OnXmListener<XmNetTypeInfo> listener) {
        fail(listener, notFound());
        return false;
    }

    @Override
    public int getNetTypeByIp(String ip) {
        return -1;
    }

    // -- recordings on cameras' cards (their alarms' clips among them) and in the cloud

    /** The clips of the day the camera's index was fetched for (see xmSearchRemoteIndexFile). */
    @Override
    public boolean xmParseAllNetTfIndexFile(XmAllNetTfIndexFile indexFile, OnXmListener<List<XmAlarmFile>> listener) {
        return askCamera(indexFile.getDevice_id(), listener, camera -> {
            List<XmAlarmFile> files = new ArrayList<>();
            for (int[] clip : camera.clipsBetween(indexFile.getDayTime(), indexFile.getDayTime() + 24 * 3600L)) {
                XmAlarmFile file = new XmAlarmFile();
                file.setStartTime(clip[0]);
                file.setEndTime(clip[1]);
                files.add(file);
            }
            return files;
        });
    }

    @Override
    public boolean xmParseAllNetTfIndexFileParall(XmAllNetTfIndexFile indexFile, OnXmListener<List<XmAlarmFile>> listener) {
        fail(listener, notFound());
        return false;
    }

    @Override
    public boolean xmParseTFIndexFile(XmAllNetTfIndexFile indexFile, String parseFromAbsPath, OnXmListener<List<XmAlarmFile>> listener) {
        fail(listener, notFound());
        return false;
    }

    @Override
    public boolean xmUploadCloudIndexFile(int devId, XmCloudCredentialInfo keyInfo, String phoneIndexFile, String remoteFileName, OnXmSimpleListener listener) {
        fail(listener, notFound());
        return false;
    }

    @Override
    public boolean xmModifyCloudIndexFile(long begicTime, long len, String indexFile, long oldLen) {
        return false;
    }

    /**
     * Has the camera send the index of its recordings of the day searched (its wall-clock date):
     * the request is taken, then the index comes in one packet as an event, to be parsed with
     * xmParseAllNetTfIndexFile.
     */
    @Override
    public boolean xmSearchRemoteIndexFile(final int devId, XmShmTime searchTime, String savePath, OnXmSimpleListener listener) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(searchTime.getnYear(), searchTime.getnMonth() - 1, searchTime.getnDay());
        final int dayTime = (int) (day.getTimeInMillis() / 1000);
        XmErrInfo err = unanswered(devId);
        if (err != null) {
            fail(listener, err);
            return err.errCode != ERR_NOT_FOUND;
        }
        final int userId = curAccount.getmUserId();
        succeed(listener);
        answer(() -> postEvent(EVENT_TF_INDEX, new XmNetTfIndexFileInfo(devId, userId, dayTime, 1, 1)));
        return true;
    }

    /** The camera's recordings between the two times, found on the camera itself (older firmware). */
    @Override
    public boolean xmGetRemoteDeviceListFromNet(int devId, Time pageTime, Time searchTime, OnXmListener<List<XmRemoteFile>> listener) {
        return askCamera(devId, listener, camera -> {
            List<XmRemoteFile> files = new ArrayList<>();
            for (int[] clip : camera.clipsBetween(pageTime.toMillis(false) / 1000, searchTime.toMillis(false) / 1000)) {
                XmRemoteFile file = new XmRemoteFile();
                Time start = new Time();
                start.set(clip[0] * 1000L);
                Time end = new Time();
                end.set(clip[1] * 1000L);
                file.setStartTime(start);
                file.setEndTime(end);
                files.add(file);
            }
            return files;
        });
    }

    @Override
    public boolean xmSearchTfIndexFile(int devId, XmShmTime searchTime, String savePath, OnXmSimpleListener listener) {
        fail(listener, notFound());
        return false;
    }

    /**
     * Downloads one of the camera's cloud recordings, the object whose file name the day's index
     * lists, into saveAsName (the recordings are not encrypted). A key without a plan is refused;
     * any other object is not found.
     */
    @Override
    public boolean xmDownloadCloudVideo(int devId, XmCloudCredentialInfo keyInfo, String objectName, String saveAsName, boolean isDecrypt, OnXmSimpleListener listener) {
        Camera camera = cameraOnAccount(devId);
        if (camera == null || objectName == null) {
            fail(listener, notFound());
            return false;
        }
        if (refusesCloudKey(camera, keyInfo, listener)) {
            return true;
        }
        String name = new File(objectName).getName();
        for (CameraMedia.Recording r : camera.media.recordings(0, Long.MAX_VALUE, true)) {
            if (cloudName(camera, r).equals(name)) {
                return save(devId, saveAsName, ("cloud recording " + name).getBytes(java.nio.charset.StandardCharsets.UTF_8), listener);
            }
        }
        fail(listener, notFound());
        return false;
    }

    /** The object name of a cloud recording: the camera's id and its start (the phone's time), "id_yyyyMMdd_HH_mm_ss.mp4". */
    private static String cloudName(Camera camera, CameraMedia.Recording r) {
        return camera.id + new java.text.SimpleDateFormat("_yyyyMMdd_HH_mm_ss'.mp4'", Locale.US).format(new java.util.Date(r.start));
    }

    /** Refuses (no permission) a cloud key handed out without a plan, or the camera's plan is gone. */
    private boolean refusesCloudKey(Camera camera, XmCloudCredentialInfo keyInfo, OnXmSimpleListener listener) {
        if (keyInfo == null || keyInfo.getCloud_provider_id() == 0 || !camera.hasCloudPlan()) {
            fail(listener, new XmErrInfo(camera.id, ERR_NO_PERMISSION, "no cloud plan"));
            return true;
        }
        return false;
    }

    /** Writes a downloaded object where the app asked. */
    private boolean save(int devId, String saveAsName, byte[] data, OnXmSimpleListener listener) {
        File file = new File(saveAsName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            fail(listener, new XmErrInfo(devId, ERR_NOT_FOUND, e.getMessage()));
            return false;
        }
        succeed(listener);
        return true;
    }

    @Override
    public boolean xmIsFullDayIndex(String indexPath) {
        return false;
    }

    @Override
    public int xmSetIsFullDayIndex(String indexPath) {
        return 0;
    }

    /** The key to the camera's cloud folder, handed out while it has a plan; refused (no permission) without one. */
    boolean cloudCredential(int devId, OnXmListener<XmCloudCredentialInfo> listener) {
        Camera camera = cameraOnAccount(devId);
        if (camera == null || !camera.hasCloudPlan()) {
            fail(listener, camera == null ? notFound() : new XmErrInfo(devId, ERR_NO_PERMISSION, "no cloud plan"));
            return camera != null;
        }
        XmCloudeOrderInfo order = camera.cloudOrder(userIdOf(camera.owner));
        XmCloudCredentialInfo key = new XmCloudCredentialInfo();
        key.setDevice_id(devId);
        key.setUser_id(curAccount.getmUserId());
        key.setCloud_provider_id(order.getCloud_provider_id());
        key.setAccess_key_id(camera.uuid);
        key.setSecret_access_key(camera.uuid);
        key.setAws_file_path(camera.uuid);
        key.setEffective_video_start_time(order.getOrder_start_time());
        key.setEffective_video_end_time(order.getOrder_end_time());
        key.setCredential_lose_time(order.getOrder_end_time());
        succeed(listener, key);
        return true;
    }

    /**
     * Downloads a day's index from the camera's cloud folder ("yyyy-MM-dd/yyyyMMdd.index") into
     * saveAsName: one line per cloud recording of that day (its start and end in seconds, its
     * object's file name). A key without a plan is refused; any other object is not found.
     */
    @Override
    public boolean xmDowncloudFile(int devId, XmCloudCredentialInfo keyInfo, String objectName, String saveAsName, OnXmSimpleListener listener) {
        Camera camera = cameraOnAccount(devId);
        if (camera == null || objectName == null || !objectName.endsWith(".index")) {
            fail(listener, notFound());
            return false;
        }
        if (refusesCloudKey(camera, keyInfo, listener)) {
            return true;
        }
        long dayStart;
        try {
            dayStart = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(objectName.substring(0, objectName.indexOf('/'))).getTime();
        } catch (java.text.ParseException | StringIndexOutOfBoundsException e) {
            fail(listener, notFound());
            return false;
        }
        StringBuilder index = new StringBuilder();
        for (CameraMedia.Recording r : camera.media.recordings(dayStart, dayStart + 24 * 3600 * 1000L, true)) {
            index.append(r.start / 1000).append(' ').append(r.end / 1000).append(' ').append(cloudName(camera, r)).append('\n');
        }
        return save(devId, saveAsName, index.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), listener);
    }

    @Override
    public boolean xmDowncloudFileParall(int devId, XmCloudCredentialInfo keyInfo, String objectName, String saveAsName, OnXmSimpleListener listener) {
        fail(listener, notFound());
        return false;
    }

    /**
     * The cloud recordings (type 100) between the two times (seconds) named in the day indexes in
     * the folder, each at its place in that folder (the folder and the object's file name).
     */
    @Override
    public List<XmCloudInfo> parseCloudFileByIndex(String ossFileName, long startTime, long endTime) {
        List<XmCloudInfo> found = new ArrayList<>();
        File[] indexes = new File(ossFileName).listFiles((dir, name) -> name.endsWith(".index"));
        for (File index : indexes == null ? new File[0] : indexes) {
            try {
                for (String line : java.nio.file.Files.readAllLines(index.toPath())) {
                    String[] field = line.split(" ");
                    if (field.length == 3 && Long.parseLong(field[1]) > startTime && Long.parseLong(field[0]) < endTime) {
                        XmCloudInfo info = new XmCloudInfo();
                        setField(info, "begintime", Long.parseLong(field[0]));
                        setField(info, "endtime", Long.parseLong(field[1]));
                        setField(info, "cloudFilePath", new File(ossFileName, field[2]).getPath());
                        setField(info, "alarmType", 100);
                        found.add(info);
                    }
                }
            } catch (IOException e) {
                return null;
            }
        }
        return found;
    }

    private static void setField(Object target, String name, Object value) {
        try {
            java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }


    // -- the players, made as the native core makes them

    private static <T> T newPlayer(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized IXmRealplayCameraCtrl xmGetRealplayController() {
        if (realplayController == null) {
            realplayController = newPlayer(XmRealplayController.class);
        }
        return realplayController;
    }

    @Override
    public synchronized IXmPlaybackCameraCtrl xmGetPlaybackController() {
        if (playbackController == null) {
            playbackController = newPlayer(XmPlaybackController.class);
        }
        return playbackController;
    }

    @Override
    public synchronized IXmFilePlayCtrl xmGetFilePlayController() {
        if (filePlayController == null) {
            filePlayController = newPlayer(XmFilePlayController.class);
        }
        return filePlayController;
    }

    @Override
    public synchronized IXmPTZPlayCtrl xmGetPTZPlayController() {
        if (ptzPlayController == null) {
            ptzPlayController = newPlayer(XmPTZPlayController.class);
            ptzPlayController.setPanoProvider(this);
        }
        return ptzPlayController;
    }

    /** The panoramas the core has put together: none yet. */
    public XmPanoEx[] getPanoExList() {
        return new XmPanoEx[0];
    }

    /** Lets go of what the core holds for the players: nothing is held for them yet. */
    public void release() {
    }

    @Override
    public boolean isNeedPlayBySanWangTong() {
        return playBySanWangTong;
    }

    @Override
    public void setIsNeedPlayBySanWangTong(boolean needPlayBySanWangTong) {
        playBySanWangTong = needPlayBySanWangTong;
    }

    @Override
    public int XmGeTSanWangTongServerIp() {
        return 0;
    }

    @Override
    public String XmGetSolftDecoderModels() {
        return "";
    }

    // -- the manager server: connected while an account is signed in and the server is up

    @Override
    public boolean isXmMgrConnected() {
        return mgrConnected;
    }

    @Override
    public boolean isXmIotMgrConnected() {
        return false;
    }

    /** Connects to the manager server again: a time-out while it is down. */
    @Override
    public boolean xmMgrSignin(OnXmSimpleListener listener) {
        XmAccount account = curAccount;
        if (account == null || account.isLocal()) {
            fail(listener, new XmErrInfo(0L, ERR_NOT_LOGIN, "not signed in"));
            return false;
        }
        if (!mgrServerUp) {
            fail(listener, new XmErrInfo(0L, ERR_TIMEOUT, "manager server does not answer"));
            return true;
        }
        if (!mgrConnected) {
            setMgrConnected(true);
        }
        succeed(listener);
        return true;
    }

    @Override
    public void xmIotMgrSignIn(OnXmSimpleListener listener) {
        fail(listener, notFound());
    }

    @Override
    public boolean xmIotMgrSignOut() {
        return false;
    }

    @Override
    public boolean xmIotResetNetMgrIp(String ip) {
        return false;
    }

    @Override
    public boolean xmMgrDisconnect() {
        if (!mgrConnected) {
            return false;
        }
        setMgrConnected(false);
        return true;
    }

    @Override
    public boolean xmConnectToDevServer(String ip, int port, OnXmSimpleListener listener) {
        fail(listener, notFound());
        return false;
    }

    @Override
    public boolean xmSetMgrConnect(XmMgrBaseConnect mgrConnect, OnXmSimpleListener listener) {
        fail(listener, notFound());
        return false;
    }

    @Override
    public String xmGetMgrIp() {
        return "";
    }

    @Override
    public synchronized void registerOnMgrConnectChangeListener(OnXmMgrConnectStateChangeListener listener) {
        mgrListeners.add(listener);
    }

    @Override
    public synchronized void unregisterOnMgrConnectChangeListener(OnXmMgrConnectStateChangeListener listener) {
        mgrListeners.remove(listener);
    }

    @Override
    public synchronized void registerOnIotMgrConnectChangeListener(OnXmMgrConnectStateChangeListener listener) {
        iotMgrListeners.add(listener);
    }

    @Override
    public synchronized void unregisterOnIotMgrConnectChangeListener(OnXmMgrConnectStateChangeListener listener) {
        iotMgrListeners.remove(listener);
    }

    /**
     * The account server keeps the phone's push token for the signed-in account: its alarms go
     * there. An empty token stops them; a token for another account than the one signed in is
     * refused.
     */
    @Override
    public boolean XmSetPushToken(XmParamPushToken pushToken) {
        XmAccount account = curAccount;
        String name = pushToken == null ? "" : StringPayloadUtil.buildPayload(pushToken.username);
        if (account == null || !account.getmUsername().equals(name)) {
            cacheErr(0, ERR_NOT_LOGIN, "not signed in");
            return false;
        }
        synchronized (PlayerSystem.class) {
            if (TextUtils.isEmpty(pushToken.token)) {
                pushTokens.remove(name);
            } else {
                pushTokens.put(name, pushToken.tokenType + ":" + pushToken.token);
            }
        }
        return true;
    }

    /** Where the account server sends an account's alarms ("type:token"), or null when nowhere. */
    public static synchronized String pushToken(String account) {
        return pushTokens.get(StringPayloadUtil.buildPayload(account));
    }

    @Override
    public String xmGetSDKVersion() {
        return "1.0.0";
    }

    @Override
    public int xmGetSDKVersionCode() {
        return 1;
    }

    /** The system the app runs on, as the pay server knows it: 1 is Android. */
    @Override
    public int getOSType() {
        return 1;
    }

    @Override
    public String getPurchaseDevType(String cameraType) {
        return cameraType;
    }

    // -- sign-up and account deletion, with the verification codes the server issues

    /** Deletes the account, and the cameras it owns, when the code is the hash of its name, its password's hash and the code issued. */
    @Override
    public boolean xmDeleteAccount(xmDeleteAccount request) {
        String name = StringPayloadUtil.buildPayload(request.getUserName());
        String code = issuedCode(name);
        String known = passwordOf(name);
        if (code == null || known == null || !HashUtil.hash(name + known + code).equals(request.getCode())) {
            cacheErr(REQ_DELETE_ACCOUNT, ERR_VERIFY_CODE_WRONG, "wrong verification code");
            return false;
        }
        synchronized (PlayerSystem.class) {
            codes.remove(name);
            passwords.remove(name);
            cameras.values().removeIf(camera -> camera.owner.equals(name));
        }
        return true;
    }

    /** Checks the account's password (its hash) and issues the code that deleting it needs. */
    @Override
    public xmCode VerifyAccount(xmVerifyAccountREQ request) {
        String known = passwordOf(request.getUser_name());
        if (known == null || !known.equals(request.getPass())) {
            cacheErr(REQ_DELETE_ACCOUNT, known == null ? ERR_ACCOUNT_NOT_EXIST : ERR_PASSWORD_WRONG, "wrong account or password");
            return null;
        }
        xmCode code = new xmCode();
        code.setCode(issueCode(request.getUser_name()));
        return code;
    }

    @Override
    public xmCode getVerificationCode(xmVerifycodeREQ request) {
        if (TextUtils.isEmpty(request.getUserName())) {
            return null;
        }
        xmCode code = new xmCode();
        code.setCode(issueCode(request.getUserName()));
        return code;
    }

    /** Sign-up: code1 is the password's hash, code2 the hash of code1 and the code issued to the account. */
    @Override
    public boolean addUser(xmAddUserREQ request) {
        String name = StringPayloadUtil.buildPayload(request.getUserName());
        String code = issuedCode(name);
        if (passwordOf(name) != null) {
            cacheErr(REQ_REGISTER, ERR_ACCOUNT_EXISTS, "account exists");
            return false;
        }
        if (code == null || request.getCode1() == null || !HashUtil.hash(request.getCode1() + code).equals(request.getCode2())) {
            cacheErr(REQ_REGISTER, ERR_VERIFY_CODE_WRONG, "wrong verification code");
            return false;
        }
        useCode(name, code);
        register(name, request.getCode1());
        return true;
    }

    // -- IoT devices: bound through the IoT server the device in pairing mode reports to (see PairingDevice)

    /** The uuid of the IoT device that reported under this key (MD5 of user id and network name), or null. */
    @Override
    public String xmGetIotUuidBykey(String key) {
        PairingDevice device = PairingDevice.reportedUnder(key);
        return device == null ? null : device.mac;
    }

    /** Binds the IoT device that reported in to the account signed in; null when another account holds it. */
    @Override
    public XmIotDevice xmBindIotDevice(String username, String uuid) {
        XmAccount account = curAccount;
        PairingDevice device = PairingDevice.reported(uuid);
        if (account == null || device == null) {
            return null;
        }
        Camera camera;
        synchronized (PlayerSystem.class) {
            Camera held = cameraByUuid(uuid);
            if (held != null) {
                return held.isOwner(account.getmUsername()) ? new XmIotDevice() : null;
            }
            camera = newCamera(device, account.getmUsername());
        }
        announce(camera);
        return new XmIotDevice();
    }

    /** Tells the IoT device that joined the network (by AirKiss) the account's user id. */
    @Override
    public boolean xmSendAirkissUDPMsgToIotDevice(String password, String mgrIp, long userId, String domain) {
        PairingDevice device = PairingDevice.nearby();
        if (device == null || device.iotType == 0 || device.getNetwork() == null) {
            return false;
        }
        device.reportTo(userId);
        return true;
    }

    /** Tells the IoT device at this address (found by SmartLink) the account's user id. */
    @Override
    public boolean xmSendUDPMsgToIotDevice(String ip, long port, long userId, String serverPrefix) {
        PairingDevice device = PairingDevice.nearby();
        if (device == null || device.iotType == 0 || device.getNetwork() == null || !PairingDevice.LAN_ADDRESS.equals(ip)) {
            return false;
        }
        device.reportTo(userId);
        return true;
    }

    /** The lengths of the UDP packets that carry the two byte strings to a device by AirKiss. */
    @Override
    public int[] xmGenAirKissData(byte[] first, byte[] second) {
        return PairingDevice.encodeAirKiss(first, second);
    }

    @Override
    public XmIotControlModel xmIotGetOpenState(XmIotControlModel model) {
        return iotManager.lampState(model);
    }

    @Override
    public boolean xmIotSetOpenState(XmIotControlModel model) {
        return iotManager.setOpen(model);
    }

    @Override
    public XmIotControlModel xmIotGetSocketState(XmIotControlModel model) {
        return null;
    }

    @Override
    public boolean xmIotSetSocketState(XmIotControlModel model) {
        return false;
    }

    @Override
    public XmIotControlModel xmIotGetColorTemperatureInKelvin(XmIotControlModel model) {
        return null;
    }

    @Override
    public boolean xmIotSetColorTemperatureInKelvin(XmIotControlModel model) {
        return iotManager.setTemperature(model);
    }

    @Override
    public boolean xmIotSetColorTemperatureBrightness(XmIotControlModel model) {
        return iotManager.setBrightness(model);
    }

    @Override
    public boolean xmIotSetColorRun(XmIotControlModel model) {
        return iotManager.setColorRun(model);
    }

    @Override
    public XmIotControlModel xmIotGetColorRun(XmIotControlModel model) {
        return null;
    }

    @Override
    public XmIotControlModel xmIotGetDeviceColor(XmIotControlModel model) {
        return null;
    }

    @Override
    public boolean xmIotSetDeviceColor(XmIotControlModel model) {
        return iotManager.setColor(model);
    }

    @Override
    public XmIotControlModel xmIotGetAllConfig(XmIotControlModel model) {
        return iotManager.lampState(model);
    }

    @Override
    public XmIotWakeupSchedule xmIotGetWakeupSchedule(XmIotWakeupSchedule xmIotWakeupSchedule) {
        return iotManager.wakeup(xmIotWakeupSchedule);
    }

    @Override
    public boolean xmIotSetWakeupSchedule(XmIotWakeupSchedule xmIotWakeupSchedule) {
        return iotManager.setWakeup(xmIotWakeupSchedule);
    }

    @Override
    public XmIotTimerScheduleList xmIotGetTimeSchedule(XmIotTimerSchedule xmIotTimerSchedule) {
        return iotManager.schedules(xmIotTimerSchedule);
    }

    @Override
    public boolean xmIotDeleteTimeSchedule(XmIotTimerSchedule xmIotTimerSchedule) {
        return iotManager.deleteSchedule(xmIotTimerSchedule);
    }

    @Override
    public boolean xmIotSetTimeSchedule(XmIotTimerSchedule xmIotTimerSchedule) {
        return iotManager.setSchedule(xmIotTimerSchedule);
    }

    @Override
    public void xmIotLogout() {
    }

    @Override
    public XmAccount xmIotGetAccount() {
        return null;
    }

    /** 0: no account holds the reported IoT device, 1: this account does, 2: another does; null when it never reported. */
    @Override
    public XmIotBindState xmGetIotBindState(String uuid) {
        XmAccount account = curAccount;
        if (account == null || PairingDevice.reported(uuid) == null) {
            return null;
        }
        Camera held = cameraByUuid(uuid);
        return new XmIotBindState(held == null ? 0 : held.isOwner(account.getmUsername()) ? 1 : 2);
    }

    /** Takes an owned IoT device (its MAC) off the account, at once, as the core's IoT calls answer. */
    @Override
    public boolean xmDeleteIotDevice(String deviceId) {
        Camera camera = cameraByUuid(deviceId);
        if (camera == null || camera.getIotType() == 0 || notOwned(camera.id, deviceId) != null) {
            return false;
        }
        synchronized (PlayerSystem.class) {
            cameras.remove(camera.id);
        }
        return true;
    }

    @Override
    public boolean xmIotIsEnable() {
        return iotInited;
    }

    @Override
    public boolean xmIotLogin(String appId, String userName, String pwd, int loginType, OnXmListener onXmListener) {
        fail(onXmListener, notFound());
        return false;
    }

    @Override
    public boolean xmStartIOTUpgrade(XmIotUpgrade xmIotUpgrade) {
        return false;
    }

    @Override
    public xmDeviceSocketState xmGetIOTSocketAllState(int devId) {
        return iotManager.socketState(devId);
    }

    @Override
    public boolean xmDeleteIOTSocketTimerSchedule(int devId, int id) {
        return false;
    }

    @Override
    public List<xmIotTimeSchedule> xmGetIOTSocketTimerSchedules(int devId) {
        return new ArrayList<>();
    }

    @Override
    public boolean xmSetIOTSocketTimeSchedule(int devId, xmIotTimeSchedule xmIotScheduleList) {
        return false;
    }

    @Override
    public boolean xmSetIOTSocketOpenState(int id, int openstate) {
        return iotManager.setSocketOpen(id, openstate);
    }

    @Override
    public boolean xmRenameIotDevice(int devid, String name) {
        Camera camera = cameraOnAccount(devid);
        if (camera == null || camera.getIotType() == 0) {
            return false;
        }
        camera.setName(name);
        renamed(camera);
        return true;
    }

    /** The id of the account's IoT device with this uuid, or -1. */
    @Override
    public int xmGetIotDeviceCameraId(String uuid) {
        Camera camera = cameraByUuid(uuid);
        return camera == null || cameraOnAccount(camera.id) == null ? -1 : camera.id;
    }

    @Override
    public boolean xmIotGetOnLineState(int devId) {
        return false;
    }

    // -- base stations and their battery cameras (see PairingDevice.placeSubDevice); devices bound by access point

    /** The account's base station (by camera id) starts binding its battery camera with this MAC; null when it can't. */
    @Override
    public XmBaseStationBindResult XmStartBindBaseStationDevice(XmBaseStationBindInfo xmBindBSInfo) {
        Camera station = cameraOnAccount(xmBindBSInfo.getCameraId());
        PairingDevice device = station == null ? null : PairingDevice.subDevice(station.id, xmBindBSInfo.getMac());
        if (device == null) {
            return null;
        }
        device.linkState = 2;
        return new XmBaseStationBindResult();
    }

    @Override
    public boolean XmReleaseBaseStationChannal(XmBaseStationReleaseChannelReq xmBaseStationReleaseChannelReq) {
        return false;
    }

    /** The account's base station with this camera id and its battery cameras; null when it isn't one. */
    @Override
    public XmBaseStation XmGetBaseStationDevices(int by) {
        XmDevice station = xmFindDevice(by);
        if (station == null || station.getmDevType() != TYPE_BASE_STATION) {
            return null;
        }
        List<PairingDevice> devices = PairingDevice.subDevicesOf(by);
        XmBaseStation answer = new XmBaseStation();
        answer.cameraId = by;
        answer.subDevices = new com.nordaren.core.model.XmBaseStationSubDevice[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            PairingDevice device = devices.get(i);
            answer.subDevices[i] = new com.nordaren.core.model.XmBaseStationSubDevice(device.mac, device.channel, TYPE_LOW_POWER, device.linkState);
        }
        return answer;
    }

    @Override
    public XmBaseStationControl XmGetBaseStationState(int devId) {
        return null;
    }

    @Override
    public boolean XmSetBaseStationState(int devId, XmBaseStationControl xmBaseStationControl) {
        return false;
    }

    /** The camera's ONVIF/RTSP switch (1 on), asked on the caller's thread; null when it doesn't answer. */
    @Override
    public XmRtspSetting XmGetDeviceOnvifState(int devId) {
        Camera camera = cameraOnAccount(devId);
        if (camera == null || !camera.isOnline()) {
            return null;
        }
        XmRtspSetting setting = new XmRtspSetting();
        setting.state = (Integer) camera.settings.getOrDefault(InfoManager.SETTING_ONVIF, 0);
        return setting;
    }

    @Override
    public boolean XmSetDeviceOnvifState(int devId, XmRtspSetting xmRtspSetting) {
        Camera camera = cameraOnAccount(devId);
        if (camera == null || !camera.isOnline() || xmRtspSetting == null || (xmRtspSetting.state != 0 && xmRtspSetting.state != 1)) {
            return false;
        }
        camera.settings.put(InfoManager.SETTING_ONVIF, xmRtspSetting.state);
        return true;
    }

    /** A battery camera's read-only state (item 0: its battery level), asked on the caller's thread; null when it isn't one or doesn't answer. */
    @Override
    public XmBaseStationLowPowerState XmGetLowpowerReadonlyState(int devId) {
        XmDevice device = xmFindDevice(devId);
        if (device == null || !device.isLowpowerDevice() || !camera(devId).isOnline()) {
            return null;
        }
        return new XmBaseStationLowPowerState(camera(devId).getBattery());
    }

    /**
     * Hands the IoT device whose hotspot the phone is on (bindIpInt: the gateway the phone was
     * given, the hotspot's) the network to join and the account's user id.
     */
    @Override
    public boolean sendApBindInfo(final XmBindInfo xmBindInfo) {
        final PairingDevice device = PairingDevice.nearby();
        if (device == null || device.iotType == 0 || xmBindInfo.bindIpInt != PairingDevice.hotspotGateway()) {
            return false;
        }
        answerLater(() -> {
            if (device.join(xmBindInfo.ssid, xmBindInfo.password)) {
                device.reportTo(xmBindInfo.userId);
            }
        }, BinderManager.JOIN_MS);
        return true;
    }

    @Override
    public boolean sendIpcApBindInfo(XmBindInfo xmBindInfo) {
        return false;
    }
}
