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

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the native core's manager of one camera's settings and cloud state. It asks the
 * camera (see Camera and PlayerSystem.askCamera) for its firmware version and its cloud order
 * (the plan bought for it: provider 0 when none), turns its cloud recording on and off, and asks
 * the servers for the order of a camera on the account, on line or not; the last order with a plan
 * it read is kept as the core keeps it in its preferences. Every other request answers "not found"
 * (errCode 50001) until a job gives it the camera's setting. Whether a firmware version has a
 * feature is worked out as the SDK does, from the version alone.
 */
class InfoManager implements IXmInfoManager {
    private final PlayerSystem system;
    /** The camera this manager speaks to. */
    private final int devId;
    /** The last order with a plan read for the camera, as the core saves it; "" when none. */
    private volatile String savedOrder = "";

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
    public boolean xmModifyDeviceName(String name, OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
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
        system.fail(listener, PlayerSystem.notFound());
        return false;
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
    public boolean xmSetEncryptionInfo(XmEncryption encryption, String oldPassword, String newPassword, OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetAlarmSwitchState(OnXmListener<XmAlarmInfo> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetAlarmSwitchState(XmAlarmInfo info, OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetSwitchAlarmState(OnXmListener<XmAlarmInfo> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetSwitchAlarmState(XmAlarmInfo info, OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetMotionParams(OnXmListener<XmMotionParam> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetMotionParams(OnXmSimpleListener listener, XmMotionParam param) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetBrightness(OnXmListener<XmLedBright> listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmSetBrightness(int value, OnXmSimpleListener listener) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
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
        system.fail(listener, PlayerSystem.notFound());
        return false;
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
    public boolean xmSetTimezoneType(OnXmSimpleListener listener, XmTimezone timezone) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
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

    @Override
    public boolean xmDownloadAlarmPic(String dir, String name, XmAlarm alarm, OnXmAlarmDownloadListener listener) {
        system.answer(listener::onPicNotExist);
        return false;
    }

    @Override
    public XmRtspSetting XmGetDeviceOnvifState() {
        return null;
    }

    @Override
    public boolean XmSetDeviceOnvifState(XmRtspSetting setting) {
        return false;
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
        system.fail(listener, PlayerSystem.notFound());
        return false;
    }

    @Override
    public boolean xmGetCloudCredentialInfo(OnXmListener<XmCloudCredentialInfo> listener, Time time, boolean retry) {
        system.fail(listener, PlayerSystem.notFound());
        return false;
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
