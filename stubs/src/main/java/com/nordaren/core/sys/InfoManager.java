package com.nordaren.core.sys;

import android.text.format.Time;

import com.nordaren.core.feature.XmFeatureCheck;
import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmCloudCredentialInfo;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFwParams;
import com.nordaren.core.model.XmInfoCacheState;
import com.nordaren.core.model.XmInstallState;
import com.nordaren.core.model.XmInviteUpgradeAck;
import com.nordaren.core.model.XmLampControl;
import com.nordaren.core.model.XmLanguage;
import com.nordaren.core.model.XmLedBright;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.model.XmRecordStorageLocation;
import com.nordaren.core.model.XmRecordTime;
import com.nordaren.core.model.XmRtspSetting;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.model.XmTimezone;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.model.XmVolume;
import com.nordaren.core.model.XmWifi;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmAlarmDownloadListener;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.core.sysInterface.OnXmVolumeSwitchListener;
import com.nordaren.utils.StringUtil;

import java.util.EnumMap;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the native core's manager of one camera's settings and cloud state. It asks the
 * camera (see Camera and PlayerSystem.askCamera) for its firmware version, its light's brightness
 * (and changes it), its memory card, its alarm switches, sensitivities and movement detection
 * (kept in its settings) and the pictures of its alarms; renames, restarts and upgrades it,
 * formats its memory card and sets its stream encryption, time zone and the settings below (kept
 * in Camera.settings). It asks the camera its cloud order (the plan bought for it: provider 0
 * when none), turns its cloud recording on and off, and asks the servers for the order of a
 * camera on the account, on line or not; the last order with a plan it read is kept as the core
 * keeps it in its preferences. Every other request answers "not found" (errCode 50001) until a
 * job gives it the camera's setting. Whether a firmware version has a feature is worked out as
 * the SDK does, from the version alone.
 */
class InfoManager implements IXmInfoManager {
    /** The settings (Camera.settings) the calls here keep: the stream encryption's level and password, the time zone's type. */
    static final String SETTING_ENCRYPTION_LEVEL = "encryption.level";
    static final String SETTING_ENCRYPTION_PASSWORD = "encryption.password";
    static final String SETTING_TIMEZONE = "timezone";
    /**
     * And its hotspot's password, status light, motion tracking, mount angle, language, recording
     * hours ({begin, end, 0 loop or 1 event}), recording place, ONVIF switch, light (mode and
     * brightness), lamp parameters (by id), volumes and voice prompts.
     */
    static final String SETTING_AP_PASSWORD = "apPassword";
    static final String SETTING_BREATH_LIGHT = "breathLight";
    static final String SETTING_PTZ_TRACK = "ptzTrack";
    static final String SETTING_INSTALL_ANGLE = "installAngle";
    static final String SETTING_LANGUAGE = "language";
    static final String SETTING_RECORD_TIME = "recordTime";
    static final String SETTING_STORAGE_MODE = "storageMode";
    static final String SETTING_ONVIF = "onvif";
    static final String SETTING_LIGHT_MODE = "lightMode";
    static final String SETTING_BRIGHTNESS = "brightness";
    static final String SETTING_LAMP = "lamp";
    static final String SETTING_VOLUMES = "volumes";
    static final String SETTING_PROMPTS = "prompts";
    /** A camera's time zone until one is set: GMT+00:00. */
    private static final int DEFAULT_TIMEZONE = 12;
    private static final int DAY_SECONDS = 24 * 3600;
    /** The upgrade reports (XmInviteUpgradeAck's cmd): downloading, and installed. */
    private static final int UPGRADE_PROGRESS = 1000;
    private static final int UPGRADE_FINISHED = 1002;
    /**
     * A camera lamp as it leaves the factory, by parameter id: 1 mode (0 on movement), 2 light
     * threshold (%), 3 brightness on movement (%), 4 seconds lit after it, 5 brightness without
     * movement (%), 6 and 7 the timer's begin and end (seconds into the day).
     */
    private static final int[][] DEFAULT_LAMP = {{1, 0}, {2, 50}, {3, 100}, {4, 60}, {5, 10}, {6, 18 * 3600}, {7, 6 * 3600}};
    /** A switch value that leaves the camera's switch as it is. */
    private static final int UNCHANGED_MODE = 100;
    /** The sensitivities a camera starts with: fire (level 0 to 2), PIR (0 to 100). */
    private static final int[] DEFAULT_RESERVE = {1, 70, 0, 0};
    /** The size of the picture the camera's motion region is given in. */
    private static final int FRAME_WIDTH = 1920;
    private static final int FRAME_HEIGHT = 1080;

    private final PlayerSystem system;
    /** The camera this manager speaks to. */
    private final int devId;
    /** The last order with a plan read for the camera, as the core saves it; "" when none. */
    private volatile String savedOrder = "";
    /** The brightness of a camera's light until it is set. */
    private static final int DEFAULT_BRIGHTNESS = 50;

    InfoManager(PlayerSystem system, int devId) {
        this.system = system;
        this.devId = devId;
    }

    @Override
    public boolean xmGetCameraVersion(OnXmListener<String> listener) {
        return system.askCamera(devId, listener, Camera::getVersion);
    }

    @Override
    public boolean xmGetCameraVersionParall(OnXmListener<String> listener) {
        return system.askCamera(devId, listener, Camera::getVersion);
    }

    @Override
    public boolean xmIsValidVersionFeature(XmVersionFeature feature, String version) {
        return XmFeatureCheck.isSupported(feature, version);
    }

    /** Asks the camera its firmware and answers whether that has the feature. */
    @Override
    public boolean xmCheckIsValidFeatureVersion(XmVersionFeature feature, OnXmListener<Boolean> listener) {
        return system.askCamera(devId, listener, camera -> XmFeatureCheck.isSupported(feature, camera.getVersion()));
    }

    @Override
    public boolean xmModifyDeviceName(final String name, OnXmSimpleListener listener) {
        return system.askCamera(devId, listener, camera -> {
            camera.setName(name);
            system.renamed(camera);
        });
    }

    @Override
    public boolean xmIpcReboot(OnXmSimpleListener listener) {
        if (!system.askCamera(devId, listener, camera -> { })) {
            return false;
        }
        // The camera answers, then goes away while it restarts.
        final Camera camera = system.cameraOnAccount(devId);
        system.answer(() -> {
            camera.setOnline(false);
            system.answerLater(() -> camera.setOnline(true), Camera.REBOOT_MS);
        });
        return true;
    }

    @Override
    public boolean xmStartUpgrade(String version, OnXmSimpleListener listener) {
        Camera camera = system.cameraOnAccount(devId);
        if (camera != null && camera.isOnline() && (version == null || camera.invite() == null || !version.equals(camera.invite().getmSoftwareVersion()))) {
            system.fail(listener, new XmErrInfo(devId, PlayerSystem.ERR_NOT_FOUND, "no such firmware offered"));
            return true;
        }
        if (!system.askCamera(devId, listener, c -> { })) {
            return false;
        }
        // The camera downloads the firmware, installs it and restarts with it.
        system.answer(() -> system.postEvent(PlayerSystem.EVENT_UPGRADE_ACK, new XmInviteUpgradeAck(devId, UPGRADE_PROGRESS, 0, 0)));
        system.answerLater(() -> {
            camera.upgraded();
            system.postEvent(PlayerSystem.EVENT_UPGRADE_ACK, new XmInviteUpgradeAck(devId, UPGRADE_FINISHED, 100, 0));
        }, Camera.UPGRADE_MS);
        return true;
    }

    @Override
    public boolean xmSetApPsw(String password, OnXmSimpleListener listener) {
        if (!StringUtil.isValidPassword(password)) {
            system.fail(listener, new XmErrInfo(devId, PlayerSystem.ERR_NOT_FOUND, "password refused"));
            return false;
        }
        return system.askCamera(devId, listener, camera -> camera.settings.put(SETTING_AP_PASSWORD, password));
    }

    @Override
    public boolean xmGetWifi(OnXmListener<XmWifi> listener) {
        return system.askCamera(devId, listener, Camera::wifi);
    }

    @Override
    public boolean xmGetTFCard(OnXmListener<List<XmTFCard>> listener) {
        return system.askCamera(devId, listener, Camera::cards);
    }

    @Override
    public boolean xmFormatTfCard(OnXmSimpleListener listener) {
        Camera camera = system.cameraOnAccount(devId);
        if (camera != null && camera.isOnline() && camera.cards().isEmpty()) {
            system.fail(listener, new XmErrInfo(devId, PlayerSystem.ERR_NOT_FOUND, "no memory card"));
            return true;
        }
        return system.askCamera(devId, listener, Camera::formatCard);
    }

    @Override
    public boolean xmGetEncryptionInfo(OnXmListener<XmEncryption> listener) {
        return system.askCamera(devId, listener, camera -> {
            XmEncryption encryption = new XmEncryption();
            encryption.setLevel((Integer) camera.settings.getOrDefault(SETTING_ENCRYPTION_LEVEL, 0));
            return encryption;
        });
    }

    @Override
    public boolean xmSetEncryptionInfo(final XmEncryption encryption, String oldPassword, final String newPassword, OnXmSimpleListener listener) {
        return system.askCamera(devId, listener, camera -> {
            camera.settings.put(SETTING_ENCRYPTION_LEVEL, encryption.getLevel());
            camera.settings.put(SETTING_ENCRYPTION_PASSWORD, newPassword == null ? "" : newPassword);
        });
    }

    /** The older firmware's one alarm state: 0 off, 1 movement, 2 PIR. */
    @Override
    public boolean xmGetAlarmSwitchState(OnXmListener<XmAlarmInfo> listener) {
        return system.askCamera(devId, listener, camera -> {
            int[] modes = camera.alarmModes();
            return new XmAlarmInfo(modes[0] != 0 ? 1 : modes[1] != 0 ? 2 : 0);
        });
    }

    @Override
    public boolean xmSetAlarmSwitchState(XmAlarmInfo info, OnXmSimpleListener listener) {
        return system.askCamera(devId, listener, camera -> {
            int[] modes = camera.alarmModes().clone();
            modes[0] = info.getState() == 1 ? 1 : 0;
            modes[1] = info.getState() == 2 ? 1 : 0;
            camera.settings.put(Camera.ALARM_MODES, modes);
        });
    }

    /** The alarm switches by kind, with the sensitivities kept beside them (reserve1). */
    @Override
    public boolean xmGetSwitchAlarmState(OnXmListener<XmAlarmInfo> listener) {
        return system.askCamera(devId, listener, camera -> {
            XmAlarmInfo info = new XmAlarmInfo();
            info.setMode(camera.alarmModes().clone());
            info.setReserve1(((int[]) camera.settings.getOrDefault(Camera.ALARM_RESERVE, DEFAULT_RESERVE)).clone());
            return info;
        });
    }

    /** Changes the switches and sensitivities sent: a switch of 100 and a sensitivity of -1 stay as they are. */
    @Override
    public boolean xmSetSwitchAlarmState(XmAlarmInfo info, OnXmSimpleListener listener) {
        return system.askCamera(devId, listener, camera -> {
            int[] modes = camera.alarmModes().clone();
            for (int i = 0; info.getMode() != null && i < Math.min(modes.length, info.getMode().length); i++) {
                if (info.getMode()[i] != UNCHANGED_MODE) {
                    modes[i] = info.getMode()[i];
                }
            }
            int[] reserve = ((int[]) camera.settings.getOrDefault(Camera.ALARM_RESERVE, DEFAULT_RESERVE)).clone();
            for (int i = 0; info.getReserve1() != null && i < Math.min(reserve.length, info.getReserve1().length); i++) {
                if (info.getReserve1()[i] != -1) {
                    reserve[i] = info.getReserve1()[i];
                }
            }
            camera.settings.put(Camera.ALARM_MODES, modes);
            camera.settings.put(Camera.ALARM_RESERVE, reserve);
        });
    }

    /** Movement detection: the region (left, top, right, bottom of the frame's width and height), hours and sensitivity. */
    @Override
    public boolean xmGetMotionParams(OnXmListener<XmMotionParam> listener) {
        return system.askCamera(devId, listener, camera -> copy((XmMotionParam) camera.settings.computeIfAbsent(Camera.MOTION, name -> {
            XmMotionParam param = new XmMotionParam();
            param.setRegion(new int[]{0, 0, FRAME_WIDTH, FRAME_HEIGHT, FRAME_WIDTH, FRAME_HEIGHT});
            param.setPanoranic(0, 0, FRAME_WIDTH, FRAME_HEIGHT);
            param.setBeginTime(0);
            param.setEndTime(24);
            param.setDetectionSense(2);
            return param;
        })));
    }

    @Override
    public boolean xmSetMotionParams(OnXmSimpleListener listener, XmMotionParam param) {
        return system.askCamera(devId, listener, camera -> camera.settings.put(Camera.MOTION, copy(param)));
    }

    /** The camera's copy of the parameters, not the caller's object. */
    private static XmMotionParam copy(XmMotionParam param) {
        XmMotionParam copy = new XmMotionParam();
        copy.setRegion(param.getRegion() == null ? null : param.getRegion().clone());
        int[] pano = param.getPanoranic();
        if (pano != null) {
            copy.setPanoranic(pano[0], pano[1], pano[2], pano[3]);
        }
        copy.setBeginTime(param.getBeginTime());
        copy.setEndTime(param.getEndTime());
        copy.setDetectionSense(param.getDetectionSense());
        return copy;
    }

    @Override
    public boolean xmGetBrightness(OnXmListener<XmLedBright> listener) {
        return system.askCamera(devId, listener, InfoManager::brightnessOf);
    }

    /** The light's brightness (0..100) and mode, as the camera keeps them ("brightness", "lightMode"). */
    private static XmLedBright brightnessOf(Camera camera) {
        XmLedBright bright = new XmLedBright();
        bright.setMode((Integer) camera.settings.getOrDefault("lightMode", 0));
        bright.setValue((Integer) camera.settings.getOrDefault("brightness", DEFAULT_BRIGHTNESS));
        return bright;
    }

    /** Sets the light's brightness; a value outside 0..100 is refused as the camera refuses it. */
    private boolean setBrightness(int mode, int value, OnXmSimpleListener listener) {
        if (value < 0 || value > 100) {
            system.fail(listener, new XmErrInfo(devId, PlayerSystem.ERR_NOT_FOUND, "no such brightness"));
            return false;
        }
        return system.askCamera(devId, listener, camera -> {
            camera.settings.put("lightMode", mode);
            camera.settings.put("brightness", value);
        });
    }

    @Override
    public boolean xmSetBrightness(int value, OnXmSimpleListener listener) {
        return setBrightness(0, value, listener);
    }

    @Override
    public boolean xmSetBrightnessMode(int mode, OnXmSimpleListener listener) {
        return system.askCamera(devId, listener, camera -> camera.settings.put(SETTING_LIGHT_MODE, mode));
    }

    @Override
    public boolean xmGetLmParam(OnXmListener<XmLedBright> listener) {
        return system.askCamera(devId, listener, InfoManager::lightOf);
    }

    @Override
    public boolean xmSetLmParam(XmLedBright param, OnXmSimpleListener listener) {
        final int[] values = param.getValues();
        // The page's values: [0] brightness, then its timer and PIR values.
        return setBrightness(param.getMode(), values == null || values.length == 0 ? param.getValue() : values[0], listener);
    }

    @Override
    public boolean xmGetIPCledCommomparas(OnXmListener<XmLampControl> listener) {
        return system.askCamera(devId, listener, camera -> {
            XmLampControl lamp = new XmLampControl();
            for (Map.Entry<Integer, Integer> param : lampOf(camera).entrySet()) {
                lamp.addSingleLampPara(param.getKey(), param.getValue());
            }
            return lamp;
        });
    }

    @Override
    public boolean xmSetIPCledCommomparas(XmLampControl param, OnXmSimpleListener listener) {
        return system.askCamera(devId, listener, camera -> {
            Map<Integer, Integer> lamp = lampOf(camera);
            for (int id : param.getIds()) {
                lamp.put(id, param.getValue(id));
            }
        });
    }

    @Override
    public boolean xmGetBreathLightState(OnXmListener<Boolean> listener) {
        return system.askCamera(devId, listener, camera -> (Boolean) camera.settings.getOrDefault(SETTING_BREATH_LIGHT, true));
    }

    @Override
    public boolean xmSetBreathLightState(OnXmSimpleListener listener, boolean on) {
        return system.askCamera(devId, listener, camera -> camera.settings.put(SETTING_BREATH_LIGHT, on));
    }

    @Override
    public boolean xmGetPTZTrackSwitchState(OnXmListener<Boolean> listener) {
        return system.askCamera(devId, listener, camera -> (Boolean) camera.settings.getOrDefault(SETTING_PTZ_TRACK, false));
    }

    @Override
    public boolean xmSetPTZTrackSSwitchState(boolean on, OnXmSimpleListener listener) {
        return system.askCamera(devId, listener, camera -> camera.settings.put(SETTING_PTZ_TRACK, on));
    }

    @Override
    public boolean xmGetInstallState(OnXmListener<XmInstallState> listener) {
        return system.askCamera(devId, listener, camera -> new XmInstallState((Integer) camera.settings.getOrDefault(SETTING_INSTALL_ANGLE, 0)));
    }

    @Override
    public boolean xmSetInstallState(OnXmSimpleListener listener, XmInstallState state) {
        if (state.getmAngle() % 90 != 0 || state.getmAngle() < 0 || state.getmAngle() >= 360) {
            system.fail(listener, new XmErrInfo(devId, PlayerSystem.ERR_NOT_FOUND, "no such angle"));
            return false;
        }
        return system.askCamera(devId, listener, camera -> camera.settings.put(SETTING_INSTALL_ANGLE, state.getmAngle()));
    }

    @Override
    public boolean xmGetLanguage(OnXmListener<XmLanguage> listener) {
        return system.askCamera(devId, listener, camera -> new XmLanguage((Integer) camera.settings.getOrDefault(SETTING_LANGUAGE, XmLanguage.ENGLISH)));
    }

    @Override
    public boolean xmSetLanguageType(OnXmSimpleListener listener, XmLanguage language) {
        return system.askCamera(devId, listener, camera -> camera.settings.put(SETTING_LANGUAGE, language.getLangType()));
    }

    @Override
    public boolean xmGetTimezoneType(OnXmListener<XmTimezone> listener) {
        return system.askCamera(devId, listener, camera -> new XmTimezone((Integer) camera.settings.getOrDefault(SETTING_TIMEZONE, DEFAULT_TIMEZONE)));
    }

    @Override
    public boolean xmSetTimezoneType(OnXmSimpleListener listener, final XmTimezone timezone) {
        if (timezone.getZoneType() < 0 || timezone.getZoneType() >= XmTimezone.TimeZoneArrays.length) {
            system.fail(listener, new XmErrInfo(devId, PlayerSystem.ERR_NOT_FOUND, "no such time zone"));
            return false;
        }
        return system.askCamera(devId, listener, camera -> camera.settings.put(SETTING_TIMEZONE, timezone.getZoneType()));
    }

    @Override
    public boolean xmGetVolumeState(OnXmVolumeSwitchListener listener) {
        return system.askCamera(devId, new OnXmListener<Camera>() {
            @Override
            public void onSuc(Camera camera) {
                listener.onSuc(new HashMap<>(promptsOf(camera)), new HashMap<>(volumesOf(camera)));
            }

            @Override
            public void onErr(XmErrInfo err) {
                listener.onErr(err);
            }
        }, camera -> camera);
    }

    @Override
    public boolean xmSetVolumeSwitchAndValues(OnXmSimpleListener listener, HashMap<XmVolume.VolumeValueType, Integer> values, HashMap<XmVolume.TipVolumeType, Boolean> switches) {
        return system.askCamera(devId, listener, camera -> {
            volumesOf(camera).putAll(values);
            promptsOf(camera).putAll(switches);
        });
    }

    @Override
    public boolean xmGetRecordTime(OnXmListener<XmRecordTime> listener) {
        return system.askCamera(devId, listener, camera -> {
            int[] kept = (int[]) camera.settings.getOrDefault(SETTING_RECORD_TIME, new int[]{0, DAY_SECONDS, 0});
            XmRecordTime time = new XmRecordTime();
            time.setBegin_time(kept[0]);
            time.setEnd_time(kept[1]);
            time.setReserve1(kept[2]);
            return time;
        });
    }

    @Override
    public boolean xmSetRecordTime(XmRecordTime recordTime, OnXmSimpleListener listener) {
        if (recordTime.getBegin_time() < 0 || recordTime.getBegin_time() > DAY_SECONDS
                || recordTime.getEnd_time() < 0 || recordTime.getEnd_time() > DAY_SECONDS) {
            system.fail(listener, new XmErrInfo(devId, PlayerSystem.ERR_NOT_FOUND, "no such time"));
            return false;
        }
        return system.askCamera(devId, listener, camera -> camera.settings.put(SETTING_RECORD_TIME,
                new int[]{recordTime.getBegin_time(), recordTime.getEnd_time(), recordTime.getReserve1()}));
    }

    @Override
    public boolean xmGetRecordStorageLocation(OnXmListener<XmRecordStorageLocation> listener) {
        return system.askCamera(devId, listener, camera -> {
            XmRecordStorageLocation location = new XmRecordStorageLocation();
            location.setMode((Integer) camera.settings.getOrDefault(SETTING_STORAGE_MODE, 0));
            return location;
        });
    }

    @Override
    public boolean xmGetRecordStorageLocationMode(OnXmListener<Integer> listener) {
        return system.askCamera(devId, listener, camera -> (Integer) camera.settings.getOrDefault(SETTING_STORAGE_MODE, 0));
    }

    @Override
    public boolean xmSetRecordStorageLocation(XmRecordStorageLocation location, OnXmSimpleListener listener) {
        return system.askCamera(devId, listener, camera -> camera.settings.put(SETTING_STORAGE_MODE, location.getMode()));
    }

    @Override
    public boolean xmGetFwParams(OnXmListener<XmFwParams> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    /**
     * Downloads the picture of one of the camera's alarms into dir/name.jpg, as the camera keeps
     * it: the request is taken (onSuccess), then the download's progress and end come as events.
     */
    @Override
    public boolean xmDownloadAlarmPic(String dir, String name, XmAlarm alarm, OnXmAlarmDownloadListener listener) {
        final XmErrInfo err = system.unanswered(devId);
        if (err != null) {
            system.answer(() -> listener.onErr(err));
            return err.errCode != PlayerSystem.ERR_NOT_FOUND;
        }
        final byte[] picture = system.cameraOnAccount(devId).alarmPicture(alarm.getmRecordId());
        if (picture == null) {
            system.answer(listener::onPicNotExist);
            return true;
        }
        system.answer(() -> {
            listener.onSuccess();
            File file = new File(dir, name + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(picture);
            } catch (IOException e) {
                system.postEvent(PlayerSystem.EVENT_ALARM_DOWN_FAIL, null);
                return;
            }
            system.postEvent(PlayerSystem.EVENT_ALARM_DOWN_POS, 100);
            system.postEvent(PlayerSystem.EVENT_ALARM_DOWN_SUC, null);
        });
        return true;
    }

    @Override
    public XmRtspSetting XmGetDeviceOnvifState() {
        return system.XmGetDeviceOnvifState(devId);
    }

    @Override
    public boolean XmSetDeviceOnvifState(XmRtspSetting setting) {
        return system.XmSetDeviceOnvifState(devId, setting);
    }

    /** The order the camera has (it must answer). */
    @Override
    public boolean xmGetCloudOrderIndo(OnXmListener<XmCloudeOrderInfo> listener) {
        return system.askCamera(devId, listener, this::order);
    }

    @Override
    public String xmGetCloudOrderFromSp() {
        return savedOrder;
    }

    /** The order the servers keep for a camera on the account, whether it is on line or not. */
    @Override
    public boolean xmUpdateCloudInfoFromServer(OnXmListener<XmCloudeOrderInfo> listener) {
        Camera camera = system.cameraOnAccount(devId);
        if (camera == null) {
            system.fail(listener, PlayerSystem.notFound());
            return false;
        }
        system.succeed(listener, order(camera));
        return true;
    }

    private XmCloudeOrderInfo order(Camera camera) {
        XmCloudeOrderInfo order = camera.cloudOrder(PlayerSystem.userIdOf(camera.owner));
        if (order.getCloud_provider_id() != 0) {
            savedOrder = order.toString();
        }
        return order;
    }

    @Override
    public void updateCloudInfoBackGround(XmDevice device) {
    }

    @Override
    public void stopCheckIsBuyCloudToday() {
    }

    /** Whether no plan has ever been bought for the camera. */
    @Override
    public boolean xmIsFirstTimeBuyCloud() {
        Camera camera = system.cameraOnAccount(devId);
        return camera == null || !camera.everHadCloudPlan();
    }

    /** The servers hand the camera its order (it must answer) and answer it. */
    @Override
    public boolean xmMakeSeverPublishOrderToIPC(OnXmListener<XmCloudeOrderInfo> listener) {
        return system.askCamera(devId, listener, this::order);
    }

    /** Turns the camera's cloud recording on or off; "not found" when it has no plan. */
    @Override
    public boolean xmSetCloudState(OnXmSimpleListener listener, boolean on) {
        Camera camera = system.cameraOnAccount(devId);
        if (camera != null && camera.isOnline() && !camera.hasCloudPlan()) {
            system.fail(listener, PlayerSystem.notFound());
            return true;
        }
        return system.askCamera(devId, listener, c -> c.setCloudRecording(on));
    }

    @Override
    public boolean xmGetCloudCredentialInfo(OnXmListener<XmCloudCredentialInfo> listener, Time time) {
        return system.cloudCredential(devId, listener);
    }

    @Override
    public boolean xmGetCloudCredentialInfo(OnXmListener<XmCloudCredentialInfo> listener, Time time, boolean retry) {
        return system.cloudCredential(devId, listener);
    }

    /** Nothing is cached, so there is nothing to drop. */
    @Override
    public boolean xmResetCacheState(XmInfoCacheState state) {
        return true;
    }

    @Override
    public boolean xmResetCacheStates() {
        return true;
    }

    @Override
    public void xmMemSates() {
    }

    /** Nothing was kept by xmMemSates. */
    @Override
    public boolean xmRecoverMemState(XmInfoCacheState state) {
        return false;
    }

    @Override
    public void xmClearMem() {
    }

    /** The camera's light: mode, brightness and the values of its timer and PIR modes (as the page starts them). */
    private static XmLedBright lightOf(Camera camera) {
        XmLedBright light = brightnessOf(camera);
        light.setValues(new int[]{light.getValue(), 90, 0, 0, 0, 0});
        return light;
    }

    /** The camera's lamp parameters, by id. */
    @SuppressWarnings("unchecked")
    private static Map<Integer, Integer> lampOf(Camera camera) {
        return (Map<Integer, Integer>) camera.settings.computeIfAbsent(SETTING_LAMP, name -> {
            Map<Integer, Integer> lamp = new TreeMap<>();
            for (int[] param : DEFAULT_LAMP) {
                lamp.put(param[0], param[1]);
            }
            return java.util.Collections.synchronizedMap(lamp);
        });
    }

    /** The camera's volumes (0 to 100), each at half until set. */
    @SuppressWarnings("unchecked")
    private static Map<XmVolume.VolumeValueType, Integer> volumesOf(Camera camera) {
        return (Map<XmVolume.VolumeValueType, Integer>) camera.settings.computeIfAbsent(SETTING_VOLUMES, name -> {
            Map<XmVolume.VolumeValueType, Integer> volumes = new EnumMap<>(XmVolume.VolumeValueType.class);
            for (XmVolume.VolumeValueType type : XmVolume.VolumeValueType.values()) {
                volumes.put(type, 50);
            }
            return java.util.Collections.synchronizedMap(volumes);
        });
    }

    /** The camera's voice prompts, each on until switched off. */
    @SuppressWarnings("unchecked")
    private static Map<XmVolume.TipVolumeType, Boolean> promptsOf(Camera camera) {
        return (Map<XmVolume.TipVolumeType, Boolean>) camera.settings.computeIfAbsent(SETTING_PROMPTS, name -> {
            Map<XmVolume.TipVolumeType, Boolean> prompts = new EnumMap<>(XmVolume.TipVolumeType.class);
            for (XmVolume.TipVolumeType type : XmVolume.TipVolumeType.values()) {
                prompts.put(type, true);
            }
            return java.util.Collections.synchronizedMap(prompts);
        });
    }
}
