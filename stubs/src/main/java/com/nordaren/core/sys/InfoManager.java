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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the native core's manager of one camera's settings and cloud state. It asks the
 * camera (see Camera and PlayerSystem.askCamera) for its firmware version, its light's brightness
 * (and changes it), its memory card, its alarm switches, sensitivities and movement detection
 * (kept in its settings) and the pictures of its alarms; renames it and sets its stream
 * encryption and time zone (kept in Camera.settings); every other request
 * answers "not found" (errCode 50001) until a job gives it the camera's setting, and nothing is
 * cached. Whether a firmware version has a feature is worked out as the SDK does, from the version
 * alone.
 */
class InfoManager implements IXmInfoManager {
    /** The settings (Camera.settings) the calls here keep: the stream encryption's level and password, the time zone's type. */
    static final String SETTING_ENCRYPTION_LEVEL = "encryption.level";
    static final String SETTING_ENCRYPTION_PASSWORD = "encryption.password";
    static final String SETTING_TIMEZONE = "timezone";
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

    @Override
    public boolean xmCheckIsValidFeatureVersion(XmVersionFeature feature, OnXmListener<Boolean> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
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
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmStartUpgrade(String version, OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetApPsw(String password, OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetWifi(OnXmListener<XmWifi> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetTFCard(OnXmListener<List<XmTFCard>> listener) {
        return system.askCamera(devId, listener, Camera::cards);
    }

    @Override
    public boolean xmFormatTfCard(OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetEncryptionInfo(OnXmListener<XmEncryption> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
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
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetLmParam(OnXmListener<XmLedBright> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetLmParam(XmLedBright param, OnXmSimpleListener listener) {
        return setBrightness(param.getMode(), param.getValue(), listener);
    }

    @Override
    public boolean xmGetIPCledCommomparas(OnXmListener<XmLampControl> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetIPCledCommomparas(XmLampControl param, OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetBreathLightState(OnXmListener<Boolean> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetBreathLightState(OnXmSimpleListener listener, boolean on) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetPTZTrackSwitchState(OnXmListener<Boolean> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetPTZTrackSSwitchState(boolean on, OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetInstallState(OnXmListener<XmInstallState> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetInstallState(OnXmSimpleListener listener, XmInstallState state) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetLanguage(OnXmListener<XmLanguage> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetLanguageType(OnXmSimpleListener listener, XmLanguage language) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetTimezoneType(OnXmListener<XmTimezone> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetTimezoneType(OnXmSimpleListener listener, final XmTimezone timezone) {
        return system.askCamera(devId, listener, camera -> camera.settings.put(SETTING_TIMEZONE, timezone.getZoneType()));
    }

    @Override
    public boolean xmGetVolumeState(OnXmVolumeSwitchListener listener) {
        final XmErrInfo err = PlayerSystem.notFound();
        system.answer(() -> listener.onErr(err));
        return false;
    }

    @Override
    public boolean xmSetVolumeSwitchAndValues(OnXmSimpleListener listener, HashMap<XmVolume.VolumeValueType, Integer> values, HashMap<XmVolume.TipVolumeType, Boolean> switches) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetRecordTime(OnXmListener<XmRecordTime> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetRecordTime(XmRecordTime recordTime, OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetRecordStorageLocation(OnXmListener<XmRecordStorageLocation> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetRecordStorageLocationMode(OnXmListener<Integer> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetRecordStorageLocation(XmRecordStorageLocation location, OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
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
        return null;
    }

    @Override
    public boolean XmSetDeviceOnvifState(XmRtspSetting setting) {
        return false;
    }

    @Override
    public boolean xmGetCloudOrderIndo(OnXmListener<XmCloudeOrderInfo> listener) {
        return system.askCamera(devId, listener, Camera::cloudOrder);
    }

    /** No cloud order is kept. */
    @Override
    public String xmGetCloudOrderFromSp() {
        return "";
    }

    @Override
    public boolean xmUpdateCloudInfoFromServer(OnXmListener<XmCloudeOrderInfo> listener) {
        return system.askCamera(devId, listener, Camera::cloudOrder);
    }

    @Override
    public void updateCloudInfoBackGround(XmDevice device) {
    }

    @Override
    public void stopCheckIsBuyCloudToday() {
    }

    /** No cloud plan has ever been bought. */
    @Override
    public boolean xmIsFirstTimeBuyCloud() {
        return true;
    }

    @Override
    public boolean xmMakeSeverPublishOrderToIPC(OnXmListener<XmCloudeOrderInfo> listener) {
        return system.askCamera(devId, listener, Camera::cloudOrder);
    }

    @Override
    public boolean xmSetCloudState(OnXmSimpleListener listener, boolean on) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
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
}
