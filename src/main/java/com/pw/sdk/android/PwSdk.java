/*
 * Wraps the native PwNativeApi layer in one static Java facade, grouped into nested classes for
 * devices, accounts, binding, start-up, alarm indexes, media playback and subscriber management.
 * Most methods build a parameter object or pass their arguments straight through, and return the
 * native result unchanged. Results that arrive later come back through the single ICbSys listener
 * cbNative, which PwModuleSystem.init installs before it starts the native SDK. cbNative maps each
 * numeric code to a callback kept in the shared static pwSdkCb. That callback is either a one-slot
 * callback stored by login, init, startBind, startUnion or setScheduleList, or a subscriber
 * collection filled through PwModuleSubscriber. Five of cbNative's nine overloads post their
 * dispatch through ThreadExeUtil.execGlobal, and the other four call listeners directly on the
 * thread that invokes them.
 */
package com.pw.sdk.android;

import android.content.Context;
import android.util.Log;

import b.i.c.c.a_2;

import com.pw.sdk.android.PwSdkCb.PwDeviceAlarmSubscriber;
import com.pw.sdk.android.PwSdkCb.PwDeviceConnectSubscriber;
import com.pw.sdk.android.PwSdkCb.PwDeviceLowBatterySubscriber;
import com.pw.sdk.android.PwSdkCb.PwDeviceRefreshSubscriber;
import com.pw.sdk.android.PwSdkCb.PwDeviceStreamPswdBeOldSubscriber;
import com.pw.sdk.android.PwSdkCb.PwDeviceUpgradeSubscriber;
import com.pw.sdk.android.PwSdkCb.PwInitCb;
import com.pw.sdk.android.PwSdkCb.PwMediaSubscriber;
import com.pw.sdk.android.PwSdkCb.PwMgrSubscriber;
import com.pw.sdk.android.PwSdkCb.PwServerInfoSubscriber;
import com.pw.sdk.android.PwSdkCb.PwUnionSubscriber;
import com.pw.sdk.android.cb.IOnBindResult;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.api.PwNativeApi;
import com.pw.sdk.core.cb.ICbSys;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.cb.OnLanSearchResult;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwDeviceUnion;
import com.pw.sdk.core.model.PwModAlarmIndex;
import com.pw.sdk.core.model.PwModAlarmState;
import com.pw.sdk.core.model.PwModAlarmTimeInterval;
import com.pw.sdk.core.model.PwModApInfo;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModDevVolInfo;
import com.pw.sdk.core.model.PwModDevWifiInfo;
import com.pw.sdk.core.model.PwModGPoint;
import com.pw.sdk.core.model.PwModGuardCFG;
import com.pw.sdk.core.model.PwModLanguage;
import com.pw.sdk.core.model.PwModLedState;
import com.pw.sdk.core.model.PwModLedStateD;
import com.pw.sdk.core.model.PwModNetCfg;
import com.pw.sdk.core.model.PwModPointInFrame;
import com.pw.sdk.core.model.PwModPtzGuard;
import com.pw.sdk.core.model.PwModPwTime;
import com.pw.sdk.core.model.PwModQrInfo;
import com.pw.sdk.core.model.PwModScheduleList;
import com.pw.sdk.core.model.PwModShareDeviceInfo;
import com.pw.sdk.core.model.PwModStorageLocation;
import com.pw.sdk.core.model.PwModTfRecord;
import com.pw.sdk.core.model.PwModTfState;
import com.pw.sdk.core.model.PwModTimeZone;
import com.pw.sdk.core.model.PwModVideoBitRate;
import com.pw.sdk.core.model.PwModVoiceBindData;
import com.pw.sdk.core.model.PwModelServerInfo;
import com.pw.sdk.core.param.ParamDeviceBase;
import com.pw.sdk.core.param.bind.ParamBind;
import com.pw.sdk.core.param.bind.ParamSearch;
import com.pw.sdk.core.param.common.ParamDeviceInt;
import com.pw.sdk.core.param.common.ParamDeviceObj;
import com.pw.sdk.core.param.common.ParamDeviceStr;
import com.pw.sdk.core.param.device.ParamCloudDeleteTime;
import com.pw.sdk.core.param.device.ParamLensRotaion;
import com.pw.sdk.core.param.device.ParamRename;
import com.pw.sdk.core.param.player.ParamPlayerBindDevice;
import com.pw.sdk.core.param.player.ParamTouchEvent;
import com.pw.sdk.core.param.response.ResponseInt;
import com.pw.sdk.core.param.response.ResponseObject;
import com.pw.sdk.core.param.setup.ParamLogSetup;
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

/**
 * All state is static, so every caller in the process shares one callback registry and one native
 * listener. The nested classes keep no state of their own besides one command-name constant, and
 * only route calls to PwNativeApi or into pwSdkCb.
 */
public class PwSdk {

    //subscriber回调
    private static PwSdkCb pwSdkCb = new PwSdkCb();

    /**
     * This is the native listener registered by PwModuleSystem.init. Each overload switches on a
     * code and forwards to whatever callback or subscriber pwSdkCb holds at that moment. Codes
     * with no matching case are dropped silently. An empty one-slot callback is skipped by its
     * null check and the event is not queued, so an outcome that arrives before the caller stores
     * its callback is lost.
     */
    private static ICbSys cbNative = new ICbSys() {

        @Override
        public void onErr(int errCode) {
            // Dispatch is deferred to ThreadExeUtil.execGlobal, so the handler reads pwSdkCb when
            // the task runs, not when the error arrives. A callback replaced in between receives
            // the error instead of the one that was stored at arrival time.
            ThreadExeUtil.execGlobal("SysOnErr", new Runnable() {
                @Override
                public void run() {
                    switch (errCode) {
                        // Unlisted codes fall into default and are ignored. Placing default first
                        // changes nothing, because Java picks a case by its value, not by its
                        // position.
                        default:
                            break;
                        // Error code 201 is handed to the login callback as onSuc, the same as
                        // event 300 on the onEvent channel. The slot is then cleared, so any later
                        // login outcome finds it empty and is skipped until login stores a new
                        // callback.
                        case 201:
                            if (null != pwSdkCb.cbPwLogin) {
                                pwSdkCb.cbPwLogin.onSuc();
                                pwSdkCb.cbPwLogin = null;
                            }
                            break;
                        // Error 203 reaches the login callback through onErr with the raw code.
                        // The same number 203 on the two-argument onEvent overload is routed to
                        // the bind callback instead, so a code has meaning only together with the
                        // overload that delivers it.
                        case 203:
                            if (null != pwSdkCb.cbPwLogin) {
                                pwSdkCb.cbPwLogin.onErr(errCode);
                                pwSdkCb.cbPwLogin = null;
                            }
                            break;
                        // Error 402 goes to the callback last stored by
                        // PwModuleDevice.setScheduleList. It is never cleared here, so it keeps
                        // receiving 402 until another setScheduleList call replaces it.
                        case 402:
                            if (null != pwSdkCb.pwServiceResponeCb) {
                                pwSdkCb.pwServiceResponeCb.onErr(errCode);
                            }
                            break;
                        // These four error codes end a bind attempt. stopBind runs before the null
                        // check, so nXmBindStop is issued even when no bind callback is set.
                        // Unlike the login slot, cbPwBind is left in place after reporting.
                        case 411:
                        case 10000:
                        case 10001:
                        case 10002:
                            PwModuleBind.stopBind();
                            if (null != pwSdkCb.cbPwBind) {
                                pwSdkCb.cbPwBind.onErr(errCode);
                            }
                            break;
                        // Error 800 is the only error routed to the union subscriber stored by
                        // PwModuleDevice.startUnion.
                        case 800:
                            if (null != pwSdkCb.cbPwUnion) {
                                pwSdkCb.cbPwUnion.onErr(errCode);
                            }
                            break;
                        // Init errors clear cbPwInit after reporting, so only the first failure
                        // from one init call is delivered. Codes 101, 103 and 104 also appear on
                        // the onEvent channel, where they mean something else.
                        case 101:
                        case 103:
                        case 104:
                            if (null != pwSdkCb.cbPwInit) {
                                pwSdkCb.cbPwInit.onErr(errCode);
                                pwSdkCb.cbPwInit = null;
                            }
                            break;
                        // Error 102 gets its own onFolderCreateFail callback. This is the same
                        // callback that init posts itself when its a_2.a check fails, so the
                        // caller sees a single signal for both paths.
                        case 102:
                            if (null != pwSdkCb.cbPwInit) {
                                pwSdkCb.cbPwInit.onFolderCreateFail();
                                pwSdkCb.cbPwInit = null;
                            }
                            break;
                        case 708:
                            // Both branches of the conditional yield the same collection, so every
                            // registered media subscriber is called in the collection's iteration
                            // order. With an empty collection, nothing is called.
                            for (PwMediaSubscriber subscriber : pwSdkCb.cbPwMediaSubscriber.isEmpty() ? pwSdkCb.cbPwMediaSubscriber : pwSdkCb.cbPwMediaSubscriber) {
                                subscriber.onSecurityErr();
                            }
                            break;
                        // Error 707 tells every media subscriber that the stream dropped, through
                        // onStreamDisconnect. Event 403 on the other channel reports onPlayStop
                        // separately.
                        case 707:
                            for (PwMediaSubscriber subscriber : pwSdkCb.cbPwMediaSubscriber.isEmpty() ? pwSdkCb.cbPwMediaSubscriber : pwSdkCb.cbPwMediaSubscriber) {
                                subscriber.onStreamDisconnect();
                            }
                            break;
                        // Errors 208 and 209 share the onAccountVerifyError path with event 304,
                        // and they clear the login slot the same way.
                        case 208:
                        case 209:
                            if (null != pwSdkCb.cbPwLogin) {
                                pwSdkCb.cbPwLogin.onAccountVerifyError();
                                pwSdkCb.cbPwLogin = null;
                            }
                            break;
                        // Errors 206 and 205 each map to a distinct login callback method. Both
                        // clear the slot, so whichever login outcome the task sees first is the
                        // only one delivered.
                        case 206:
                            if (null != pwSdkCb.cbPwLogin) {
                                pwSdkCb.cbPwLogin.onLoginFail();
                                pwSdkCb.cbPwLogin = null;
                            }
                            break;
                        case 205:
                            if (null != pwSdkCb.cbPwLogin) {
                                pwSdkCb.cbPwLogin.onUnsupportThirdLogin();
                                pwSdkCb.cbPwLogin = null;
                            }
                            break;
                    }
                }
            });
        }

        @Override
        public void onEvent(int eventCode) {
            // Deferred like onErr. The login cases below clear cbPwLogin just as the error cases
            // do, so onErr and onEvent compete for a single delivery: whichever task runs first
            // reaches the callback.
            ThreadExeUtil.execGlobal("SysOnEvent", new Runnable() {
                @Override
                public void run() {
                    switch (eventCode) {

                        // Event 300 is the login success path on this channel. It clears the slot
                        // like every other login outcome.
                        case 300:
                            if (null != pwSdkCb.cbPwLogin) {
                                pwSdkCb.cbPwLogin.onSuc();
                                pwSdkCb.cbPwLogin = null;
                            }
                            break;

                        // Events 303 and 304 report a missing account and a failed verification,
                        // and both end the pending login.
                        case 303:
                            if (null != pwSdkCb.cbPwLogin) {
                                pwSdkCb.cbPwLogin.onAccountNotExist();
                                pwSdkCb.cbPwLogin = null;
                            }
                            break;
                        case 304:
                            if (null != pwSdkCb.cbPwLogin) {
                                pwSdkCb.cbPwLogin.onAccountVerifyError();
                                pwSdkCb.cbPwLogin = null;
                            }
                            break;
                        // Event 307 asks every manager subscriber to log in again. Nothing in this
                        // class calls relogin in response; PwModuleUser.relogin is the public
                        // entry for that.
                        case 307:
                            for (PwMgrSubscriber subscriber : pwSdkCb.cbPwMgrSubscriber.isEmpty() ? pwSdkCb.cbPwMgrSubscriber : pwSdkCb.cbPwMgrSubscriber) {
                                subscriber.onNeedRelogin();
                            }
                            break;
                        // Event 403 reaches media subscribers as onPlayStop. Events 400 and 401
                        // below both map to the single onStreamConnect method.
                        case 403:
                            for (PwMediaSubscriber subscriber : pwSdkCb.cbPwMediaSubscriber.isEmpty() ? pwSdkCb.cbPwMediaSubscriber : pwSdkCb.cbPwMediaSubscriber) {
                                subscriber.onPlayStop();
                            }
                            break;
                        case 400:
                        case 401:
                            for (PwMediaSubscriber subscriber : pwSdkCb.cbPwMediaSubscriber.isEmpty() ? pwSdkCb.cbPwMediaSubscriber : pwSdkCb.cbPwMediaSubscriber) {
                                subscriber.onStreamConnect();
                            }
                            break;
                        // Events 12 and 13 fan out the manager connection state to every
                        // PwMgrSubscriber, disconnect first and connect second.
                        case 12:
                            for (PwMgrSubscriber subscriber : pwSdkCb.cbPwMgrSubscriber.isEmpty() ? pwSdkCb.cbPwMgrSubscriber : pwSdkCb.cbPwMgrSubscriber) {
                                subscriber.onMgrDisconnect();
                            }
                            break;

                        case 13:
                            for (PwMgrSubscriber subscriber : pwSdkCb.cbPwMgrSubscriber.isEmpty() ? pwSdkCb.cbPwMgrSubscriber : pwSdkCb.cbPwMgrSubscriber) {
                                subscriber.onMgrConnect();
                            }
                            break;
                        // Union events 702, 701, 704 and 706 and error 800 all go to cbPwUnion.
                        // None of them clears the slot, and stopUnion leaves it set as well.
                        case 702:
                            if (null != pwSdkCb.cbPwUnion) {
                                pwSdkCb.cbPwUnion.onStart();
                            }
                            break;
                        // Event 40000002 marks the first frame packet for every media subscriber.
                        case 40000002:
                            for (PwMediaSubscriber subscriber : pwSdkCb.cbPwMediaSubscriber.isEmpty() ? pwSdkCb.cbPwMediaSubscriber : pwSdkCb.cbPwMediaSubscriber) {
                                subscriber.onFirstFramePacket();
                            }
                            break;
                        // The refresh collection is null-checked before iteration, unlike the
                        // media and manager collections above. Event 503 carries no device id, so
                        // subscribers must refresh their whole view.
                        case 503:
                            if (null != pwSdkCb.cbPwDeviceRefreshSubscriber) {
                                for (PwDeviceRefreshSubscriber subscriber : pwSdkCb.cbPwDeviceRefreshSubscriber) {
                                    subscriber.onRefresh();
                                }
                            }
                            break;
                        // These five codes are forwarded unchanged through onUnhandleEvent, and
                        // they leave cbPwInit set. The same callback can therefore receive several
                        // of them in turn, and still receive a later success or failure.
                        case 101:
                        case 109:
                        case 105:
                        case 103:
                        case 511:
                            if (null != pwSdkCb.cbPwInit) {
                                pwSdkCb.cbPwInit.onUnhandleEvent(eventCode);
                            }
                            break;
                        // Event 104 reports init success without clearing cbPwInit. The init
                        // callback stays stored afterwards and can still receive 106,
                        // onUnhandleEvent or onServerDomain.
                        case 104:
                            if (null != pwSdkCb.cbPwInit) {
                                pwSdkCb.cbPwInit.onSuc();
                            }
                            break;
                        // Event 106 is a terminal init failure. The slot is cleared, so no further
                        // init events reach this callback.
                        case 106:
                            if (null != pwSdkCb.cbPwInit) {
                                pwSdkCb.cbPwInit.onServerConnectFail();
                                pwSdkCb.cbPwInit = null;
                            }
                            break;
                        case 701:
                            if (null != pwSdkCb.cbPwUnion) {
                                pwSdkCb.cbPwUnion.onStop();
                            }
                            break;
                        case 704:
                            if (null != pwSdkCb.cbPwUnion) {
                                pwSdkCb.cbPwUnion.onSuc();
                            }
                            break;
                        // Events 200, 201 and 202 are bind outcomes. Each stops bind first and
                        // then reports. cbPwBind stays set, so a later bind event reaches the same
                        // callback unless startBind has replaced it.
                        case 200:
                            PwModuleBind.stopBind();
                            if (null != pwSdkCb.cbPwBind) {
                                pwSdkCb.cbPwBind.onBindAppDenied();
                            }
                            break;
                        case 201:
                            PwModuleBind.stopBind();
                            if (null != pwSdkCb.cbPwBind) {
                                pwSdkCb.cbPwBind.onBindByOther();
                            }
                            break;
                        case 202:
                            PwModuleBind.stopBind();
                            if (null != pwSdkCb.cbPwBind) {
                                pwSdkCb.cbPwBind.onBindBySelf();
                            }
                            break;
                    }
                }
            });
        }

        @Override
        public void onEvent(int eventCode, final boolean isHighQuality) {
            // Only code 40000004 is handled on this overload. It forwards the boolean to every
            // media subscriber's onStreamSecurity, and the dispatch is deferred.
            ThreadExeUtil.execGlobal("SysOnEvent", new Runnable() {
                @Override
                public void run() {
                    switch (eventCode) {
                        case 40000004:
                            for (PwMediaSubscriber subscriber : pwSdkCb.cbPwMediaSubscriber.isEmpty() ? pwSdkCb.cbPwMediaSubscriber : pwSdkCb.cbPwMediaSubscriber) {
                                subscriber.onStreamSecurity(isHighQuality);
                            }
                            break;
                    }
                }
            });
        }

        @Override
        public void onEvent(int eventCode, final int deviceId) {
            // Deferred like the other int overloads. eventCode and deviceId are captured by the
            // posted task, so the values from this call are used even though the task runs later.
            ThreadExeUtil.execGlobal("SysOnEvent", new Runnable() {
                @Override
                public void run() {
                    switch (eventCode) {
                        // Bind code 203 stops bind and then hands the int argument to
                        // onReceiveDeviceId. Together with events 200 to 202 it forms the set of
                        // bind outcomes.
                        case 203:
                            PwModuleBind.stopBind();
                            if (null != pwSdkCb.cbPwBind) {
                                pwSdkCb.cbPwBind.onReceiveDeviceId(deviceId);
                            }
                            break;
                        // For code 404 the parameter named deviceId is passed unchanged to
                        // onStreamBps. For this code it carries whatever int the native side
                        // supplies.
                        case 404:
                            for (PwMediaSubscriber subscriber : pwSdkCb.cbPwMediaSubscriber.isEmpty() ? pwSdkCb.cbPwMediaSubscriber : pwSdkCb.cbPwMediaSubscriber) {
                                subscriber.onStreamBps(deviceId);
                            }
                            break;
                        // Codes 11 and 10 report a device going online and offline to every
                        // connect subscriber.
                        case 11:
                            for (PwDeviceConnectSubscriber subscriber : pwSdkCb.cbPwDeviceConnectSubscriber.isEmpty() ? pwSdkCb.cbPwDeviceConnectSubscriber : pwSdkCb.cbPwDeviceConnectSubscriber) {
                                subscriber.online(deviceId);
                            }
                            break;
                        case 10:
                            for (PwDeviceConnectSubscriber subscriber : pwSdkCb.cbPwDeviceConnectSubscriber.isEmpty() ? pwSdkCb.cbPwDeviceConnectSubscriber : pwSdkCb.cbPwDeviceConnectSubscriber) {
                                subscriber.offline(deviceId);
                            }
                            break;
                        // Code 22 notifies each stream-password subscriber through onOldPwd, with
                        // the device id. The collection is null-checked first.
                        case 22:
                            if (null != pwSdkCb.cbPwDeviceStreamPswdBeOldSubscriber) {
                                for (PwDeviceStreamPswdBeOldSubscriber subscriber : pwSdkCb.cbPwDeviceStreamPswdBeOldSubscriber) {
                                    subscriber.onOldPwd(deviceId);
                                }
                            }
                            break;
                        // Code 706 writes a debug log line under the tag "Union" before it
                        // forwards the int to the union callback's onReceive.
                        case 706:
                            Log.d("Union", "onEvent: ");
                            if (null != pwSdkCb.cbPwUnion) {
                                pwSdkCb.cbPwUnion.onReceive(deviceId);
                            }
                            break;
                        // Code 21 delivers an upgrade result, deferred. The related onNeedUpgrade
                        // for code 15 comes through the three-argument overload, which runs
                        // without deferral.
                        case 21:
                            if (null != pwSdkCb.cbPwDeviceUpgradeSubscriber) {
                                for (PwDeviceUpgradeSubscriber subscriber : pwSdkCb.cbPwDeviceUpgradeSubscriber) {
                                    subscriber.onUpgradeResult(deviceId);
                                }
                            }
                            break;
                        // Code 544 reaches each low-battery subscriber through onLow, with the
                        // device id.
                        case 544:
                            if (null != pwSdkCb.cbPwDeviceLowBatterySubscriber) {
                                for (PwDeviceLowBatterySubscriber subscriber : pwSdkCb.cbPwDeviceLowBatterySubscriber) {
                                    subscriber.onLow(deviceId);
                                }
                            }
                            break;
                    }
                }
            });
        }

        @Override
        public void onEvent(int eventCode, long value) {
            // This overload runs on the calling thread, without execGlobal. onStreamTime therefore
            // executes on whichever thread invoked the listener, and a slow subscriber holds up
            // that thread.
            switch (eventCode) {
                case 40000003:
                    for (PwMediaSubscriber subscriber : pwSdkCb.cbPwMediaSubscriber.isEmpty() ? pwSdkCb.cbPwMediaSubscriber : pwSdkCb.cbPwMediaSubscriber) {
                        subscriber.onStreamTime(value);
                    }
                    break;
            }
        }

        @Override
        public void onEvent(int eventCode, final String value) {
            // Code 107 hands a server domain string to the init callback directly, on the calling
            // thread, without clearing the slot.
            switch (eventCode) {
                case 107:
                    if (null != pwSdkCb.cbPwInit) {
                        pwSdkCb.cbPwInit.onServerDomain(value);
                    }
                    break;
            }
        }

        @Override
        public void onEvent(int eventCode, int deviceId, String url) {
            // Code 15 reaches upgrade subscribers directly on the calling thread, passing both the
            // device id and the url string.
            switch (eventCode) {
                case 15:
                    if (null != pwSdkCb.cbPwDeviceUpgradeSubscriber) {
                        for (PwDeviceUpgradeSubscriber subscriber : pwSdkCb.cbPwDeviceUpgradeSubscriber) {
                            subscriber.onNeedUpgrade(deviceId, url);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onEvent(int eventCode, Object serverInfo) {
            // Both server-info codes cast the object to PwModelServerInfo. If the native side
            // passes any other type, the cast throws ClassCastException on the calling thread.
            // Code 539 reports account server info and 507 reports device server info.
            switch (eventCode) {
                case 539:
                    if (null != pwSdkCb.cbPwServerInfoSubscriber) {
                        for (PwServerInfoSubscriber subscriber : pwSdkCb.cbPwServerInfoSubscriber) {
                            subscriber.onAccountServerInfo((PwModelServerInfo) serverInfo);
                        }
                    }
                    break;
                case 507:
                    if (null != pwSdkCb.cbPwServerInfoSubscriber) {
                        for (PwServerInfoSubscriber subscriber : pwSdkCb.cbPwServerInfoSubscriber) {
                            subscriber.onDeviceServerInfo((PwModelServerInfo) serverInfo);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onEvent(int eventCode, int deviceId, int errCode) {
            // The three-int overload is deferred. Code 14 gives alarm subscribers onAlarm, and
            // 40000005 gives media subscribers onStreamPanTilt. Both receive the second and third
            // ints in the order they arrived.
            ThreadExeUtil.execGlobal("SysOnEvent", new Runnable() {
                @Override
                public void run() {
                    switch (eventCode) {

                        case 14:
                            for (PwDeviceAlarmSubscriber subscriber : pwSdkCb.cbPwDeviceAlarmSubscriber.isEmpty() ? pwSdkCb.cbPwDeviceAlarmSubscriber : pwSdkCb.cbPwDeviceAlarmSubscriber) {
                                subscriber.onAlarm(deviceId, errCode);
                            }
                            break;
                        case 40000005:
                            for (PwMediaSubscriber subscriber : pwSdkCb.cbPwMediaSubscriber.isEmpty() ? pwSdkCb.cbPwMediaSubscriber : pwSdkCb.cbPwMediaSubscriber) {
                                subscriber.onStreamPanTilt(deviceId, errCode);
                            }
                            break;
                    }
                }
            });
        }
    };

    /**
     * Per-device wrappers keyed by the integer device id. Each one returns the native result
     * directly: a boolean flag, an int code or a model object. Only setScheduleList and startUnion
     * touch pwSdkCb, and both store their callback before issuing the native request.
     */
    public static class PwModuleDevice {

        /**
         * addPtzGuard and the other unprefixed wrappers below call PwNativeApi methods without the
         * n prefix. The arguments pass through unchanged either way.
         */
        public static boolean addPtzGuard(int deviceId, PwModGuardCFG guard) {
            return PwNativeApi.addPtzGuard(deviceId, guard);
        }

        public static int addShareAccount(int deviceId, String account) {
            return PwNativeApi.nAddShareAccount(deviceId, account);
        }

        public static boolean clearUpdate(int deviceId) {
            return PwNativeApi.clearUpdate(deviceId);
        }

        public static boolean delPtzGuard(int deviceId, String id) {
            return PwNativeApi.delPtzGuard(deviceId, id);
        }

        public static boolean deleteCloudFile(int deviceId, ParamCloudDeleteTime paramCloudDeleteByTime) {
            return PwNativeApi.deleteCloudFile(deviceId, paramCloudDeleteByTime);
        }

        public static boolean deleteDevice(int deviceId) {
            return PwNativeApi.deleteDevice(deviceId);
        }

        public static boolean formatTfCard(int deviceId) {
            return PwNativeApi.formatTfCard(deviceId);
        }

        public static boolean framePtzGoto(int deviceId, PwModPointInFrame inFrame) {
            return PwNativeApi.framePtzGoto(deviceId, inFrame);
        }

        public static PwModAlarmState getAlarmCombind(int deviceId) {
            return PwNativeApi.nGetAlarmCombind(deviceId);
        }

        public static PwModAlarmState getAlarmLowPower(int deviceId) {
            return PwNativeApi.nGetAlarmLowPower(deviceId);
        }

        public static PwModAlarmState getAlarmNormal(int deviceId) {
            return PwNativeApi.nGetAlarmNormal(deviceId);
        }

        public static int getAlarmSettingTimeInterval(int deviceId) {
            return PwNativeApi.nGetAlarmSettingTimeInterval(deviceId);
        }

        public static PwModApInfo getApInfo(int deviceId) {
            return PwNativeApi.nGetApInfo(deviceId);
        }

        /**
         * The native return value is cast to ResponseObject, so a different runtime type would
         * throw ClassCastException. getCloudOrder passes 2 in ParamDeviceBase, while
         * getCloudOrderCache and syncCloudOrder pass 1. The native side receives these values
         * exactly as written.
         */
        public static ResponseObject getCloudOrder(int deviceId) {
            return (ResponseObject) PwNativeApi.nGetCloudOrder(new ParamDeviceBase(deviceId, 2));
        }

        public static ResponseObject getCloudOrderCache(int deviceId) {
            return (ResponseObject) PwNativeApi.nGetCloudOrderCache(new ParamDeviceBase(deviceId, 1));
        }

        /**
         * getCloudOrderTryCache uses the same second argument, 2, as getCloudOrder. It differs
         * only in the native entry point it calls.
         */
        public static ResponseObject getCloudOrderTryCache(int deviceId) {
            return (ResponseObject) PwNativeApi.nGetCloudOrderTryCache(new ParamDeviceBase(deviceId, 2));
        }

        public static PwDevice getDeviceIpcBrief(int deviceId) {
            return PwNativeApi.nGetDeviceIpcBrief(deviceId);
        }

        public static String getDeviceModel(int deviceId) {
            return PwNativeApi.nGetDeviceModel(deviceId);
        }

        public static String getDeviceServerCode(int deviceId) {
            return PwNativeApi.nGetDeviceServerCode(deviceId);
        }

        public static PwModDevWifiInfo getDeviceWifiInfo(int deviceId) {
            return PwNativeApi.nGetDeviceWifiInfo(deviceId);
        }

        public static String getFirmwareInfo(int deviceId) {
            return PwNativeApi.nGetFirmwareInfo(deviceId);
        }

        public static String getFirmwareVersion(int deviceId) {
            return PwNativeApi.nGetFirmwareVersion(deviceId);
        }

        /**
         * The native language value is wrapped in a new PwModLanguage. setLanguage unwraps it
         * again with getmLanguage, so the two methods round-trip through the same raw value.
         */
        public static PwModLanguage getLanguage(int deviceId) {
            return new PwModLanguage(PwNativeApi.nGetLanguage(deviceId));
        }

        public static PwModLedState getLedState(int deviceId) {
            return PwNativeApi.nGetLedState(deviceId);
        }

        public static PwModLedStateD getLedStateD(int deviceId) {
            return PwNativeApi.nGetLedStateD(deviceId);
        }

        /**
         * getLightW, getLowPowerBattery and getVolumeAndStateLed use the same ParamDeviceBase with
         * 2 and a ResponseObject cast. getLowPowerLight and getVisualAngleType cast to ResponseInt
         * instead.
         */
        public static ResponseObject getLightW(int deviceId) {
            return (ResponseObject) PwNativeApi.nGetLightW(new ParamDeviceBase(deviceId, 2));
        }

        public static ResponseObject getLowPowerBattery(int deviceId) {
            return (ResponseObject) PwNativeApi.nGetLowPowerBattery(new ParamDeviceBase(deviceId, 2));
        }

        public static ResponseInt getLowPowerLight(int deviceId) {
            return (ResponseInt) PwNativeApi.nGetLowPowerLight(new ParamDeviceBase(deviceId, 2));
        }

        public static PwModNetCfg getNetCfg(int deviceId) {
            return PwNativeApi.nGetNetCfg(deviceId);
        }

        public static int getOnvifState(int deviceId) {
            return PwNativeApi.nGetOnvifState(deviceId);
        }

        public static PwModPtzGuard getPtzGuard(int deviceId) {
            return PwNativeApi.nGetPtzGuard(deviceId);
        }

        public static boolean getPtzMoveTrack(int deviceId) {
            return PwNativeApi.nGetPtzMoveTrack(deviceId);
        }

        public static PwModScheduleList getScheduleList(int deviceId) {
            return PwNativeApi.nGetScheduleList(deviceId);
        }

        public static List<PwModShareDeviceInfo> getShareDeviceList(int deviceId) {
            return PwNativeApi.nGetShareDeviceList(deviceId);
        }

        /**
         * The raw storage location from native code is wrapped in PwModStorageLocation, and
         * setStorageLocation reads it back through getmStorageLocation.
         */
        public static PwModStorageLocation getStorageLocation(int deviceId) {
            return new PwModStorageLocation(PwNativeApi.nGetStorageLocation(deviceId));
        }

        public static int getStreamEncrypt(int deviceId) {
            return PwNativeApi.nGetStreamEncrypt(deviceId);
        }

        public static boolean getTalkState(int deviceId) {
            return PwNativeApi.nGgetTalkState(deviceId);
        }

        public static PwModTfRecord getTfRecord(int deviceId) {
            return PwNativeApi.nGetTfRecord(deviceId);
        }

        public static PwModTfState getTfState(int deviceId) {
            return PwNativeApi.nGetTfState(deviceId);
        }

        public static PwModTimeZone getTimeZone(int deviceId) {
            return PwNativeApi.nGetTimeZone(deviceId);
        }

        public static PwDeviceUnion getUnion(int deviceId) {
            return PwNativeApi.nGetUnion(deviceId);
        }

        public static PwModVideoBitRate getVideoBitRate(int deviceId) {
            return PwNativeApi.nGetVideoBitRate(deviceId);
        }

        public static ResponseInt getVisualAngleType(int deviceId) {
            return (ResponseInt) PwNativeApi.nGetVisualAngleType(new ParamDeviceBase(deviceId, 2));
        }

        public static ResponseObject getVolumeAndStateLed(int deviceId) {
            return (ResponseObject) PwNativeApi.nGetVolumeAndStateLed(new ParamDeviceBase(deviceId, 2));
        }

        public static boolean lensDirect(int deviceId, String direction) {
            return PwNativeApi.lensDirect(deviceId, direction);
        }

        public static boolean prepareCloudIdx(int deviceId, PwModPwTime date) {
            return PwNativeApi.prepareCloudIdx(deviceId, date);
        }

        public static boolean prepareTfIdx(int deviceId, PwModPwTime date) {
            return PwNativeApi.prepareTfIdx(deviceId, date);
        }

        public static boolean ptzGoto(int deviceId, PwModGPoint point) {
            return PwNativeApi.ptzGoto(deviceId, point);
        }

        public static boolean ptzMove(int deviceId, PwModGPoint point) {
            return PwNativeApi.ptzMove(deviceId, point);
        }

        public static boolean ptzReset(int deviceId) {
            return PwNativeApi.ptzReset(deviceId);
        }

        public static boolean rebootDevice(int deviceId) {
            return PwNativeApi.rebootDevice(deviceId);
        }

        public static boolean removeSharee(int deviceId, int sharee) {
            return PwNativeApi.removeSharee(deviceId, sharee);
        }

        public static int rename(int deviceId, String name) {
            return PwNativeApi.nRename(new ParamRename(deviceId, name));
        }

        public static boolean sendDeviceAlarm(int deviceId, String time) {
            return PwNativeApi.sendDeviceAlarm(deviceId, time);
        }

        public static boolean sendNailDevIp(int deviceId, int timeout) {
            return PwNativeApi.sendNailDevIp(deviceId, timeout);
        }

        public static boolean sendNoticeOfUploadIpcLog(int deviceId) {
            return PwNativeApi.nSendNoticeOfUploadIpcLog(deviceId);
        }

        /**
         * The talk bytes are copied into a direct ByteBuffer, the kind whose memory JNI code can
         * reach without a Java heap copy. The buffer travels as the first object slot of a
         * ParamDeviceObj under the command name "sendTalkData". A null array throws
         * NullPointerException at data.length, and an empty array yields a zero-capacity buffer.
         */
        public static boolean sendTalkData(int deviceId, byte[] data) {
            ParamDeviceObj param = new ParamDeviceObj();
            param.setCmd("sendTalkData");
            param.setDeviceId(deviceId);
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length);
            byteBuffer.put(data);
            param.setParamObj0(byteBuffer);
            return PwNativeApi.nCmdSystemBoolean(param);
        }

        public static boolean setAlarmCombind(int deviceId, PwModAlarmState alarmCombind) {
            return PwNativeApi.setAlarmCombind(deviceId, alarmCombind);
        }

        public static boolean setAlarmLowPower(int deviceId, PwModAlarmState alarmCombind) {
            return PwNativeApi.nSetAlarmLowPower(deviceId, alarmCombind);
        }

        public static boolean setAlarmNormal(int deviceId, PwModAlarmState alarmCombind) {
            return PwNativeApi.setAlarmNormal(deviceId, alarmCombind);
        }

        public static boolean setAlarmSettingTimeInterval(int deviceId, PwModAlarmTimeInterval paramSetAlarmTimeInterval) {
            // The interval travels inside a ParamDeviceObj whose third argument is -1, whereas
            // setVolumeInfo passes 2 in the same position. Each value is handed to native code
            // unchanged.
            return PwNativeApi.nSetAlarmSettingTimeInterval(new ParamDeviceObj(deviceId, paramSetAlarmTimeInterval, -1));
        }

        /**
         * This one-argument overload calls the same native sendDeviceAlarm as the two-argument
         * form, with an empty time string.
         */
        public static boolean sendDeviceAlarm(int deviceId) {
            return PwNativeApi.sendDeviceAlarm(deviceId, "");
        }

        public static boolean setCustomPassword(int deviceId, String password) {
            return PwNativeApi.nSetCustomPassword(deviceId, password);
        }

        public static boolean setEnableCloud(int deviceId, boolean bEnable) {
            return PwNativeApi.setEnableCloud(deviceId, bEnable);
        }

        /**
         * language is dereferenced through getmLanguage, so passing null throws
         * NullPointerException before any native call happens.
         */
        public static boolean setLanguage(int deviceId, PwModLanguage language) {
            return PwNativeApi.nSetLanguage(deviceId, language.getmLanguage());
        }

        public static boolean setLedState(int deviceId, PwModLedState led) {
            return PwNativeApi.setLedState(deviceId, led);
        }

        public static boolean setLedStateD(int deviceId, PwModLedStateD led) {
            return PwNativeApi.setLedStateD(deviceId, led);
        }

        /**
         * The command name travels as a string inside ParamLensRotaion, spelled exactly as written
         * here. rangeMask is forwarded unchanged, as it is in setVisualAngleType.
         */
        public static boolean setLensRotation(int deviceId, int rangeMask) {
            return PwNativeApi.nCmdSystemBoolean(new ParamLensRotaion("setLensRotaion", deviceId, rangeMask));
        }

        /**
         * setLowPowerLight, setVisualAngleType and setVolumeInfo wrap their value with the same
         * second argument, 2, that the matching getters use in ParamDeviceBase.
         */
        public static boolean setLowPowerLight(int deviceId, int mask) {
            return PwNativeApi.nSetLowPowerLight(new ParamDeviceInt(deviceId, mask, 2));
        }

        public static boolean setOnvifPassword(int deviceId, String password) {
            return PwNativeApi.setOnvifPassword(deviceId, password);
        }

        public static boolean setOnvifState(int deviceId, boolean bOpen) {
            return PwNativeApi.setOnvifState(deviceId, bOpen);
        }

        public static boolean setPtzMoveTrack(int deviceId, boolean bOpen) {
            return PwNativeApi.setPtzMoveTrack(deviceId, bOpen);
        }

        /**
         * The callback is stored before nSetScheduleList, so an error 402 raised during the
         * request finds it. There is only one slot, so a second call replaces the first callback,
         * and the slot is never cleared.
         */
        public static boolean setScheduleList(PwSdkCb.PwServiceResponeCb cb, int deviceId, PwModScheduleList list) {
            pwSdkCb.pwServiceResponeCb = cb;
            return PwNativeApi.nSetScheduleList(deviceId, list);
        }

        public static boolean setStorageLocation(int deviceId, PwModStorageLocation location) {
            return PwNativeApi.setStorageLocation(deviceId, location.getmStorageLocation());
        }

        public static boolean setStrmEncryptCustom(int deviceId, String hex) {
            return PwNativeApi.setStrmEncryptCustom(deviceId, hex);
        }

        public static boolean setStrmEncryptDefault(int deviceId) {
            return PwNativeApi.setStrmEncryptDefault(deviceId);
        }

        public static boolean setTfRecord(int deviceId, PwModTfRecord record) {
            return PwNativeApi.setTfRecord(deviceId, record);
        }

        public static boolean setTimeZoneNo(int deviceId, int no) {
            return PwNativeApi.setTimeZoneNo(deviceId, no);
        }

        /**
         * This overload unwraps the zone number with getmTimeNo and calls the same native
         * setTimeZoneNo as the int form. A null zone throws NullPointerException.
         */
        public static boolean setTimeZoneNo(int deviceId, PwModTimeZone zone) {
            return PwNativeApi.setTimeZoneNo(deviceId, zone.getmTimeNo());
        }

        public static boolean setVideoBitRate(int deviceId, PwModVideoBitRate rate) {
            return PwNativeApi.setVideoBitRate(deviceId, rate);
        }

        public static boolean setVisualAngleType(int deviceId, int rangeMask) {
            return PwNativeApi.nSetVisualAngleType(new ParamDeviceInt(deviceId, rangeMask, 2));
        }

        public static boolean setVolumeInfo(int deviceId, PwModDevVolInfo devVolInfo) {
            return PwNativeApi.nSetVolumeAndStateLed(new ParamDeviceObj(deviceId, devVolInfo, 2));
        }

        /**
         * startTalk, stopTalk and switchRegionByDevice share a pattern: a ParamDeviceBase holding
         * a command name and the device id, sent through nCmdSystemBoolean. The string in setCmd
         * is what distinguishes the three requests.
         */
        public static boolean startTalk(int deviceId) {
            ParamDeviceBase param = new ParamDeviceBase();
            param.setCmd("startTalk");
            param.setDeviceId(deviceId);
            return PwNativeApi.nCmdSystemBoolean(param);
        }

        /**
         * The union subscriber is stored before nStartUnion, so start events 702 and 706 that
         * arrive early are delivered. It stays stored until the next startUnion call.
         */
        public static boolean startUnion(int deviceId, String name, PwUnionSubscriber subscriber) {
            pwSdkCb.cbPwUnion = subscriber;
            return PwNativeApi.nStartUnion(deviceId, name);
        }

        public static boolean startupdate(int deviceId) {
            return PwNativeApi.startupdate(deviceId);
        }

        public static boolean stopTalk(int deviceId) {
            ParamDeviceBase param = new ParamDeviceBase();
            param.setCmd("stopTalk");
            param.setDeviceId(deviceId);
            return PwNativeApi.nCmdSystemBoolean(param);
        }

        /**
         * stopUnion leaves cbPwUnion set. A stop event 701 arriving afterwards still reaches the
         * subscriber.
         */
        public static boolean stopUnion(int deviceId) {
            return PwNativeApi.nStopUnion(deviceId);
        }

        public static boolean stopUpdate(int deviceId) {
            return PwNativeApi.stopUpdate(deviceId);
        }

        /**
         * This is the device-keyed variant of PwModuleUser.switchRegion. It uses the same generic
         * boolean command path, with the device id in place of a region string.
         */
        public static boolean switchRegionByDevice(int deviceId) {
            ParamDeviceBase param = new ParamDeviceBase();
            param.setCmd("switchRegionByDevice");
            param.setDeviceId(deviceId);
            return PwNativeApi.nCmdSystemBoolean(param);
        }

        /**
         * The sync call uses ParamDeviceBase with 1, as getCloudOrderCache does, and returns the
         * native boolean directly.
         */
        public static boolean syncCloudOrder(int deviceId) {
            return PwNativeApi.nSyncCloudOrder(new ParamDeviceBase(deviceId, 1));
        }

        public static boolean tryPtzMove(int deviceId, PwModGPoint point) {
            return PwNativeApi.nTryPtzMove(deviceId, point);
        }

        public static boolean unionPtzGoto(int deviceId, PwModPointInFrame inFrame) {
            return PwNativeApi.unionPtzGoto(deviceId, inFrame);
        }

    }

    /**
     * Account operations. login is the only one that routes its result through pwSdkCb;
     * getDevicesIpc hands its callback straight to the native layer. Every other method returns
     * the native result synchronously.
     */
    public static class PwModuleUser {

        public static boolean checkVerifyCode(ParamRegister param) {
            return PwNativeApi.nCheckVerifyCode(param);
        }

        public static int deleteAccount(ParamRegister param) {
            return PwNativeApi.nDeleteAccount(param);
        }

        /**
         * The account and password are packed by ParamRegister.createDeleteVerifyCodeParam. The
         * returned string comes straight from native code.
         */
        public static String getAccountDeleteVerifyCode(String account, String password) {
            return PwNativeApi.nGetAccountDeleteVerifyCode(ParamRegister.createDeleteVerifyCodeParam(account, password));
        }

        public static PwModClientInfo getClientInfo() {
            return PwNativeApi.nGetClientInfo();
        }

        public static void getDevicesIpc(IOnGetDevicesResult callback) {
            PwNativeApi.nGetDevicesIpc(callback);
        }

        public static String getPrefixAccount() {
            return PwNativeApi.nGetPrefixAccount();
        }

        public static String getVerifyCode(ParamRegister param) {
            return PwNativeApi.nGetVerifyCode(param);
        }

        /**
         * Only the account is set in ParamRegister here. getVerifyCode(String) builds the same
         * single-argument parameter.
         */
        public static boolean isAccountExist(String account) {
            return PwNativeApi.nIsAccountExist(new ParamRegister(account));
        }

        /**
         * The server code travels as the first string slot of a ParamDeviceStr under the command
         * "isSameServer", through the same generic boolean path as the region switches.
         */
        public static boolean isSameServer(String serverCode) {
            ParamDeviceStr param = new ParamDeviceStr();
            param.setCmd("isSameServer");
            param.setParamStr0(serverCode);
            return PwNativeApi.nCmdSystemBoolean(param);
        }

        /**
         * The callback is stored before nLogin so that a fast outcome finds it. There is only one
         * slot, so a second login before the first resolves overwrites it, and the first caller
         * never receives a result.
         */
        public static void login(String account, String pwd, PwSdkCb.PwLoginCb callback) {
            pwSdkCb.cbPwLogin = callback;
            PwNativeApi.nLogin(new ParamLogin(account, pwd));
        }

        /**
         * logout leaves cbPwLogin as it is. A callback from an unfinished login stays stored and
         * can still receive a later login event.
         */
        public static void logout() {
            PwNativeApi.nLogout();
        }

        public static int modifyPsw(ParamRegister param) {
            return PwNativeApi.nModifyPsw(param);
        }

        public static int refreshDevicesIpc() {
            return PwNativeApi.nRefreshDevicesIpc();
        }

        public static boolean relogin() {
            return PwNativeApi.nRelogin();
        }

        public static int resetPsw(ParamRegister param) {
            return PwNativeApi.nResetPsw(param);
        }

        public static boolean setPushToken(int pushType, String pushToken) {
            return PwNativeApi.nSetPushToken(new ParamPushToken(pushType, pushToken));
        }

        public static int signup(ParamRegister param) {
            return PwNativeApi.nSignup(param);
        }

        /**
         * switchRegion and switchRegionWithoutLogin differ only in the command string they send.
         * Both put the region into the first string slot.
         */
        public static boolean switchRegion(String region) {
            ParamDeviceStr param = new ParamDeviceStr();
            param.setCmd("switchRegion");
            param.setParamStr0(region);
            return PwNativeApi.nCmdSystemBoolean(param);
        }

        public static boolean switchRegionWithoutLogin(String region) {
            ParamDeviceStr param = new ParamDeviceStr();
            param.setCmd("switchRegionWithoutLogin");
            param.setParamStr0(region);
            return PwNativeApi.nCmdSystemBoolean(param);
        }

        public static String getVerifyCode(String account) {
            return PwNativeApi.nGetVerifyCode(new ParamRegister(account));
        }

        /**
         * This overload packs its three strings with ParamRegister.createModifyPswParam. resetPsw
         * below uses the three-argument constructor instead.
         */
        public static int modifyPsw(String account, String originPassword, String newPassword) {
            return PwNativeApi.nModifyPsw(ParamRegister.createModifyPswParam(account, originPassword, newPassword));
        }

        public static int resetPsw(String account, String newPassword, String verifyCode) {
            return PwNativeApi.nResetPsw(new ParamRegister(account, newPassword, verifyCode));
        }

        /**
         * This overload delegates to signup(ParamRegister), so both forms share one native call.
         */
        public static int signup(String account, String password, String inviteCode) {
            return signup(new ParamRegister(account, password, inviteCode));
        }

    }

    /**
     * Bind and search wrappers, each mapping onto one native call. Bind outcomes come back through
     * cbNative. cbNative calls stopBind itself on bind events 200 to 203 and on bind errors 411
     * and 10000 to 10002, so callers do not need to stop bind after those.
     */
    public static class PwModuleBind {

        public static int checkMacBindState(String mac) {
            return PwNativeApi.nCheckMacBindState(mac);
        }

        public static PwModQrInfo getBindQrInfo(String qrCode) {
            return PwNativeApi.nGetBindQrInfo(qrCode);
        }

        public static PwModVoiceBindData getVoiceBindData() {
            return PwNativeApi.nGetVoiceBindData();
        }

        public static void initBind(int timeout) {
            PwNativeApi.nXmBindInit(timeout);
        }

        public static void initSearch(int timeout) {
            PwNativeApi.nXmSearchInit(timeout);
        }

        public static void releaseBind() {
            PwNativeApi.nXmBindRelease();
        }

        public static void releaseSearch() {
            PwNativeApi.nXmSearchRelease();
        }

        public static int requestBindDevice() {
            return PwNativeApi.nRequestBindDevice();
        }

        /**
         * setApBindData calls nSetBindData, while setBindData calls nXmBindSetData. These are two
         * distinct native entry points with the same parameter type.
         */
        public static void setApBindData(ParamBind data) {
            PwNativeApi.nSetBindData(data);
        }

        public static void setBindData(ParamBind data) {
            PwNativeApi.nXmBindSetData(data);
        }

        /**
         * The deprecated overload registers an IOnBindResult through nXmSearchSetCallback. The
         * OnLanSearchResult overload below goes to nSetLanSearchCallback instead.
         */
        @Deprecated
        public static void setSearchCallback(IOnBindResult callback) {
            PwNativeApi.nXmSearchSetCallback(callback);
        }

        public static void setSearchData(ParamSearch data) {
            PwNativeApi.nXmSearchSetData(data);
        }

        /**
         * The callback is stored before nXmBindStart so that outcomes raised during the start find
         * it. cbNative never clears it, so it remains the target of later bind events.
         */
        public static void startBind(PwSdkCb.PwBindCb callback) {
            pwSdkCb.cbPwBind = callback;
            PwNativeApi.nXmBindStart();
        }

        public static void startSearch() {
            PwNativeApi.nXmSearchStart();
        }

        /**
         * Besides being public, this method is called by cbNative before it reports any bind
         * outcome or bind error. A maintainer changing it affects those paths too.
         */
        public static void stopBind() {
            PwNativeApi.nXmBindStop();
        }

        /**
         * This calls nStopBindDevice, a native call separate from the nXmBindStop used by
         * stopBind. cbNative does not call this one.
         */
        public static void stopBindDevice() {
            PwNativeApi.nStopBindDevice();
        }

        public static void stopSearch() {
            PwNativeApi.nXmSearchStop();
        }

        /**
         * Search results registered here bypass pwSdkCb and cbNative: the native side holds the
         * callback directly.
         */
        public static void setSearchCallback(OnLanSearchResult callback) {
            PwNativeApi.nSetLanSearchCallback(callback);
        }

    }

    /**
     * Start-up, logging and shutdown of the native SDK. The three init overloads funnel into the
     * full ten-argument form, which is the only place that installs cbNative.
     */
    public static class PwModuleSystem {

        /**
         * This overload supplies 5 as the debug value and forwards everything else unchanged.
         */
        public static void init(Context context, String appId, int sysUrl, String suffix, String deviceId, String secret, String type, int logLvl, PwInitCb cb) {
            PwModuleSystem.init(context, appId, sysUrl, 5, suffix, deviceId, secret, type, logLvl, cb);
        }

        /**
         * This overload passes an empty type string and forwards everything else unchanged.
         */
        public static void init(Context context, String appId, int sysUrl, int debug, String suffix, String deviceId, String secret, int logLvl, final PwInitCb cb) {
            PwModuleSystem.init(context, appId, sysUrl, debug, suffix, deviceId, secret, "", logLvl, cb);
        }

        public static void init(Context context, String appId, int sysUrl, int debug, String suffix, String deviceId, String secret, String type, int logLvl, final PwInitCb cb) {
            // When a_2.a(context) returns false, onFolderCreateFail is posted through execGlobal
            // and init returns. Neither the native listener nor cbPwInit is set, and nInit is not
            // called. A null cb is tolerated.
            if (!a_2.a(context)) {
                ThreadExeUtil.execGlobal("adr-sysevent-0", new Runnable() {
                    @Override
                    public void run() {
                        if (null != cb) {
                            cb.onFolderCreateFail();
                        }
                    }
                });
                return;
            }
            // The path handed to nInit is the string from a_2.b(context) with "/sys" appended.
            String path = a_2.b(context) + "/sys";
            // The listener is installed and cbPwInit stored before nInit, so init events raised
            // while native start-up runs reach this callback. Reversing the order could drop early
            // events through the null checks in cbNative.
            PwNativeApi.nXmSysSetCallback(cbNative);
            pwSdkCb.cbPwInit = cb;
            PwNativeApi.nInit(new ParamInit(appId, sysUrl, suffix, type, deviceId, secret, debug, path, logLvl));
        }

        /**
         * This returns the native result of waiting for init directly and does not involve
         * cbPwInit.
         */
        public static boolean waitForInit() {
            return PwNativeApi.nWaitForInit();
        }

        /**
         * JNI崩溃测试
         **/
        public static void jniCrashTest() {
            PwNativeApi.nXmJniCrash();
        }

        /**
         * 释放sdk
         **/
        public static void release() {
            // Only the native side is released. pwSdkCb keeps its callbacks and subscriber
            // collections, so re-initialising reuses any subscribers still registered.
            PwNativeApi.nRelease();
        }

        /**
         * The default logger is enabled before the configuration is applied, on every call,
         * whatever the param holds.
         */
        public static void showSdkLog(ParamLogSetup param) {
            PwNativeApi.nXmEnableDefaultLogger();
            PwNativeApi.nXmSetLogConfig(param);
        }

        /**
         * A fresh ParamLogSetup is built with only DEnable set, then passed through the same two
         * native calls.
         */
        public static void showSdkLog(boolean show) {
            ParamLogSetup param = new ParamLogSetup();
            param.setDEnable(show);
            showSdkLog(param);
        }
    }

    /**
     * Alarm index lookups. The ParamGetAlarmIndex overloads discard the native return value. The
     * device-id and time overloads build the parameter themselves and return the PwModAlarmIndex.
     */
    public static class PwModuleAlarm {
        public static void getIpcCloudAlarmIndex(ParamGetAlarmIndex param) {
            PwNativeApi.nGetIpcCloudAlarmIndex(param);
        }

        public static void getIpcTfAlarmIndex(ParamGetAlarmIndex param) {
            PwNativeApi.nGetIpcTfAlarmIndex(param);
        }

        public static PwModAlarmIndex getIpcCloudAlarmIndex(int deviceId, long alarmTime) {
            return PwNativeApi.nGetIpcCloudAlarmIndex(new ParamGetAlarmIndex(deviceId, alarmTime));
        }

        public static PwModAlarmIndex getIpcTfAlarmIndex(int deviceId, long alarmTime) {
            return PwNativeApi.nGetIpcTfAlarmIndex(new ParamGetAlarmIndex(deviceId, alarmTime));
        }
    }

    /**
     * Player-keyed media calls. Several parameter objects carry the player id in their deviceId
     * field. Stream events for these players come back only to PwMediaSubscriber instances
     * registered through PwModuleSubscriber.
     */
    public static class PwModuleMedia {

        /**
         * This holds the command string used by setAudioEnable. The other media commands below are
         * written inline as literals.
         */
        public static class PwCmdMedia {
            public static final String SET_AUDIO_ENABLE = "setAudioEnable";
        }

        /**
         * 与播放器绑定
         **/
        public static void bindPlayer(int playerId, int deviceId) {
            // The player id and device id are packed together. unbindPlayer uses the one-argument
            // constructor with the player id alone.
            PwNativeApi.nBindDevice(new ParamPlayerBindDevice(playerId, deviceId));
        }

        /**
         * 播放器截屏
         **/
        public static boolean capture(int playerId, String path) {
            return PwNativeApi.nCapture(new ParamRecord(playerId, path));
        }

        /**
         * 清除视频画面的缓存
         **/
        public static boolean clearMediaCache(int playerId) {
            // clearMediaCache and releaseStreamHandler both build their parameter with
            // ParamStreamSetup.createForRelease. They differ only in the native call and in that
            // clearMediaCache returns a boolean.
            return PwNativeApi.nClearMediaCache(ParamStreamSetup.createForRelease(playerId));
        }

        /**
         * 释放播放器Handler
         **/
        public static void releaseStreamHandler(int playerId) {
            PwNativeApi.nReleaseStreamHandler(ParamStreamSetup.createForRelease(playerId));
        }

        /**
         * 视频画面声音开关
         **/
        public static void setAudioEnable(int playerId, boolean isBoolean) {
            // This goes through the generic void command path, with the command name from
            // PwCmdMedia and the flag set on the stream parameter.
            ParamStreamSetup param = new ParamStreamSetup(playerId);
            param.setCmd(PwCmdMedia.SET_AUDIO_ENABLE);
            param.setAudioEnable(isBoolean);
            PwNativeApi.nCmdSystemVoid(param);
        }

        /**
         * 设置音视频清晰度
         **/
        public static void setDefinition(int playerId, int value) {
            // The player id is stored in the deviceId slot of ParamDeviceInt, and the value in the
            // first int slot.
            ParamDeviceInt param = new ParamDeviceInt();
            param.setCmd("setDefinition");
            param.setDeviceId(playerId);
            param.setParamInt0(value);
            PwNativeApi.nCmdSystemVoid(param);
        }

        /**
         * 播放器开启魔术功能
         **/
        public static void setMagicShowEnable(int playerId, boolean isBoolean) {
            // Unlike setAudioEnable, this sets no command name and calls a dedicated native
            // method.
            ParamStreamSetup param = new ParamStreamSetup(playerId);
            param.setMagicShowEnable(isBoolean);
            PwNativeApi.nSetMagicShowEnable(param);
        }

        /**
         * 旋转视频方向
         **/
        public static void setStreamRotation(int playerId, int value) {
            // This follows the same packing as setDefinition. The command string
            // "setStreamRotaion" is sent exactly as spelled.
            ParamDeviceInt param = new ParamDeviceInt();
            param.setCmd("setStreamRotaion");
            param.setDeviceId(playerId);
            param.setParamInt0(value);
            PwNativeApi.nCmdSystemVoid(param);
        }

        /**
         * 配置播放器参数
         **/
        public static void setupStreamHandler(ParamStreamSetup param) {
            PwNativeApi.nInitStreamHandler(param);
        }

        /**
         * 播放器开启云录像回放
         **/
        public static void startCloudPlayBack(int playerId, long time) {
            // Only the player id and start time are set. startTfPlayBack builds the same parameter
            // but calls the TF native entry point.
            ParamPlayBack param = new ParamPlayBack();
            param.setDeviceId(playerId);
            param.setStartTime(time);
            PwNativeApi.nStartCloudPlayBack(param);
        }

        /**
         * 播放器开启播放
         **/
        public static void startPlay(int playerId) {
            PwNativeApi.nStartPlay(new ParamPlay(playerId));
        }

        /**
         * This overload also passes size to ParamPlay. The one-argument form leaves it to the
         * constructor.
         */
        public static void startPlay(int playerId, int size) {
            PwNativeApi.nStartPlay(new ParamPlay(playerId, size));
        }

        /**
         * 播放器开启录像
         **/
        public static void startRecord(int playerId, String path) {
            PwNativeApi.nStartRecord(new ParamRecord(playerId, path));
        }

        public static void startRecord(ParamRecord param) {
            PwNativeApi.nStartRecord(param);
        }

        /**
         * 开启tf卡录像回放
         **/
        public static void startTfPlayBack(int playerId, long time) {
            ParamPlayBack param = new ParamPlayBack();
            param.setDeviceId(playerId);
            param.setStartTime(time);
            PwNativeApi.nStartTfPlayBack(param);
        }

        /**
         * 停止播放
         **/
        public static boolean stopPlay(ParamPlay param) {
            // stopPlay(int) builds ParamPlay from the player id alone. This overload takes a
            // caller-built ParamPlay.
            return PwNativeApi.nStopPlay(param);
        }

        public static boolean stopPlay(int playerId) {
            return PwNativeApi.nStopPlay(new ParamPlay(playerId));
        }

        /**
         * 停止录像回放
         **/
        public static boolean stopCloudPlayBack(int playerId) {
            // Only the player id is set on the playback parameter. The result is the native
            // boolean.
            ParamPlayBack param = new ParamPlayBack();
            param.setDeviceId(playerId);
            return PwNativeApi.nStopCloudPlayBack(param);
        }

        /**
         * 停止录像
         **/
        public static int stopRecord(int playerId) {
            // Unlike the other stop methods, this returns an int from native code.
            return PwNativeApi.nStopRecord(new ParamRecord(playerId));
        }

        /**
         * 停止tf卡录像回放
         **/
        public static boolean stopTfPlayBack(int playerId) {
            ParamPlayBack param = new ParamPlayBack();
            param.setDeviceId(playerId);
            return PwNativeApi.nStopTfPlayBack(param);
        }

        /**
         * 多点触摸操作
         **/
        public static boolean touchEventPattern(int playerId, int event, int[] xArr, int[] yArr, int[] histXArr, int[] histYArr, int pointCount) {
            // All arrays and pointCount go into ParamTouchEvent unchecked. Callers must keep each
            // array at least pointCount entries long.
            return PwNativeApi.nTouchEventPattern(new ParamTouchEvent(playerId, event, xArr, yArr, histXArr, histYArr, pointCount));
        }

        /**
         * 播放器取消绑定
         **/
        public static void unbindPlayer(int playerId) {
            // The one-argument ParamPlayerBindDevice carries only the player id.
            PwNativeApi.nUnbindDevice(new ParamPlayerBindDevice(playerId));
        }

        public static void registerCallbackPlay() {

        }

    }

    /**
     * 事件订阅管理
     **/
    public static class PwModuleSubscriber {

        /**
         * Alarm subscribers receive code 14 through the deferred three-int overload, along with
         * its two int values.
         */
        public static void registerDeviceAlarmSubscriber(PwDeviceAlarmSubscriber subscriber) {
            pwSdkCb.cbPwDeviceAlarmSubscriber.add(subscriber);
        }

        /**
         * Connect subscribers receive online for code 11 and offline for code 10, both deferred.
         */
        public static void registerDeviceConnectSubscriber(PwDeviceConnectSubscriber subscriber) {
            pwSdkCb.cbPwDeviceConnectSubscriber.add(subscriber);
        }

        /**
         * Low-battery subscribers receive onLow for code 544, deferred.
         */
        public static void registerDeviceLowBatterySubscriber(PwDeviceLowBatterySubscriber subscriber) {
            pwSdkCb.cbPwDeviceLowBatterySubscriber.add(subscriber);
        }

        /**
         * Refresh subscribers receive onRefresh for event 503, which carries no arguments.
         */
        public static void registerDeviceRefreshSubscriber(PwDeviceRefreshSubscriber subscriber) {
            pwSdkCb.cbPwDeviceRefreshSubscriber.add(subscriber);
        }

        /**
         * Upgrade subscribers receive onUpgradeResult for code 21, deferred, and onNeedUpgrade for
         * code 15, which runs directly on the calling thread.
         */
        public static void registerDeviceUpgradeSubscriber(PwDeviceUpgradeSubscriber subscriber) {
            pwSdkCb.cbPwDeviceUpgradeSubscriber.add(subscriber);
        }

        /**
         * Media subscribers receive the stream callbacks: errors 707 and 708, events 400, 401, 403
         * and 40000002, and the bps, security, pan-tilt and stream-time events. onStreamTime runs
         * directly on the calling thread, while the rest are deferred.
         */
        public static void registerMediaSubscriber(PwMediaSubscriber subscriber) {
            pwSdkCb.cbPwMediaSubscriber.add(subscriber);
        }

        /**
         * Manager subscribers receive onNeedRelogin for 307, onMgrDisconnect for 12 and
         * onMgrConnect for 13.
         */
        public static void registerMgrSubscriber(PwMgrSubscriber subscriber) {
            pwSdkCb.cbPwMgrSubscriber.add(subscriber);
        }

        /**
         * Server-info subscribers are called directly on the calling thread, for codes 539 and
         * 507.
         */
        public static void registerServerInfoSubscriber(PwServerInfoSubscriber subscriber) {
            pwSdkCb.cbPwServerInfoSubscriber.add(subscriber);
        }

        /**
         * Stream-password subscribers receive onOldPwd for code 22, deferred.
         */
        public static void registerStreamOldPwdSubscriber(PwDeviceStreamPswdBeOldSubscriber subscriber) {
            pwSdkCb.cbPwDeviceStreamPswdBeOldSubscriber.add(subscriber);
        }

        /**
         * Removal affects any deferred dispatch whose task has not yet begun iterating, because
         * cbNative reads each collection when its posted task runs.
         */
        public static void unregisterDeviceAlarmSubscriber(PwDeviceAlarmSubscriber subscriber) {
            pwSdkCb.cbPwDeviceAlarmSubscriber.remove(subscriber);
        }

        public static void unregisterDeviceConnectSubscriber(PwDeviceConnectSubscriber subscriber) {
            pwSdkCb.cbPwDeviceConnectSubscriber.remove(subscriber);
        }

        public static void unregisterDeviceLowBatterySubscriber(PwDeviceLowBatterySubscriber subscriber) {
            pwSdkCb.cbPwDeviceLowBatterySubscriber.remove(subscriber);
        }

        public static void unregisterDeviceRefreshSubscriber(PwDeviceRefreshSubscriber subscriber) {
            pwSdkCb.cbPwDeviceRefreshSubscriber.remove(subscriber);
        }

        public static void unregisterDeviceUpgradeSubscriber(PwDeviceUpgradeSubscriber subscriber) {
            pwSdkCb.cbPwDeviceUpgradeSubscriber.remove(subscriber);
        }

        /**
         * A media subscriber removed here stops receiving both the deferred stream callbacks and
         * the direct onStreamTime calls.
         */
        public static void unregisterMediaSubscriber(PwMediaSubscriber subscriber) {
            pwSdkCb.cbPwMediaSubscriber.remove(subscriber);
        }

        public static void unregisterMgrSubscriber(PwMgrSubscriber subscriber) {
            pwSdkCb.cbPwMgrSubscriber.remove(subscriber);
        }

        public static void unregisterServerInfoSubscriber(PwServerInfoSubscriber subscriber) {
            pwSdkCb.cbPwServerInfoSubscriber.remove(subscriber);
        }

        /**
         * This removes the subscriber from the same collection that registerStreamOldPwdSubscriber
         * adds to.
         */
        public static void unregisterStreamOldPwdSubscriber(PwDeviceStreamPswdBeOldSubscriber subscriber) {
            pwSdkCb.cbPwDeviceStreamPswdBeOldSubscriber.remove(subscriber);
        }
    }
}
