/*
 * Declares the SDK's single entry point: initialisation, login and logout, device lists, cloud and
 * TF index files, sharing, manager-server connections, IoT device control and base-station setup.
 * It also has getters that hand out the narrower controller and manager interfaces. Most calls
 * that take an OnXmSimpleListener, or an OnXmListener typed to their result, return a boolean at
 * once, while IoT control, schedule and base-station calls return their model objects directly.
 * xmGetCurAccount and xmGetMgrIp take no arguments, so the implementation keeps account and
 * connection state between calls.
 */
package com.nordaren.core.sysInterface;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.format.Time;

import com.nordaren.core.exception.XmLoginAccountException;
import com.nordaren.core.exception.XmLoginNetworkException;
import com.nordaren.core.exception.XmLoginServerException;
import com.nordaren.core.log.XmLoggerConfiger;
import com.nordaren.core.model.XmAccount;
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
import com.nordaren.core.model.XmNetTypeInfo;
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

import java.util.List;

public interface IXmSystem {

    /**
     * Two initialisation variants: this one takes a sub-app key, the next a server code and a
     * country code; both report to a simple listener, and isInited reads the result afterwards.
     */
    boolean xmInit(Context ctx, String subAppKey, OnXmSimpleListener listener);

    boolean xmInitWithServerCodeAndCountryCode(Context ctx, String serverCode, String countryCode, OnXmSimpleListener listener);

    boolean isInited();

    /**
     * IoT initialisation is separate from xmInit and takes the same arguments; the IoT side also
     * has its own sign-in, logout, account and connection-state methods further down.
     */
    boolean xmIotInit(Context ctx, String subAppKey, OnXmSimpleListener listener);

    /**
     * Alarm file entries arrive as a list through the typed listener; the Parall variant has the
     * identical signature, and xmParseTFIndexFile adds an absolute path to parse from.
     */
    boolean xmParseAllNetTfIndexFile(XmAllNetTfIndexFile indexFile, OnXmListener<List<XmAlarmFile>> listener);

    boolean xmParseAllNetTfIndexFileParall(XmAllNetTfIndexFile indexFile, OnXmListener<List<XmAlarmFile>> listener);

    /**
     * Upload needs the device id, cloud credentials, a local index file path and a remote name,
     * while xmModifyCloudIndexFile just below takes no listener and returns its boolean directly.
     */
    boolean xmUploadCloudIndexFile(int devId, XmCloudCredentialInfo keyInfo, String phoneIndexFile,String remoteFileName,OnXmSimpleListener listener);
    boolean xmModifyCloudIndexFile(long begicTime,long len,String indexFile,long oldLen);
    boolean xmParseTFIndexFile(XmAllNetTfIndexFile indexFile, String parseFromAbsPath, OnXmListener<List<XmAlarmFile>> listener);

    /**
     * Both index searches take a device id, an XmShmTime and a savePath, and report through a
     * simple listener that has no result type argument, unlike the OnXmListener calls.
     */
    boolean xmSearchRemoteIndexFile(int devId, XmShmTime searchTime, String savePath, OnXmSimpleListener listener);

    boolean xmSearchTfIndexFile(int devId, XmShmTime searchTime, String savePath, OnXmSimpleListener listener);

    boolean xmGetDeviceListParall(@NonNull OnXmListener<List<XmDevice>> listener);

    boolean xmDownloadCloudVideo(int devId, XmCloudCredentialInfo keyInfo, String objectName, String saveAsName, boolean isDecrypt, OnXmSimpleListener listener);

    /**
     * The check answers with a boolean, while its setter counterpart returns an int for the same
     * index path.
     */
    boolean xmIsFullDayIndex(String indexPath);

    int xmSetIsFullDayIndex(String indexPath);

    boolean xmDowncloudFile(int devId, XmCloudCredentialInfo keyInfo, String objectName, String saveAsName, OnXmSimpleListener listener);

    /**
     * Synchronous, unlike the download calls around it: cloud entries for the startTime to endTime
     * range come back directly as a list.
     */
    List<XmCloudInfo> parseCloudFileByIndex(String ossFileName, long startTime, long endTime);

    boolean xmDowncloudFileParall(int devId, XmCloudCredentialInfo keyInfo, String objectName, String saveAsName, OnXmSimpleListener listener);

    /**
     * Each password or third-party login declares three checked exceptions separating account,
     * network and server failures, so callers must catch or rethrow all three; the listener must
     * not be null.
     */
    boolean xmLogin(String phoneNumber, String passwd, @NonNull OnXmListener<XmAccount> listener)
            throws XmLoginAccountException, XmLoginNetworkException, XmLoginServerException;

    boolean xmLoginThird(int type, String username, String openId, @NonNull OnXmListener<XmAccount> listener)
            throws XmLoginAccountException, XmLoginNetworkException, XmLoginServerException;

    boolean xmAmazonLogin(String phoneNumber, String passwd, String openId, int cloudFlag, @NonNull OnXmListener<XmAccount> listener)
            throws XmLoginAccountException, XmLoginNetworkException, XmLoginServerException;

    boolean xmLocalLogin(OnXmListener<XmAccount> listener) throws XmLoginAccountException,
            XmLoginNetworkException, XmLoginServerException;

    /**
     * The demo login declares only the account and network exceptions, with no
     * XmLoginServerException.
     */
    boolean xmLoginDemo(@NonNull OnXmListener<XmAccount> listener) throws XmLoginAccountException,
            XmLoginNetworkException;

    boolean XmSetPushToken(XmParamPushToken pushToken);

    boolean xmLogout();

    XmAccount xmGetCurAccount();

    String xmGetPlatformUIDForCurUsername();

    /**
     * Account-wide check; xmCheckPermisson takes the same action type plus one device id, and
     * xmCheckFeature does the same for feature actions.
     */
    boolean xmCheckAccountPermisstion(XmPermissonAction action);

    boolean xmCheckPermisson(XmPermissonAction action, int devId);

    boolean xmCheckFeature(XmFeatureAction action, int devId);

    boolean xmCheckDevIsCommonServer(int devId);

    /**
     * Three ways to get the list: get, refresh, and a brief variant filtered by a device type
     * string that yields XmDeviceBriefInfo instead of full XmDevice objects.
     */
    boolean xmGetDeviceList(@NonNull OnXmListener<List<XmDevice>> listener);

    boolean xmRefreshDeviceList(@NonNull OnXmListener<List<XmDevice>> listener);

    boolean xmRefreshDeviceListBrief(String deviceType,@NonNull OnXmListener<List<XmDeviceBriefInfo>> listener);

    boolean xmGetDeviceByType(int devId, int type, OnXmListener<XmDevice> listener);

    /**
     * Synchronous lookup by id with no listener, unlike the list calls above.
     */
    XmDevice xmFindDevice(int devId);

    XmLoggerConfiger xmGetLoggerConfiger();

    XmErrInfo xmGetErrInfo();

    /**
     * Marked deprecated, so callers get a compiler warning; the IoT sign-in below returns void, so
     * its outcome arrives only through the listener.
     */
    @Deprecated
    boolean xmMgrSignin(OnXmSimpleListener listener);

    void xmIotMgrSignIn(OnXmSimpleListener listener);

    boolean xmIotMgrSignOut();

    boolean xmIotResetNetMgrIp(String ip);

    @Deprecated
    boolean xmMgrDisconnect();

    boolean xmConnectToDevServer(String ip, int port, OnXmSimpleListener listener);

    /**
     * The listener receives an Integer; removing a share later needs both the device id and a
     * sharedId.
     */
    boolean xmShareDevice(int devId, String shareName, String qrcode, @NonNull OnXmListener<Integer> listener);

    boolean xmGetDeviceSharedUsers(int devId, @NonNull OnXmListener<List<XmSharedUserInfo>> listener);

    boolean xmDeleteShareDevice(int devId, int sharedId, @NonNull OnXmSimpleListener listener);

    /**
     * Deleting a device requires a password string as well as the id.
     */
    boolean xmDeleteDevice(int devId, String password, @NonNull OnXmSimpleListener listener);

    boolean xmRenameIotDevice(int devid, String name);


    boolean xmGetOnlineState(int devId, OnXmSimpleListener listener);

    public boolean xmGetLocalNetType(@NonNull OnXmListener<XmNetTypeInfo> listener);

    int getNetTypeByIp(String ip);

    /**
     * Uses the platform android.text.format.Time for page and search times, unlike the index
     * searches above, which take XmShmTime.
     */
    boolean xmGetRemoteDeviceListFromNet(int devId, Time pageTime, Time searchTime
            , @NonNull OnXmListener<List<XmRemoteFile>> listener);

    /**
     * Playback, live, PTZ and file controllers take no id, whereas the talk and info managers are
     * requested per camera or device id; reMoveInfoManager takes the same device id as
     * xmGetInfoManager.
     */
    IXmFilePlayCtrl xmGetFilePlayController();

    IXmPTZPlayCtrl xmGetPTZPlayController();

    IXmPlaybackCameraCtrl xmGetPlaybackController();

    IXmRealplayCameraCtrl xmGetRealplayController();

    IXmTalkManager xmGetTalkManager(int camerId);

    IXmInfoManager xmGetInfoManager(int devId);

    IXmAccountManager xmGetAccountManager();

    IXmBinderManager xmGetBinderManager();

    IXmExtraBinderManager xmGetExtraBinderManager();

    IXmSysEventDistributor xmGetSysEventDistributor();

    /**
     * The two connections keep separate listener sets: this pair covers the main manager
     * connection and the next pair the IoT one, so a listener is removed through the unregister
     * call of the connection it was registered on.
     */
    void registerOnMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener listener);

    void unregisterOnMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener listener);

    void registerOnIotMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener listener);

    void unregisterOnIotMgrConnectChangeListener(@NonNull OnXmMgrConnectStateChangeListener listener);

    /**
     * xmGetMgrIp and isXmMgrConnected read back the connection this call sets.
     */
    boolean xmSetMgrConnect(XmMgrBaseConnect mgrConnect, OnXmSimpleListener listener);

    String xmGetMgrIp();

    /**
     * The version is exposed twice, as a display string and as an int code that can be compared
     * numerically.
     */
    String xmGetSDKVersion();

    int xmGetSDKVersionCode();

    String xmGetServerCode();

    /**
     * Needs a Context and delivers the server code string to the listener; xmGetServerCode and
     * xmGetUserLoginCountry return current values synchronously.
     */
    boolean xmParseCountryCodeToServerCode(Context context, String countryCode, @NonNull OnXmListener<String> listener);

    boolean xmReLocateCountry(String countryCode, OnXmListener<String> listener);

    String xmGetUserLoginCountry();

    int xmGetServercodeConfigType();

    String xmGetIotUuidBykey(String key);

    XmIotDevice xmBindIotDevice(String username, String uuid);

    boolean xmSendAirkissUDPMsgToIotDevice(String password, String paramName, long camerId, String ip);

    boolean xmSendUDPMsgToIotDevice(String message, long camerId, long port, String password);

    int getOSType();

    /**
     * Takes the network name and password as raw bytes, so the caller picks the character
     * encoding, and returns an int array.
     */
    int[] xmGenAirKissData(byte[] ssid, byte[] passwd);

    /**
     * Getters in this group take an XmIotControlModel and return one of the same type, while each
     * setter returns only a boolean.
     */
    XmIotControlModel xmIotGetOpenState(XmIotControlModel model);

    boolean xmIotSetOpenState(XmIotControlModel model);

    XmIotControlModel xmIotGetSocketState(XmIotControlModel model);

    boolean xmIotSetSocketState(XmIotControlModel model);

    XmIotControlModel xmIotGetColorTemperatureInKelvin(XmIotControlModel model);

    boolean xmIotSetColorTemperatureInKelvin(XmIotControlModel model);

    boolean xmIotSetColorTemperatureBrightness(XmIotControlModel model);

    boolean xmIotSetColorRun(XmIotControlModel model);

    XmIotControlModel xmIotGetColorRun(XmIotControlModel model);

    XmIotControlModel xmIotGetDeviceColor(XmIotControlModel model);

    boolean xmIotSetDeviceColor(XmIotControlModel model);

    XmIotControlModel xmIotGetAllConfig(XmIotControlModel model);

    boolean xmIotGetDeviceList(@NonNull OnXmListener<List<XmDevice>> listener);

    void reMoveInfoManager(int devId);

    String getPurchaseDevType(String cameraType);

    /**
     * Schedules follow the same pattern, but the timer getter takes a single XmIotTimerSchedule
     * and returns an XmIotTimerScheduleList.
     */
    XmIotWakeupSchedule xmIotGetWakeupSchedule(XmIotWakeupSchedule xmIotWakeupSchedule);

    boolean xmIotSetWakeupSchedule(XmIotWakeupSchedule xmIotWakeupSchedule);

    XmIotTimerScheduleList xmIotGetTimeSchedule(XmIotTimerSchedule xmIotTimerSchedule);

    boolean xmIotDeleteTimeSchedule(XmIotTimerSchedule xmIotTimerSchedule);

    boolean xmIotSetTimeSchedule(XmIotTimerSchedule xmIotTimerSchedule);

    void xmIotLogout();

    XmAccount xmIotGetAccount();

    XmIotBindState xmGetIotBindState(String uuid);

    boolean xmDeleteIotDevice(String deviceId);

    boolean xmIotIsEnable();

    boolean xmIotLogin(String appId, String userName, String pwd, int loginType, OnXmListener onXmListener);

    boolean xmStartIOTUpgrade(XmIotUpgrade xmIotUpgrade);

    /**
     * Socket state and schedules here are keyed by int device id, not by model objects as above; a
     * timer is deleted by device id plus schedule id.
     */
    xmDeviceSocketState xmGetIOTSocketAllState(int devId);

    boolean xmDeleteIOTSocketTimerSchedule(int devId, int id);

    List<xmIotTimeSchedule> xmGetIOTSocketTimerSchedules(int devId);

    boolean xmSetIOTSocketTimeSchedule(int devId, xmIotTimeSchedule xmIotScheduleList);

    boolean xmSetIOTSocketOpenState(int id, int openstate);

    boolean isXmMgrConnected();

    boolean isXmIotMgrConnected();

    boolean xmDeleteAccount(xmDeleteAccount deleteaccount);

    /**
     * Verification and code requests return xmCode results, while addUser returns only a boolean.
     */
    xmCode VerifyAccount(xmVerifyAccountREQ registAccount);

    xmCode getVerificationCode(xmVerifycodeREQ verifycode);

    boolean addUser(xmAddUserREQ verifycode);

    String XmGetSolftDecoderModels();

    /**
     * Getter and setter for one flag; XmGeTSanWangTongServerIp returns an int.
     */
    boolean isNeedPlayBySanWangTong();

    void setIsNeedPlayBySanWangTong(boolean needPlayBySanWangTong);

    int XmGeTSanWangTongServerIp();

    /**
     * Base-station calls are synchronous; state and ONVIF settings have get and set pairs keyed by
     * device id, while the low-power state has only a getter.
     */
    XmBaseStationBindResult XmStartBindBaseStationDevice(XmBaseStationBindInfo xmBindBSInfo);

    boolean XmReleaseBaseStationChannal(XmBaseStationReleaseChannelReq xmBaseStationReleaseChannelReq);

    XmBaseStation XmGetBaseStationDevices(int by);

    XmBaseStationControl XmGetBaseStationState(int devId);

    boolean XmSetBaseStationState(int devId, XmBaseStationControl xmBaseStationControl);

    XmRtspSetting XmGetDeviceOnvifState(int devId);

    boolean XmSetDeviceOnvifState(int devId, XmRtspSetting xmRtspSetting);

    XmBaseStationLowPowerState XmGetLowpowerReadonlyState(int devId);

    /**
     * Both AP binding senders take the same XmBindInfo.
     */
    boolean sendApBindInfo(XmBindInfo xmBindInfo);

    boolean sendIpcApBindInfo(XmBindInfo xmBindInfo);

    public int xmGetIotDeviceCameraId(String pd);

    /**
     * Synchronous online check returning a boolean, unlike xmGetOnlineState, which reports through
     * a listener.
     */
    public boolean xmIotGetOnLineState(int devId);
}
