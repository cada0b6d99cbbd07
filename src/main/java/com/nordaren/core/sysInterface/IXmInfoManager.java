/*
 * Most calls come as get and set pairs for one setting, with the new value passed in and the
 * result delivered to an OnXmListener or OnXmSimpleListener. A few answer directly instead:
 * xmIsValidVersionFeature, XmGetDeviceOnvifState, XmSetDeviceOnvifState, xmGetCloudOrderFromSp and
 * xmIsFirstTimeBuyCloud. The cache calls at the end work on what the gets keep.
 */
package com.nordaren.core.sysInterface;

import android.text.format.Time;

import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmCloudCredentialInfo;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmEncryption;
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

import java.util.HashMap;
import java.util.List;

/**
 * One camera's settings and cloud state, from IXmSystem.xmGetInfoManager(cameraId). Answers come
 * through the listener; the boolean says whether the request was sent.
 */
public interface IXmInfoManager {
    boolean xmGetCameraVersion(OnXmListener<String> listener);

    boolean xmGetCameraVersionParall(OnXmListener<String> listener);

    /**
     * Checks a version string the caller already has, with no request;
     * xmCheckIsValidFeatureVersion below has no version argument and answers through a listener.
     */
    boolean xmIsValidVersionFeature(XmVersionFeature feature, String version);

    boolean xmCheckIsValidFeatureVersion(XmVersionFeature feature, OnXmListener<Boolean> listener);

    boolean xmModifyDeviceName(String name, OnXmSimpleListener listener);

    boolean xmIpcReboot(OnXmSimpleListener listener);

    boolean xmStartUpgrade(String version, OnXmSimpleListener listener);

    boolean xmSetApPsw(String password, OnXmSimpleListener listener);

    /**
     * The XmWifi answer packs the camera's address into an int with the first byte lowest.
     */
    boolean xmGetWifi(OnXmListener<XmWifi> listener);

    /**
     * Gives one XmTFCard per partition, with sizes in MB.
     */
    boolean xmGetTFCard(OnXmListener<List<XmTFCard>> listener);

    boolean xmFormatTfCard(OnXmSimpleListener listener);

    boolean xmGetEncryptionInfo(OnXmListener<XmEncryption> listener);

    /**
     * Takes the old password along with the new one and the XmEncryption settings.
     */
    boolean xmSetEncryptionInfo(XmEncryption encryption, String oldPassword, String newPassword, OnXmSimpleListener listener);

    boolean xmGetAlarmSwitchState(OnXmListener<XmAlarmInfo> listener);

    boolean xmSetAlarmSwitchState(XmAlarmInfo info, OnXmSimpleListener listener);

    boolean xmGetSwitchAlarmState(OnXmListener<XmAlarmInfo> listener);

    boolean xmSetSwitchAlarmState(XmAlarmInfo info, OnXmSimpleListener listener);

    boolean xmGetMotionParams(OnXmListener<XmMotionParam> listener);

    /**
     * The listener comes before the value here and in several other setters, the opposite order
     * from xmSetAlarmSwitchState and others.
     */
    boolean xmSetMotionParams(OnXmSimpleListener listener, XmMotionParam param);

    boolean xmGetBrightness(OnXmListener<XmLedBright> listener);

    boolean xmSetBrightness(int value, OnXmSimpleListener listener);

    boolean xmSetBrightnessMode(int mode, OnXmSimpleListener listener);

    boolean xmGetLmParam(OnXmListener<XmLedBright> listener);

    boolean xmSetLmParam(XmLedBright param, OnXmSimpleListener listener);

    boolean xmGetIPCledCommomparas(OnXmListener<XmLampControl> listener);

    boolean xmSetIPCledCommomparas(XmLampControl param, OnXmSimpleListener listener);

    boolean xmGetBreathLightState(OnXmListener<Boolean> listener);

    boolean xmSetBreathLightState(OnXmSimpleListener listener, boolean on);

    boolean xmGetPTZTrackSwitchState(OnXmListener<Boolean> listener);

    boolean xmSetPTZTrackSSwitchState(boolean on, OnXmSimpleListener listener);

    boolean xmGetInstallState(OnXmListener<XmInstallState> listener);

    boolean xmSetInstallState(OnXmSimpleListener listener, XmInstallState state);

    boolean xmGetLanguage(OnXmListener<XmLanguage> listener);

    boolean xmSetLanguageType(OnXmSimpleListener listener, XmLanguage language);

    boolean xmGetTimezoneType(OnXmListener<XmTimezone> listener);

    /**
     * XmTimezone's zoneType indexes TimeZoneArrays, so 12 is GMT+00:00 and 20 is GMT+08:00.
     */
    boolean xmSetTimezoneType(OnXmSimpleListener listener, XmTimezone timezone);

    /**
     * Answers through OnXmVolumeSwitchListener rather than an OnXmListener.
     */
    boolean xmGetVolumeState(OnXmVolumeSwitchListener listener);

    /**
     * values maps each XmVolume.VolumeValueType to a level, and switches maps each TipVolumeType
     * to on or off; keys left out of either map are given no meaning here.
     */
    boolean xmSetVolumeSwitchAndValues(OnXmSimpleListener listener, HashMap<XmVolume.VolumeValueType, Integer> values,
                                       HashMap<XmVolume.TipVolumeType, Boolean> switches);

    boolean xmGetRecordTime(OnXmListener<XmRecordTime> listener);

    boolean xmSetRecordTime(XmRecordTime recordTime, OnXmSimpleListener listener);

    boolean xmGetRecordStorageLocation(OnXmListener<XmRecordStorageLocation> listener);

    boolean xmGetRecordStorageLocationMode(OnXmListener<Integer> listener);

    boolean xmSetRecordStorageLocation(XmRecordStorageLocation location, OnXmSimpleListener listener);

    boolean xmGetFwParams(OnXmListener<XmFwParams> listener);

    /**
     * Takes the target folder and the file name separately, plus the XmAlarm whose picture is
     * fetched, and reports through OnXmAlarmDownloadListener.
     */
    boolean xmDownloadAlarmPic(String dir, String name, XmAlarm alarm, OnXmAlarmDownloadListener listener);

    /**
     * Answers synchronously with the setting rather than through a listener; an XmRtspSetting
     * state of 1 means on.
     */
    XmRtspSetting XmGetDeviceOnvifState();

    boolean XmSetDeviceOnvifState(XmRtspSetting setting);

    boolean xmGetCloudOrderIndo(OnXmListener<XmCloudeOrderInfo> listener);

    String xmGetCloudOrderFromSp();

    boolean xmUpdateCloudInfoFromServer(OnXmListener<XmCloudeOrderInfo> listener);

    void updateCloudInfoBackGround(XmDevice device);

    void stopCheckIsBuyCloudToday();

    boolean xmIsFirstTimeBuyCloud();

    boolean xmMakeSeverPublishOrderToIPC(OnXmListener<XmCloudeOrderInfo> listener);

    boolean xmSetCloudState(OnXmSimpleListener listener, boolean on);

    boolean xmGetCloudCredentialInfo(OnXmListener<XmCloudCredentialInfo> listener, Time time);

    /**
     * The same request as the two-argument form, with a retry flag added.
     */
    boolean xmGetCloudCredentialInfo(OnXmListener<XmCloudCredentialInfo> listener, Time time, boolean retry);

    /** Drops what is cached of the given kind, so the next get asks the camera again. */
    boolean xmResetCacheState(XmInfoCacheState state);

    /**
     * The no-argument counterpart of xmResetCacheState.
     */
    boolean xmResetCacheStates();

    /** Keeps a copy of what is cached, for xmRecoverMemState. */
    void xmMemSates();

    /**
     * Restores one kind of cached data from the copy xmMemSates kept, so xmMemSates must run first
     * for anything to be restored.
     */
    boolean xmRecoverMemState(XmInfoCacheState state);

    void xmClearMem();
}
