/*
 * Declares the Java side of a JNI binding. Every method is static native, so the class holds no
 * Java state and each call goes straight into the native libraries loaded by the static block.
 * Data goes down as primitives, Strings, a ByteBuffer or the com.pw.sdk.core param and model
 * objects. It comes back as primitives, Strings, model objects, a List or plain Object. Void
 * methods that take a callback interface can hand results back only by calling into that
 * interface. The static block runs before any method here can run, because the first call to a
 * static method triggers class initialization.
 */
package com.pw.sdk.api;

import com.pw.sdk.core.cb.ICbLogger;
import com.pw.sdk.core.cb.ICbSys;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.cb.IOnNativeBindResult;
import com.pw.sdk.core.cb.OnLanSearchResult;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwDeviceUnion;
import com.pw.sdk.core.model.PwModAlarmIndex;
import com.pw.sdk.core.model.PwModAlarmState;
import com.pw.sdk.core.model.PwModApInfo;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModDevWifiInfo;
import com.pw.sdk.core.model.PwModGPoint;
import com.pw.sdk.core.model.PwModGuardCFG;
import com.pw.sdk.core.model.PwModLedState;
import com.pw.sdk.core.model.PwModLedStateD;
import com.pw.sdk.core.model.PwModNetCfg;
import com.pw.sdk.core.model.PwModPointInFrame;
import com.pw.sdk.core.model.PwModPtzGuard;
import com.pw.sdk.core.model.PwModPwTime;
import com.pw.sdk.core.model.PwModQrInfo;
import com.pw.sdk.core.model.PwModScheduleList;
import com.pw.sdk.core.model.PwModShareDeviceInfo;
import com.pw.sdk.core.model.PwModTfRecord;
import com.pw.sdk.core.model.PwModTfState;
import com.pw.sdk.core.model.PwModTimeZone;
import com.pw.sdk.core.model.PwModVideoBitRate;
import com.pw.sdk.core.model.PwModVoiceBindData;
import com.pw.sdk.core.param.bind.ParamBind;
import com.pw.sdk.core.param.bind.ParamSearch;
import com.pw.sdk.core.param.device.ParamCloudDeleteTime;
import com.pw.sdk.core.param.device.ParamRename;
import com.pw.sdk.core.param.player.ParamPlayerBindDevice;
import com.pw.sdk.core.param.player.ParamPlayerConfig;
import com.pw.sdk.core.param.player.ParamTouchEvent;
import com.pw.sdk.core.param.setup.ParamLogSetup;
import com.pw.sdk.core.param.setup.ParamTest;
import com.pw.sdk.core.param.sys.ParamGetAlarmIndex;
import com.pw.sdk.core.param.sys.ParamInit;
import com.pw.sdk.core.param.sys.ParamLogin;
import com.pw.sdk.core.param.sys.ParamPlay;
import com.pw.sdk.core.param.sys.ParamPlayBack;
import com.pw.sdk.core.param.sys.ParamPushToken;
import com.pw.sdk.core.param.sys.ParamRecord;
import com.pw.sdk.core.param.sys.ParamRegister;
import com.pw.sdk.core.param.sys.ParamStreamSetup;

import java.nio.ByteBuffer;
import java.util.List;

//*@Description:  jni 接口定义

public class PwNativeApi {

    static {
        // Runs once, on first use of the class. System.loadLibrary maps each name to the platform
        // file name, so avcodec becomes libavcodec.so on Android. The codec and voiceRecog
        // libraries are loaded before pwsdknative so they are already in the process when it is
        // linked. If any load throws UnsatisfiedLinkError, the remaining loads are skipped and
        // initialization fails with ExceptionInInitializerError. After that, every use of the
        // class gets NoClassDefFoundError.
        System.loadLibrary("avcodec");
        System.loadLibrary("avdevice");
        System.loadLibrary("avfilter");
        System.loadLibrary("avformat");
        System.loadLibrary("avutil");
        System.loadLibrary("swresample");
        System.loadLibrary("swscale");
        System.loadLibrary("voiceRecog");
        // Loaded last. The JVM finds each method below by a symbol of the form
        // Java_com_pw_sdk_api_PwNativeApi_name, unless the native side registers it with
        // RegisterNatives. So renaming a method, this class or its package breaks the link. Adding
        // an overload does too, because it changes the mangled name. The UnsatisfiedLinkError
        // appears only when that method is first called, not at load time.
        System.loadLibrary("pwsdknative");
    }

    /**
     * nSignup through nGetAccountDeleteVerifyCode all take a single ParamRegister. Which of its
     * fields each call reads is decided in native code. The result is an int, a boolean or a
     * String depending on the call.
     */
    public static native int nSignup(ParamRegister paramRegister);

    public static native int nDeleteAccount(ParamRegister paramRegister);

    public static native int nModifyPsw(ParamRegister paramRegister);

    public static native int nResetPsw(ParamRegister paramRegister);

    public static native boolean nIsAccountExist(ParamRegister paramRegister);

    public static native String nGetVerifyCode(ParamRegister paramRegister);

    public static native boolean nCheckVerifyCode(ParamRegister paramRegister);

    public static native String nGetAccountDeleteVerifyCode(ParamRegister paramRegister);

    public static native boolean nSetPushToken(ParamPushToken paramPushToken);

    public static native int nCheckMacBindState(String str);

    public static native String nGetPrefixAccount();

    /**
     * Returns void, so the outcome of initialization cannot be read from this call's return value.
     */
    public static native void nInit(ParamInit paramInit);

    public static native boolean nRelogin();

    public static native boolean nWaitForInit();

    public static native void nLogin(ParamLogin paramLogin);

    public static native void nLogout();

    public static native void nRelease();

    public static native int nRequestBindDevice();

    public static native void nStopBindDevice();

    public static native void nBindDevice(ParamPlayerBindDevice paramPlayerBindDevice);

    public static native void nUnbindDevice(ParamPlayerBindDevice paramPlayerBindDevice);

    public static native boolean nStartUnion(int i, String str);

    public static native boolean nStopUnion(int i);

    public static native int nRefreshDevicesIpc();

    /**
     * Returns void and takes an IOnGetDevicesResult, so the device list can reach Java only
     * through calls on that object. Whether those calls happen during this call or later is
     * decided by native code.
     */
    public static native void nGetDevicesIpc(IOnGetDevicesResult iOnGetDevicesResult);

    /**
     * The PwDevice reference type allows null, so callers should not assume a device object comes
     * back for every int passed.
     */
    public static native PwDevice nGetDeviceIpcBrief(int i);

    public static native PwModQrInfo nGetBindQrInfo(String str);

    public static native int nRename(ParamRename paramRename);

    public static native void nInitStreamHandler(ParamStreamSetup paramStreamSetup);

    public static native void nSetAudioEnable(ParamStreamSetup paramStreamSetup);

    public static native boolean nStartPlay(ParamPlay paramPlay);

    public static native boolean nStopPlay(ParamPlay paramPlay);

    public static native void nReleaseStreamHandler(ParamStreamSetup paramStreamSetup);

    public static native boolean nClearMediaCache(ParamStreamSetup paramStreamSetup);

    public static native void nSetMagicShowEnable(ParamStreamSetup paramStreamSetup);

    public static native void nSetMediaBuffer(ByteBuffer byteBuffer, int i);

    /**
     * createEglSurface, destroyEglSurface and changeEglSurface all take a ParamPlayerConfig. Their
     * names lack the n prefix used by most methods here. That changes nothing in Java, but the
     * exact name is part of the JNI symbol each one binds to.
     */
    public static native void createEglSurface(ParamPlayerConfig paramPlayerConfig);

    public static native void destroyEglSurface(ParamPlayerConfig paramPlayerConfig);

    public static native void changeEglSurface(ParamPlayerConfig paramPlayerConfig);

    public static native void nResetZoom(ParamPlayerConfig paramPlayerConfig);

    public static native void nSetDeltaX(ParamPlayerConfig paramPlayerConfig);

    public static native void nSetDeltaY(ParamPlayerConfig paramPlayerConfig);

    public static native void nSetDeltaZoom(ParamPlayerConfig paramPlayerConfig);

    public static native void nSetScaleType(ParamPlayerConfig paramPlayerConfig);

    public static native void nStartRecord(ParamRecord paramRecord);

    /**
     * Unlike nStartRecord, which returns void, this returns an int. The two calls share the
     * ParamRecord parameter type.
     */
    public static native int nStopRecord(ParamRecord paramRecord);

    public static native boolean nCapture(ParamRecord paramRecord);

    public static native void setupMuxer(int i);

    public static native void setPlayerRotate(ParamPlayerConfig paramPlayerConfig);

    public static native void nXmSearchInit(int i);

    public static native void nXmSearchRelease();

    public static native void nXmBindSetData(ParamBind paramBind);

    public static native void nXmBindInit(int i);

    public static native void nXmBindStart();

    public static native void nXmBindStop();

    public static native void nXmBindRelease();

    @Deprecated
    public static native void nXmSearchSetCallback(IOnNativeBindResult iOnNativeBindResult);

    public static native void nXmSetLogConfig(ParamLogSetup paramLogSetup);

    /**
     * Hands an ICbLogger object to native code. Any log output meant for Java can arrive only
     * through calls on that object.
     */
    public static native void nXmSetLogger(ICbLogger iCbLogger);

    /**
     * Same pattern for system events: the ICbSys object is the only route this declaration gives
     * native code back into Java.
     */
    public static native void nXmSysSetCallback(ICbSys iCbSys);

    public static native void nXmEnableDefaultLogger();

    public static native void nXmSearchSetData(ParamSearch paramSearch);

    public static native void nXmSearchStart();

    public static native void nXmSearchStop();

    public static native void nXmJniCrash();

    public static native void nXmJniTest(ParamTest paramTest);

    public static native PwModPtzGuard nGetPtzGuard(int i);

    public static native boolean addPtzGuard(int i, PwModGuardCFG pwModGuardCFG);

    public static native boolean delPtzGuard(int i, String str);

    /**
     * The cloud and TF start and stop calls all take the same ParamPlayBack type. The compiler
     * cannot tell them apart by argument, only by name.
     */
    public static native boolean nStartCloudPlayBack(ParamPlayBack paramPlayBack);

    public static native boolean nStartTfPlayBack(ParamPlayBack paramPlayBack);

    public static native boolean nStopCloudPlayBack(ParamPlayBack paramPlayBack);

    public static native boolean nStopTfPlayBack(ParamPlayBack paramPlayBack);

    public static native PwModClientInfo nGetClientInfo();

    public static native boolean nTouchEventPattern(ParamTouchEvent paramTouchEvent);

    public static native PwDeviceUnion nGetUnion(int i);

    public static native int nGetStorageLocation(int i);

    /**
     * Both arguments are plain ints. Swapping them compiles without complaint, which also holds
     * for removeSharee, nSetLanguage, setTimeZoneNo and sendNailDevIp.
     */
    public static native boolean setStorageLocation(int i, int i2);

    public static native PwModScheduleList nGetScheduleList(int i);

    public static native boolean nSetScheduleList(int i, PwModScheduleList pwModScheduleList);

    public static native PwModApInfo nGetApInfo(int i);

    public static native PwModTfState nGetTfState(int i);

    public static native boolean formatTfCard(int i);

    public static native PwModTfRecord nGetTfRecord(int i);

    public static native boolean setTfRecord(int i, PwModTfRecord pwModTfRecord);

    public static native PwModAlarmIndex nGetIpcTfAlarmIndex(ParamGetAlarmIndex paramGetAlarmIndex);

    public static native PwModAlarmIndex nGetIpcCloudAlarmIndex(ParamGetAlarmIndex paramGetAlarmIndex);

    public static native boolean deleteCloudFile(int i, ParamCloudDeleteTime paramCloudDeleteTime);

    public static native boolean prepareTfIdx(int i, PwModPwTime pwModPwTime);

    public static native boolean prepareCloudIdx(int i, PwModPwTime pwModPwTime);

    public static native PwModLedState nGetLedState(int i);

    public static native boolean setLedState(int i, PwModLedState pwModLedState);

    public static native PwModLedStateD nGetLedStateD(int i);

    public static native boolean setLedStateD(int i, PwModLedStateD pwModLedStateD);

    public static native PwModVideoBitRate nGetVideoBitRate(int i);

    public static native boolean setVideoBitRate(int i, PwModVideoBitRate pwModVideoBitRate);

    public static native int nGetLanguage(int i);

    public static native boolean nSetLanguage(int i, int i2);

    public static native PwModTimeZone nGetTimeZone(int i);

    public static native boolean setTimeZoneName(int i, String str);

    public static native boolean setTimeZoneNo(int i, int i2);

    public static native PwModNetCfg nGetNetCfg(int i);

    public static native boolean sendDeviceAlarm(int i, String str);

    public static native boolean sendNailDevIp(int i, int i2);

    public static native boolean setEnableCloud(int i, boolean z);

    public static native PwModAlarmState nGetAlarmNormal(int i);

    public static native boolean setAlarmNormal(int i, PwModAlarmState pwModAlarmState);

    public static native PwModAlarmState nGetAlarmCombind(int i);

    public static native boolean setAlarmCombind(int i, PwModAlarmState pwModAlarmState);

    public static native PwModAlarmState nGetAlarmLowPower(int i);

    public static native boolean nSetAlarmLowPower(int i, PwModAlarmState pwModAlarmState);

    public static native PwModVoiceBindData nGetVoiceBindData();

    /**
     * Object is used for both argument and result, so the compiler checks nothing. The caller must
     * pass whatever class the native code reads and cast the result itself. A mismatch shows up
     * only at run time, as a ClassCastException in Java or an error raised from native code.
     * nGetCloudOrder, nSyncCloudOrder and nGetCloudOrderTryCache share this untyped form.
     */
    public static native Object nGetCloudOrderCache(Object obj);

    public static native boolean nSetCustomPassword(int i, String str);

    public static native Object nGetCloudOrder(Object obj);

    public static native boolean nSyncCloudOrder(Object obj);

    public static native Object nGetCloudOrderTryCache(Object obj);

    public static native int nGetAlarmSettingTimeInterval(int i);

    /**
     * The getter nGetAlarmSettingTimeInterval takes an int, but this setter takes an untyped
     * Object. The shape of the setter's argument is therefore fixed only by native code.
     */
    public static native boolean nSetAlarmSettingTimeInterval(Object obj);

    public static native String nGetFirmwareInfo(int i);

    public static native String nGetFirmwareVersion(int i);

    public static native String nGetDeviceModel(int i);

    public static native String nGetDeviceServerCode(int i);

    public static native String nGetDeviceName(int i);

    public static native boolean deleteDevice(int i);

    public static native boolean rebootDevice(int i);

    public static native boolean ptzMove(int i, PwModGPoint pwModGPoint);

    public static native boolean ptzGoto(int i, PwModGPoint pwModGPoint);

    public static native boolean ptzReset(int i);

    public static native boolean nTryPtzMove(int i, PwModGPoint pwModGPoint);

    public static native int nAddShareAccount(int i, String str);

    /**
     * Generics are erased at run time, so native code can place any object in this List. A wrong
     * element type surfaces only as a ClassCastException when an element is read as
     * PwModShareDeviceInfo.
     */
    public static native List<PwModShareDeviceInfo> nGetShareDeviceList(int i);

    public static native boolean removeSharee(int i, int i2);

    public static native PwModDevWifiInfo nGetDeviceWifiInfo(int i);

    /**
     * nGetLightW through nGetLowPowerLight follow the same untyped pattern as the cloud order
     * calls. They take an Object and return an Object or a boolean, with no compile-time check on
     * either side.
     */
    public static native Object nGetLightW(Object obj);

    public static native boolean nSetLowPowerLight(Object obj);

    public static native Object nGetLowPowerBattery(Object obj);

    public static native Object nGetVolumeAndStateLed(Object obj);

    public static native boolean nSetVolumeAndStateLed(Object obj);

    public static native boolean nSetVisualAngleType(Object obj);

    public static native Object nGetVisualAngleType(Object obj);

    public static native Object nGetLowPowerLight(Object obj);

    public static native boolean framePtzGoto(int i, PwModPointInFrame pwModPointInFrame);

    public static native boolean tryFramePtzGoto(int i, PwModPointInFrame pwModPointInFrame);

    public static native boolean lensDirect(int i, String str);

    public static native boolean nSendNoticeOfUploadIpcLog(int i);

    public static native boolean nGgetTalkState(int i);

    /**
     * Differs from startupdate on the next line only in letter case. Java and JNI symbol lookup
     * treat the two as separate methods, so each binds to its own native function.
     */
    public static native boolean startUpdate(int i);

    public static native boolean startupdate(int i);

    public static native boolean endUpdate(int i);

    public static native boolean stopUpdate(int i);

    public static native boolean clearUpdate(int i);

    public static native boolean unionPtzGoto(int i, PwModPointInFrame pwModPointInFrame);

    /**
     * nCmdSystemVoid and nCmdSystemBoolean take the same untyped Object. They differ only in
     * whether a boolean comes back.
     */
    public static native void nCmdSystemVoid(Object obj);

    public static native boolean nCmdSystemBoolean(Object obj);

    public static native boolean setPtzMoveTrack(int i, boolean z);

    public static native boolean nGetPtzMoveTrack(int i);

    public static native int nGetOnvifState(int i);

    public static native boolean setOnvifState(int i, boolean z);

    public static native boolean setOnvifPassword(int i, String str);

    public static native int nGetStreamEncrypt(int i);

    public static native boolean setStrmEncryptCustom(int i, String str);

    public static native boolean setStrmEncryptDefault(int i);

    /**
     * Takes the same ParamBind type as nXmBindSetData. The two are separate native methods with
     * separate JNI symbols.
     */
    public static native void nSetBindData(ParamBind paramBind);

    /**
     * Returns void and takes an OnLanSearchResult, so LAN search results can reach Java only
     * through calls on that object.
     */
    public static native void nSetLanSearchCallback(OnLanSearchResult onLanSearchResult);
}
