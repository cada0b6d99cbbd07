package com.pw.sdk.api;

import com.pw.sdk.core.cb.ICbSys;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwDeviceUnion;
import com.pw.sdk.core.model.PwDeviceUnionSize;
import com.pw.sdk.core.model.PwModAlarmIndex;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModCloudInfo;
import com.pw.sdk.core.model.PwModDevVolInfo;
import com.pw.sdk.core.model.PwModGPoint;
import com.pw.sdk.core.model.PwModGuardCFG;
import com.pw.sdk.core.model.PwModLedState;
import com.pw.sdk.core.model.PwModLedStateD;
import com.pw.sdk.core.model.PwModPointInFrame;
import com.pw.sdk.core.model.PwModPtzGuard;
import com.pw.sdk.core.model.PwModTfState;
import com.pw.sdk.core.model.PwModTimeZone;
import com.pw.sdk.core.param.ParamCmd;
import com.pw.sdk.core.param.ParamDeviceBase;
import com.pw.sdk.core.param.common.ParamDeviceObj;
import com.pw.sdk.core.param.player.ParamPlayerBindDevice;
import com.pw.sdk.core.param.player.ParamPlayerConfig;
import com.pw.sdk.core.param.response.ResponseObject;
import com.pw.sdk.core.param.sys.ParamGetAlarmIndex;
import com.pw.sdk.core.param.sys.ParamInit;
import com.pw.sdk.core.param.sys.ParamLogin;
import com.pw.sdk.core.param.sys.ParamPlay;
import com.pw.sdk.core.param.sys.ParamPlayBack;
import com.pw.sdk.core.param.sys.ParamRecord;
import com.pw.sdk.core.param.sys.ParamStreamSetup;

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
        media.clear();
        alarmRecords.clear();
        cloudPlans.clear();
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
     * What a stand-in camera holds and what the app asked of it: its stream, the player bound to
     * it, talk, PTZ, preset points, lights, siren, time zone and panorama. Tests read it, and set
     * what a user can't (the camera's clock zone, a TF card).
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
        public PwModLedState led = new PwModLedState(0, 0, 30, 0, 18, 0, 6);
        public PwModLedStateD ledD = new PwModLedStateD(false, 0, 10, 50, 80, 30, 0, 18, 0, 6);
        public int sirens;
        public PwModDevVolInfo volume;
        /** The camera's clock zone; null: the phone's. */
        public String timeZone;
        public int timeZoneNo;
        public boolean tfCard = true;
        public boolean unionRunning;
        public String unionPath;
    }

    static final Map<Integer, CameraMedia> media = new HashMap<>();
    /** The cameras' recordings: per camera, {time in ms, alarm type flags, on TF (1/0), on cloud (1/0)}. */
    static final Map<Integer, List<long[]>> alarmRecords = new HashMap<>();
    /** Billing's answer per camera: days of cloud plan left (negative: no end). */
    static final Map<Integer, Integer> cloudPlans = new HashMap<>();

    public static synchronized CameraMedia media(int deviceId) {
        CameraMedia m = media.get(deviceId);
        if (m == null) {
            m = new CameraMedia();
            media.put(deviceId, m);
        }
        return m;
    }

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

    /** Billing's answer for a camera: only a test gives a camera a plan (days left, negative: no end). */
    public static synchronized void giveCloudPlan(int deviceId, int days) {
        cloudPlans.put(deviceId, days);
    }

    /** The camera answers when it is on the signed-in account and online. */
    static synchronized boolean reachable(int deviceId) {
        PwDevice camera = cameras.get(deviceId);
        return camera != null && camera.isOnline() && clientInfo != null
                && clientInfo.getAccount().equalsIgnoreCase(cameraAccounts.get(deviceId));
    }

    static synchronized boolean hasCloudPlan(int deviceId) {
        Integer days = cloudPlans.get(deviceId);
        return days != null && days != 0;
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
        boolean ok = reachable(deviceId) && media(deviceId).streamSetup;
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

    /** The day's index of recordings: 8640 cells of 10 s from local midnight; a cell with a clip has bit 0x80 and the alarm type bits. */
    static synchronized PwModAlarmIndex recordIndex(int deviceId, long time, int store) {
        if (!reachable(deviceId) && store == 2) {
            return null;
        }
        if (store == 3 && (!hasCloudPlan(deviceId) || clientInfo == null
                || !clientInfo.getAccount().equalsIgnoreCase(cameraAccounts.get(deviceId)))) {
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
        if (list != null && (store != 2 || media(deviceId).tfCard)) {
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

    @Implementation
    protected static PwModAlarmIndex nGetIpcTfAlarmIndex(ParamGetAlarmIndex param) {
        return recordIndex((Integer) field(param, "deviceId"), (Long) field(param, "searchTime"), 2);
    }

    @Implementation
    protected static PwModAlarmIndex nGetIpcCloudAlarmIndex(ParamGetAlarmIndex param) {
        return recordIndex((Integer) field(param, "deviceId"), (Long) field(param, "searchTime"), 3);
    }

    /** Playback starts where the store holds a clip: TF needs the camera online with its card; cloud needs a plan. */
    static boolean startPlayBack(ParamPlayBack param, int kind, int store) {
        int deviceId = param.getDeviceId();
        long from;
        synchronized (ShadowPwNativeApi.class) {
            from = recordingFrom(deviceId, param.getStartTime(), store);
            boolean ok = from > 0 && media(deviceId).streamSetup
                    && (store == 2 ? reachable(deviceId) && media(deviceId).tfCard : hasCloudPlan(deviceId));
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

    @Implementation
    protected static synchronized PwModTfState nGetTfState(int deviceId) {
        if (!reachable(deviceId)) {
            return null;
        }
        return new PwModTfState(media(deviceId).tfCard ? 1 : 0, media(deviceId).tfCard ? 32768 : 0);
    }

    @Implementation
    protected static synchronized Object nGetCloudOrder(Object param) {
        ResponseObject response = new ResponseObject();
        Integer days = cloudPlans.get(((ParamDeviceBase) param).getDeviceId());
        PwModCloudInfo info = new PwModCloudInfo();
        info.setmDayRemain(days == null ? 0 : days);
        response.setSuc(true);
        response.setResponseObject0(info);
        return response;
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

    /** The string commands of the generic channel that answer yes or no: talk and lens rotation. */
    @Implementation
    protected static synchronized boolean nCmdSystemBoolean(Object param) {
        String cmd = ((ParamCmd) param).getCmd();
        int deviceId = ((ParamDeviceBase) param).getDeviceId();
        if (!reachable(deviceId)) {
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
            if (!reachable(deviceId) || !(cameras.get(deviceId).isPan() || cameras.get(deviceId).isTilt())) {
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
            if (!reachable(deviceId) || !(cameras.get(deviceId).isPan() || cameras.get(deviceId).isTilt())) {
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
        if (!reachable(deviceId) || !cameras.get(deviceId).isSupportMoveTrack()) {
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
            if (!reachable(deviceId) || media(deviceId).unionPath == null) {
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
        if (!reachable(deviceId)) {
            return null;
        }
        CameraMedia m = media(deviceId);
        return new PwModPtzGuard(!m.guards.isEmpty(), m.guards.size(), new ArrayList<>(m.guards));
    }

    /** A camera keeps up to three preset points, each under its own name. */
    @Implementation
    protected static synchronized boolean addPtzGuard(int deviceId, PwModGuardCFG guard) {
        if (!reachable(deviceId)) {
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
        if (!reachable(deviceId)) {
            return false;
        }
        return media(deviceId).guards.removeIf(g -> g.getmName().equals(name));
    }

    @Implementation
    protected static synchronized PwModLedState nGetLedState(int deviceId) {
        return reachable(deviceId) ? media(deviceId).led : null;
    }

    @Implementation
    protected static synchronized boolean setLedState(int deviceId, PwModLedState led) {
        if (!reachable(deviceId) || !cameras.get(deviceId).isSupportLampW()) {
            return false;
        }
        media(deviceId).led = led;
        return true;
    }

    @Implementation
    protected static synchronized PwModLedStateD nGetLedStateD(int deviceId) {
        return reachable(deviceId) ? media(deviceId).ledD : null;
    }

    @Implementation
    protected static synchronized boolean setLedStateD(int deviceId, PwModLedStateD led) {
        if (!reachable(deviceId) || !cameras.get(deviceId).isSupportLampD()) {
            return false;
        }
        media(deviceId).ledD = led;
        return true;
    }

    @Implementation
    protected static synchronized boolean sendDeviceAlarm(int deviceId, String time) {
        if (!reachable(deviceId)) {
            return false;
        }
        media(deviceId).sirens++;
        return true;
    }

    @Implementation
    protected static synchronized Object nGetVolumeAndStateLed(Object param) {
        return media(((ParamDeviceBase) param).getDeviceId()).volume;
    }

    @Implementation
    protected static synchronized boolean nSetVolumeAndStateLed(Object param) {
        int deviceId = ((ParamDeviceBase) param).getDeviceId();
        if (!reachable(deviceId)) {
            return false;
        }
        media(deviceId).volume = (PwModDevVolInfo) ((ParamDeviceObj) param).getParamObj0();
        return true;
    }

    @Implementation
    protected static synchronized PwModTimeZone nGetTimeZone(int deviceId) {
        if (!reachable(deviceId)) {
            return null;
        }
        CameraMedia m = media(deviceId);
        String name = m.timeZone == null ? ConstantSupportTimezone.getGmtDisplayName() : m.timeZone;
        return new PwModTimeZone(name, ConstantSupportTimezone.getTimezoneNumber(name));
    }

    @Implementation
    protected static synchronized boolean setTimeZoneNo(int deviceId, int no) {
        if (!reachable(deviceId) || no <= 0) {
            return false;
        }
        List<String> zones = ConstantSupportTimezone.getSupportTimezone();
        if (no > zones.size()) {
            return false;
        }
        media(deviceId).timeZone = zones.get(no - 1);
        media(deviceId).timeZoneNo = no;
        return true;
    }

    /** Starts a panorama run: the camera sends its 21 frames into the folder, then the stitched picture. */
    @Implementation
    protected static boolean nStartUnion(int deviceId, String dir) {
        synchronized (ShadowPwNativeApi.class) {
            if (!reachable(deviceId) || !cameras.get(deviceId).isSupportUnion() || media(deviceId).unionRunning) {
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
            cb.onEvent(EVENT_UNION_SUC);
            cb.onEvent(EVENT_UNION_STOP);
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
