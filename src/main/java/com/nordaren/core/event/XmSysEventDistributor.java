/*
 * Routes incoming events to the listeners registered for them, keyed by an integer event id.
 * Callers hand an EventInfo to postEvent, or a message and code to postDebugMessage.
 * onEventRecieve picks the branch for that id and wraps the typed listener call in an
 * EventHandler, and dispatchEvent runs that handler on every receiver stored under the id, on the
 * calling thread. The register and unregister methods add or remove receivers in the shared
 * mStrongRecievers table, and registration, removal and dispatch all synchronize on this instance.
 * Invite events are also cached per device so that an InviteListener registered later is handed
 * them at once, and a logout empties that cache.
 */
package com.nordaren.core.event;

import android.util.SparseArray;

import com.nordaren.core.device.DevTypeResolver;
import com.nordaren.core.event.XmSysEvent.AccountRegisteredListener;
import com.nordaren.core.event.XmSysEvent.AlarmDownListener;
import com.nordaren.core.event.XmSysEvent.AlarmListener;
import com.nordaren.core.event.XmSysEvent.DebugEventListener;
import com.nordaren.core.event.XmSysEvent.DevAddListener;
import com.nordaren.core.event.XmSysEvent.DevDeleteListener;
import com.nordaren.core.event.XmSysEvent.DevOnlineStateListener;
import com.nordaren.core.event.XmSysEvent.DevRenameListener;
import com.nordaren.core.event.XmSysEvent.FFmpegDecodeErrListener;
import com.nordaren.core.event.XmSysEvent.FrameDateLengthListener;
import com.nordaren.core.event.XmSysEvent.InitedListener;
import com.nordaren.core.event.XmSysEvent.InviteListener;
import com.nordaren.core.event.XmSysEvent.InviteUpAckListener;
import com.nordaren.core.event.XmSysEvent.IotMgrDisconnectListener;
import com.nordaren.core.event.XmSysEvent.IotOnlineStateListener;
import com.nordaren.core.event.XmSysEvent.LoginedListener;
import com.nordaren.core.event.XmSysEvent.LogoutListener;
import com.nordaren.core.event.XmSysEvent.MgrDisconnectListener;
import com.nordaren.core.event.XmSysEvent.NativeCrashListener;
import com.nordaren.core.event.XmSysEvent.NetTfIndexFileInfoListener;
import com.nordaren.core.event.XmSysEvent.PlayDisconnectListener;
import com.nordaren.core.event.XmSysEvent.PlaybackCompleteListener;
import com.nordaren.core.event.XmSysEvent.PswModifyListener;
import com.nordaren.core.event.XmSysEvent.RealPlayWanToLanListener;
import com.nordaren.core.event.XmSysEvent.XmSysDebugEventInfo;
import com.nordaren.core.log.Logger;
import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFFmegErrCb;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmInviteUpgradeAck;
import com.nordaren.core.model.XmNetTfIndexFileInfo;
import com.nordaren.core.model.XmRemotePlayOver;
import com.nordaren.core.model.XmRenameDev;
import com.nordaren.core.model.XmVideoDateLegth;
import com.nordaren.core.sysInterface.IXmSysEventDistributor;
import com.nordaren.core.payload.StringPayloadUtil;
import com.nordaren.utils.CrashInfoProvider;
import com.nordaren.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Each register/unregister pair maps one listener interface to one or two event ids, and that id
 * has to match the id dispatched in onEventRecieve, or the listener is never called.
 */
public class XmSysEventDistributor implements IXmSysEventDistributor {
    /**
     * Ids in the 999 to 1021 range each select a branch in onEventRecieve, and an EventInfo whose
     * id matches none of the constants is dropped without any call. ID_DebugEvent is public, so
     * other code can post or register against it directly.
     */
    public static final int ID_DebugEvent = 1000;
    private static final int ID_MgrDisconnectEvent = 1001;
    private static final int ID_CameraOnlineEvent = 1002;
    private static final int ID_CameraOfflineEvent = 1003;
    private static final int ID_CameraAlarmEvent = 1004;
    private static final int ID_CameraAlarmDownPosEvent = 1005;
    private static final int ID_CameraAlarmDownSucEvent = 1006;
    private static final int ID_CameraAlarmDownFaiEvent = 1007;
    private static final int ID_CameraInviteEvent = 1008;
    private static final int ID_CameraInviteingAckEvent = 1009;
    private static final int ID_VedioRealPlayDisconnectEvent = 1010;
    private static final int ID_VedioPlaybackCompleteEvent = 1011;
    private static final int ID_VedioRealLanSwitchEvent = 1012;
    private static final int ID_PTZUnionNoNextPoint = 1013;
    private static final int ID_PTZUnionPicInputOver = 1014;
    private static final int ID_PTZUnionFinished = 1015;
    private static final int ID_FFmpegBufferOverflow = 1016;
    private static final int ID_TF_Index_ACK = 1017;
    private static final int ID_Frame_date_length_ACK = 1018;
    private static final int ID_IotMgrDisconnectEvent = 1019;
    private static final int ID_IotOnlineEvent = 1020;
    private static final int ID_IotOfflineEvent = 1021;

    /**
     * The device, account and lifecycle ids form a separate 20013 to 20020 block, and their order
     * in the code does not follow their numeric order, so check each value rather than counting.
     */
    private static final int ID_CameraAddEvent = 20015;
    private static final int ID_CameraDeleteEvent = 20014;
    private static final int ID_CameraRenameEvent = 20013;
    private static final int ID_AccountRegisteredEvent = 20020;
    public static final int ID_InitedEvent = 20016;
    public static final int ID_LoginEvent = 20017;
    public static final int ID_LogoutEvent = 20018;
    public static final int ID_ModifyedPsWEvent = 20019;
    /**
     * The crash id needs no payload in its EventInfo, because the crash branch reads the crash
     * details itself.
     */
    public static final int ID_NativeCrashEvent = 999;
    /**
     * Static, so every instance shares the logger set by the most recently constructed
     * distributor. The static helpers below check it for null before use.
     */
    private static Logger mLogger;
    /**
     * Holds the latest invite per device id so that registerOnInviteListener can replay invites
     * that arrived before the listener existed. It is filled on each invite event and emptied on
     * logout.
     */
    private SparseArray<XmInvite> mCacheInviteArr = new SparseArray<>();
    /**
     * Maps an event id to its receivers in registration order, with each receiver at most once per
     * list. The list holds a strong reference until the receiver is unregistered, and every access
     * goes through a method synchronized on this object.
     */
    private SparseArray<List<Object>> mStrongRecievers = new SparseArray<>();




    /**
     * Wraps msg and debugId in an XmSysDebugEventInfo under ID_DebugEvent and delivers it
     * synchronously, so every registered DebugEventListener has run before this returns.
     */
    public void postDebugMessage(final String msg,final int debugId){
        final EventInfo info = new EventInfo();
        info.eventId = ID_DebugEvent;
        XmSysDebugEventInfo debug = new XmSysDebugEventInfo();
        debug.debugId = debugId;
        debug.msg = msg;
        info.eventData = debug;
        onEventRecieve(info);
    }

    /**
     * Entry point for all other events. Delivery happens on the caller's thread, and the type of
     * event.eventData must match what the branch for event.eventId casts it to.
     */
    public void postEvent(EventInfo event){
        onEventRecieve(event);
    }

    /**
     * Picks the branch by eventId, captures info in an anonymous EventHandler and lets
     * dispatchEvent apply it to each receiver. A payload cast that fails inside handle is caught
     * by dispatchEvent once per receiver instead of reaching the poster, while work done outside
     * handle runs once per event.
     */
    private void onEventRecieve(final EventInfo info){
        if (info.eventId == ID_DebugEvent){
            dispatchEvent(ID_DebugEvent, DebugEventListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    XmSysDebugEventInfo ei = (XmSysDebugEventInfo)info.eventData;
                    ((DebugEventListener) reciever).onDebugEvent(ei);
                }
            });
        }else if (info.eventId == ID_MgrDisconnectEvent){
            // This branch carries no payload and does not read eventData; the play-disconnect,
            // LAN-switch, init and IoT-disconnect branches behave the same way.
            dispatchEvent(ID_MgrDisconnectEvent, MgrDisconnectListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((MgrDisconnectListener) reciever).onMgrDisconnect();
                }
            });
        }else if (info.eventId == ID_CameraOnlineEvent){
            // eventData must be an Integer, which is unboxed into the first argument. The online
            // and offline ids share one listener method and differ only in the boolean passed.
            dispatchEvent(ID_CameraOnlineEvent, DevOnlineStateListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((DevOnlineStateListener) reciever).onOnlineStateChanged((Integer)info.eventData, true);
                }
            });
        }else if (info.eventId == ID_CameraOfflineEvent){
            dispatchEvent(ID_CameraOfflineEvent, DevOnlineStateListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((DevOnlineStateListener) reciever).onOnlineStateChanged((Integer)info.eventData, false);
                }
            });
        }else if (info.eventId == ID_IotOnlineEvent){
            // Follows the camera online/offline pattern but with its own listener type and ids, so
            // a DevOnlineStateListener hears nothing from these two events.
            dispatchEvent(ID_IotOnlineEvent, IotOnlineStateListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((IotOnlineStateListener) reciever).onIotOnlineStateChanged((Integer)info.eventData, true);
                }
            });
        }else if (info.eventId == ID_IotOfflineEvent){
            dispatchEvent(ID_IotOfflineEvent, IotOnlineStateListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((IotOnlineStateListener) reciever).onIotOnlineStateChanged((Integer)info.eventData, false);
                }
            });
        }else if (info.eventId == ID_CameraAlarmEvent){
            dispatchEvent(ID_CameraAlarmEvent, AlarmListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    XmAlarm alarm = (XmAlarm)info.eventData;
                    ((AlarmListener) reciever).onAlarm(alarm);
                }
            });
        }else if (info.eventId == ID_CameraAlarmDownPosEvent){
            dispatchEvent(ID_CameraAlarmDownPosEvent, AlarmDownListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    // The Integer payload is unboxed separately for each receiver and passed on as
                    // the progress position.
                    int pos = (Integer)info.eventData;
                    ((AlarmDownListener) reciever).onAlarmDownProgress(pos);
                }
            });
        }else if (info.eventId == ID_CameraAlarmDownSucEvent){
            // The success and failure events are also dispatched to the list stored under
            // ID_CameraAlarmDownPosEvent, the one id that registerOnAlarmDownListener fills, so
            // one registration receives progress, success and failure.
            dispatchEvent(ID_CameraAlarmDownPosEvent, AlarmDownListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((AlarmDownListener) reciever).onAlarmDownSuccess();
                }
            });
        }else if (info.eventId == ID_CameraAlarmDownFaiEvent){
            dispatchEvent(ID_CameraAlarmDownPosEvent, AlarmDownListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((AlarmDownListener) reciever).onAlarmDownFailed();
                }
            });
        }else if (info.eventId == ID_CameraInviteEvent){
            // Unlike the other branches, this one casts and reads the payload once per event
            // before dispatch, so a payload that is not an XmInvite throws to the caller instead
            // of being caught per receiver.
            final XmInvite invite = (XmInvite)info.eventData;
            LogUtil.log("EventDistri","---info.eventId == ID_CameraInviteEvent-- " + invite.getmDeviceId() + " version:" + invite.getmSoftwareVersion());
            // SparseArray.append acts like put when the key is not larger than every existing key,
            // so a second invite from the same device id replaces the first and the cache keeps
            // one invite per device.
            mCacheInviteArr.append(invite.getmDeviceId(), invite);
            // The invite is cached before dispatch, so the entry exists even when no
            // InviteListener is registered yet.
            dispatchEvent(ID_CameraInviteEvent, InviteListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    XmInvite invite = (XmInvite)info.eventData;
                    LogUtil.log("EventDistri","=ID_CameraInviteEvent==onCall " + invite.getmDeviceId() );
                    ((InviteListener) reciever).onInvite(invite);
                }
            });
        } else if (info.eventId == ID_CameraInviteingAckEvent) {
            final XmInviteUpgradeAck ack = (XmInviteUpgradeAck) info.eventData;
            dispatchEvent(ID_CameraInviteingAckEvent, InviteUpAckListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    XmInviteUpgradeAck ack = (XmInviteUpgradeAck) info.eventData;
                    InviteUpAckListener inviteUpAckListener = (InviteUpAckListener) reciever;
                    // mCmd selects the callback: 1000 reports mDownpos as progress, 1001 reports
                    // mErrcode as an error, and 1002 reports completion. Any other value makes no
                    // call on the listener.
                    if (ack.getmCmd() == 1000) {
                        inviteUpAckListener.onDownloadProgress(ack.getmCameraId(), ack.getmDownpos());
                    } else if (ack.getmCmd() == 1001) {
                        inviteUpAckListener.onDownloadError(ack.getmCameraId(), ack.getmErrcode());
                    } else if (ack.getmCmd() == 1002) {
                        inviteUpAckListener.onDownloadFinished(ack.getmCameraId());
                    }
                }
            });
        }else if (info.eventId == ID_VedioRealPlayDisconnectEvent) {
            dispatchEvent(ID_VedioRealPlayDisconnectEvent, PlayDisconnectListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((PlayDisconnectListener) reciever).onPlayDisconnect();
                }
            });
        }else if (info.eventId == ID_VedioPlaybackCompleteEvent) {
            dispatchEvent(ID_VedioPlaybackCompleteEvent, PlaybackCompleteListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    XmRemotePlayOver remotePlayOver = (XmRemotePlayOver) info.eventData;
                    ((PlaybackCompleteListener) reciever).onPlaybackComplete(remotePlayOver);
                }
            });
        }else if (info.eventId == ID_VedioRealLanSwitchEvent) {
            dispatchEvent(ID_VedioRealLanSwitchEvent, RealPlayWanToLanListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((RealPlayWanToLanListener) reciever).onWanToLan();
                }
            });
        }else if (info.eventId == ID_CameraAddEvent) {
            dispatchEvent(ID_CameraAddEvent, DevAddListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    // The type is computed inside handle, so it is resolved again for each
                    // receiver and written onto the same shared XmDevice object before that
                    // receiver sees it.
                    XmDevice device = (XmDevice)info.eventData;
                    //calculate dev type
                    DevTypeResolver devTypeResolver = DevTypeResolver.getInstance();
                    // Starts from the resolver's main type, and resolveDevType combines it with
                    // the device's mDevPara to give the type stored on the device.
                    int type = devTypeResolver.getMainType();
                    type = DevTypeResolver.resolveDevType(type, device.getmDevPara());
                    device.setmDevType(type);
                    ((DevAddListener) reciever).onDevAdd(device);
                }
            });
        }else if (info.eventId == ID_CameraRenameEvent) {
            dispatchEvent(ID_CameraRenameEvent, DevRenameListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    XmRenameDev rename = (XmRenameDev)info.eventData;
                    ((DevRenameListener) reciever).onDevRename(rename);
                }
            });
        }else if (info.eventId == ID_CameraDeleteEvent) {
            dispatchEvent(ID_CameraDeleteEvent, DevDeleteListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    // The Integer payload is unboxed and passed unchanged to onDevDelete.
                    int operaType = (Integer)info.eventData;
                    ((DevDeleteListener) reciever).onDevDelete(operaType);

                }
            });
        }else if (info.eventId == ID_InitedEvent) {
            dispatchEvent(ID_InitedEvent, InitedListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((InitedListener) reciever).onInited();
                }
            });
        }else if (info.eventId == ID_LoginEvent) {
            dispatchEvent(ID_LoginEvent, LoginedListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    // The same String payload feeds both arguments: StringPayloadUtil.parseResult
                    // extracts the result code from it, and the whole string is passed as account.
                    int result = StringPayloadUtil.parseResult((String) info.eventData);
                    String account = (String)info.eventData;
                    ((LoginedListener) reciever).onLogined(result, account);
                }
            });
        }else if (info.eventId == ID_LogoutEvent) {
            // The cache is cleared before listeners run, so an InviteListener registered after the
            // logout is given no invite that arrived before it.
            mCacheInviteArr.clear();
            dispatchEvent(ID_LogoutEvent, LogoutListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    // Parsed the same way as the login payload, with the full string passed on as
                    // account.
                    int result = StringPayloadUtil.parseResult((String) info.eventData);
                    String account = (String)info.eventData;
                    ((LogoutListener) reciever).onLogouted(result, account);
                }
            });
        }else if (info.eventId == ID_ModifyedPsWEvent) {
            dispatchEvent(ID_ModifyedPsWEvent, PswModifyListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    // Only the parsed result code is forwarded, and the rest of the string is not
                    // passed on.
                    int result = StringPayloadUtil.parseResult((String) info.eventData);
                    ((PswModifyListener) reciever).onPswModified(result);
                }
            });
        }else if (info.eventId == ID_AccountRegisteredEvent) {
            dispatchEvent(ID_AccountRegisteredEvent, AccountRegisteredListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    // Parsed as in the password branch, and only the code reaches
                    // onAccountRegistered.
                    int result = StringPayloadUtil.parseResult((String) info.eventData);
                    ((AccountRegisteredListener) reciever).onAccountRegistered(result);
                }
            });
        } else if (info.eventId == ID_NativeCrashEvent) {
            // eventData is not read. Crash details come from CrashInfoProvider.getCrashInfo(),
            // which is called once per receiver at dispatch time.
            dispatchEvent(ID_NativeCrashEvent, NativeCrashListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((NativeCrashListener) reciever).onCrash(CrashInfoProvider.getCrashInfo());
                }
            });
        } else if (info.eventId == ID_FFmpegBufferOverflow) {
            dispatchEvent(ID_FFmpegBufferOverflow, FFmpegDecodeErrListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    // Only the width and height of the XmFFmegErrCb reach the listener.
                    XmFFmegErrCb errCb = (XmFFmegErrCb) info.eventData;
                    ((FFmpegDecodeErrListener) reciever).onDecodeError(errCb.getWidth(), errCb.getHeight());
                }
            });
        } else if (info.eventId == ID_TF_Index_ACK) {
            dispatchEvent(ID_TF_Index_ACK, NetTfIndexFileInfoListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    XmNetTfIndexFileInfo netTfIndexFileInfo = (XmNetTfIndexFileInfo) info.eventData;
                    ((NetTfIndexFileInfoListener) reciever).onTfIndexFileInfo(netTfIndexFileInfo);
                }
            });
        } else if (info.eventId == ID_Frame_date_length_ACK) {
            dispatchEvent(ID_Frame_date_length_ACK, FrameDateLengthListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    // Only the getDateLegth() value of the payload is forwarded.
                    XmVideoDateLegth videoDateLegth = (XmVideoDateLegth) info.eventData;
                    ((FrameDateLengthListener) reciever).onFrameDateLength(videoDateLegth.getDateLegth());
                }
            });
        } else if (info.eventId == ID_IotMgrDisconnectEvent) {
            // Receivers for this id are added through registerOnIotMgrDisconnectListener.
            dispatchEvent(ID_IotMgrDisconnectEvent, IotMgrDisconnectListener.class, new EventHandler() {
                @Override
                public void handle(Object reciever) {
                    ((IotMgrDisconnectListener) reciever).onIotMgrDisconnect();
                }
            });
        }
    }


    /**
     * Stores the logger in the static field, which replaces the logger used by the static helpers
     * for every instance.
     */
    public XmSysEventDistributor(Logger logger){
        this.mLogger = logger;
    }

    /**
     * Writes a fixed marker line to the shared logger, and does nothing while no non-null logger
     * has been supplied.
     */
    private static void onNativeCrash(){
        if (mLogger != null){
            mLogger.log( "------onNativeCrash-------");
        }
    }

    /**
     * Sends msg both to LogUtil under the NativeDebug tag and to the shared logger. Both writes
     * are skipped while mLogger is null.
     */
    private static void onNativeDebugMsg(String msg){
        if (mLogger != null){
            LogUtil.log("NativeDebug",msg);
            mLogger.log( msg);
        }
    }


    /**
     * Each wrapper from here on forwards to registerReceiver or unregisterReceiver with the id its
     * dispatch branch uses. Where the helper's result is returned, it is false only for a null
     * receiver.
     */
    @Override
    public boolean registerOnXmFFmpegDecodeErrListener(FFmpegDecodeErrListener reciever) {
        return registerReceiver(ID_FFmpegBufferOverflow, reciever);
    }

    @Override
    public boolean unregisterOnXmFFmpegDecodeErrListener(FFmpegDecodeErrListener reciever) {
        return unregisterReceiver(ID_FFmpegBufferOverflow, reciever);
    }

    @Override
    public boolean registerOnNativeCrashListener(NativeCrashListener reciever) {
        return registerReceiver(ID_NativeCrashEvent, reciever);
    }


    @Override
    public boolean unregisteOnNativeCrashListener(NativeCrashListener reciever) {
        return unregisterReceiver(ID_NativeCrashEvent, reciever);
    }

    @Override
    public boolean registerOnPswModifyListener(PswModifyListener reciever) {
        return registerReceiver(ID_ModifyedPsWEvent, reciever);
    }

    @Override
    public boolean unregisterOnPswModifyListener(PswModifyListener reciever) {
        return unregisterReceiver(ID_ModifyedPsWEvent, reciever);
    }

    @Override
    public boolean registerOnAccountRegisteredListener(AccountRegisteredListener reciever) {
        return registerReceiver(ID_AccountRegisteredEvent, reciever);
    }

    @Override
    public boolean unregisterOnAccountRegisteredListener(AccountRegisteredListener reciever) {
        return unregisterReceiver(ID_AccountRegisteredEvent, reciever);
    }

    @Override
    public boolean registerOnLoginedListener(LoginedListener reciever) {
        return registerReceiver(ID_LoginEvent, reciever);
    }

    @Override
    public boolean unregisterOnLoginedListener(LoginedListener reciever) {
        return unregisterReceiver(ID_LoginEvent, reciever);
    }

    @Override
    public boolean registerOnLogoutedListener(LogoutListener reciever) {
        return registerReceiver(ID_LogoutEvent, reciever);
    }

    @Override
    public boolean unregisterOnLogoutedListener(LogoutListener reciever) {
        return unregisterReceiver(ID_LogoutEvent, reciever);
    }

    @Override
    public boolean registerOnInitedListener(InitedListener reciever) {
        return registerReceiver(ID_InitedEvent, reciever);
    }

    @Override
    public boolean unregisterOnInitedListener(InitedListener reciever) {
        return unregisterReceiver(ID_InitedEvent, reciever);
    }

    @Override
    public boolean registerOnDevDeleteListener(DevDeleteListener reciever) {
        return registerReceiver(ID_CameraDeleteEvent, reciever);
    }

    @Override
    public boolean unregisterOnDevDeleteListener(DevDeleteListener reciever) {
        return unregisterReceiver(ID_CameraDeleteEvent, reciever);
    }

    @Override
    public boolean registerOnDevRenameListener(DevRenameListener reciever) {
        return registerReceiver(ID_CameraRenameEvent, reciever);
    }

    @Override
    public boolean unregisterOnDevRenameListener(DevRenameListener reciever) {
        return unregisterReceiver(ID_CameraRenameEvent, reciever);
    }

    @Override
    public boolean registerOnDevAddListener(DevAddListener reciever) {
        return registerReceiver(ID_CameraAddEvent, reciever);
    }

    @Override
    public boolean unregisterOnDevAddListener(DevAddListener reciever) {
        return unregisterReceiver(ID_CameraAddEvent, reciever);
    }

    @Override
    public boolean registerOnRealPlayWanToLanListener(RealPlayWanToLanListener reciever) {
        return registerReceiver(ID_VedioRealLanSwitchEvent, reciever);
    }

    @Override
    public boolean unregisterRealPlayWanToLanListener(RealPlayWanToLanListener reciever) {
        return unregisterReceiver(ID_VedioRealLanSwitchEvent, reciever);
    }

    @Override
    public boolean registerOnPlaybackCompleteListener(PlaybackCompleteListener reciever) {
        return registerReceiver(ID_VedioPlaybackCompleteEvent, reciever);
    }

    @Override
    public boolean unregisterOnPlaybackCompleteListener(PlaybackCompleteListener reciever) {
        return unregisterReceiver(ID_VedioPlaybackCompleteEvent, reciever);
    }

    @Override
    public boolean registerOnPlayDisconnectListener(PlayDisconnectListener reciever) {
        return registerReceiver(ID_VedioRealPlayDisconnectEvent, reciever);
    }

    @Override
    public boolean unregisterOnPlayDisconnectListener(PlayDisconnectListener reciever) {
        return unregisterReceiver(ID_VedioRealPlayDisconnectEvent, reciever);
    }

    @Override
    public boolean registerOnInviteUpAckListener(InviteUpAckListener reciever) {
        return registerReceiver(ID_CameraInviteingAckEvent, reciever);
    }

    @Override
    public boolean unregisterOnInviteUpAckListener(InviteUpAckListener reciever) {
        return unregisterReceiver(ID_CameraInviteingAckEvent, reciever);
    }

    /**
     * Registers the receiver, then calls onInvite on the caller's thread with every cached invite.
     * SparseArray keeps its keys sorted, so the invites arrive in ascending device-id order.
     */
    @Override
    public boolean registerOnInviteListener(InviteListener reciever) {
        registerReceiver(ID_CameraInviteEvent, reciever);
        // The replay runs after registerReceiver has returned and outside its lock, and it returns
        // true once every cached invite has been delivered.
        for (int index = 0;  index < mCacheInviteArr.size(); index++){
            InviteListener inviteListener = (InviteListener)reciever;
            inviteListener.onInvite(mCacheInviteArr.valueAt(index));
        }
        return true;
    }

    @Override
    public boolean unregisterOnInviteListener(InviteListener reciever) {
        return unregisterReceiver(ID_CameraInviteEvent, reciever);
    }

    @Override
    public boolean registerOnAlarmDownListener(AlarmDownListener reciever) {
        // Only the position id is used here, because onEventRecieve routes the success and failure
        // events to this same list.
        return registerReceiver(ID_CameraAlarmDownPosEvent, reciever);

    }

    @Override
    public boolean unregisterOnAlarmDownListener(AlarmDownListener reciever) {
        return unregisterReceiver(ID_CameraAlarmDownPosEvent, reciever);
    }

    @Override
    public boolean registerOnAlarmListener(AlarmListener reciever) {
        return registerReceiver(ID_CameraAlarmEvent, reciever);
    }

    @Override
    public boolean unregisterOnAlarmListener(AlarmListener reciever) {
        return unregisterReceiver(ID_CameraAlarmEvent, reciever);
    }

    @Override
    public boolean registerOnDevOnlineStateListener(DevOnlineStateListener reciever) {
        // The && short-circuits, but registerReceiver fails only for null, so either both ids get
        // the receiver or neither does.
        return registerReceiver(ID_CameraOnlineEvent, reciever)
                &&registerReceiver(ID_CameraOfflineEvent, reciever);
    }

    @Override
    public boolean unregisterOnDevOnlineStateListener(DevOnlineStateListener reciever) {
        // The same pairing as registration: the offline id is tried only when the online removal
        // returns true, which fails only for null.
        return unregisterReceiver(ID_CameraOnlineEvent, reciever)
                &&unregisterReceiver(ID_CameraOfflineEvent, reciever);
    }

    @Override
    public boolean registerOnIotOnlineStateListener(IotOnlineStateListener reciever) {
        // Pairs the IoT online and offline ids in the same way as the camera pair.
        return registerReceiver(ID_IotOnlineEvent, reciever)
                &&registerReceiver(ID_IotOfflineEvent, reciever);

    }

    @Override
    public boolean unregisterOnIotOnlineStateListener(IotOnlineStateListener reciever) {
        return unregisterReceiver(ID_IotOnlineEvent, reciever)
                &&unregisterReceiver(ID_IotOfflineEvent, reciever);

    }


    @Override
    public boolean registerOnDebugListener(DebugEventListener reciever) {
        return registerReceiver(ID_DebugEvent, reciever);
    }

    @Override
    public boolean unregisterOnDebugListener(DebugEventListener reciever) {
        return unregisterReceiver(ID_DebugEvent, reciever);
    }

    @Override
    public boolean registerOnMgrDisconnectListener(MgrDisconnectListener reciever) {
        return registerReceiver(ID_MgrDisconnectEvent, reciever);
    }

    @Override
    public boolean unregisterOnMgrDisconnectListener(MgrDisconnectListener reciever) {
        return unregisterReceiver(ID_MgrDisconnectEvent, reciever);
    }

    @Override
    public boolean registerOnNetTfIndexFileInfoListener(NetTfIndexFileInfoListener reciever) {
        return registerReceiver(ID_TF_Index_ACK, reciever);
    }

    @Override
    public boolean unregisterOnNetTfIndexFileInfoListener(NetTfIndexFileInfoListener reciever) {
        return unregisterReceiver(ID_TF_Index_ACK, reciever);
    }

    @Override
    public boolean registerOnFrameDateLengthListener(FrameDateLengthListener reciever) {
        return registerReceiver(ID_Frame_date_length_ACK, reciever);
    }

    @Override
    public boolean unregisterOnFrameDateLengthListener(FrameDateLengthListener reciever) {
        return unregisterReceiver(ID_Frame_date_length_ACK, reciever);
    }


    public boolean registerOnIotMgrDisconnectListener(IotMgrDisconnectListener reciever) {
        return registerReceiver(ID_IotMgrDisconnectEvent, reciever);
    }

    /**
     * Removes every entry identical (==) to reciever from the list for eventId, without consulting
     * equals, so an equal but distinct object stays registered. Returns false only for a null
     * receiver.
     */
    private synchronized boolean unregisterReceiver(int eventId, Object reciever){
        if (reciever == null){
           return false;
        }
        List<Object> eventReceives = mStrongRecievers.get(eventId);
        if (eventReceives == null){
            //null接收者，则直接无需处理
            return true;
        }
        // size is kept in step with the list as entries are removed.
        int size = eventReceives.size();
        for (int i = 0; i < size; i++){
            if (eventReceives.get(i) == reciever){
                eventReceives.remove(i);
                // Stepping i back rechecks the element that slid into slot i. For example,
                // removing A from [A,B,A] removes index 0 to give [B,A], i returns to 0, B is
                // kept, and A at index 1 is removed, leaving [B].
                i--;
                size--;
            }
        }
        // A list emptied here stays in mStrongRecievers, and dispatchEvent then simply finds zero
        // receivers.
        return true;
    }

    /**
     * Adds reciever under eventId unless that exact object is already there, and returns false
     * only for null. Insertion order becomes dispatch order.
     */
    private synchronized boolean registerReceiver(int eventId, Object reciever){
        if (reciever == null){
            return false;
        }
        List<Object> eventReceives = mStrongRecievers.get(eventId);
        // The first receiver for an id creates that id's list.
        if (eventReceives == null){
            eventReceives = new ArrayList<>();
            eventReceives.add(reciever);
            mStrongRecievers.put(eventId,eventReceives);
        }else {
            int size = eventReceives.size();
            boolean alreadyAdded = false;
            for (int i = 0; i < size; i++){//关键的去重处理
                if (eventReceives.get(i) == reciever){
                    //already added
                    alreadyAdded = true;
                    break;
                }
            }
            // Because duplicates are detected by identity, registering the same object twice
            // leaves one entry and one callback per event.
            if (!alreadyAdded){
                eventReceives.add(reciever);
            }
        }
        return true;
    }

    /**
     * A per-event callback built by onEventRecieve: it casts the receiver to the listener type for
     * that event and calls the matching method.
     */
    private interface EventHandler{
        void handle(Object reciever);
    }

    /**
     * Runs the handler on each receiver for eventId while holding this object's lock, so register
     * and unregister calls from other threads wait until every listener has returned. An id with
     * no list means there are no listeners, and the call returns quietly.
     */
    private synchronized void dispatchEvent(int eventId,Class eventClass,EventHandler eventHandler){
        List<Object> eventRecievers = mStrongRecievers.get(eventId);
        if (eventRecievers == null){
            return;
        }

        // The receiver count is read once before the loop starts.
        int size = eventRecievers.size();
        for (int i = 0; i < size; i++){
            // Each receiver is wrapped separately: an exception from one listener, or from a
            // payload cast inside the handler, is printed and the loop moves on to the next
            // receiver.
            try {
                eventHandler.handle(eventRecievers.get(i));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }




    /**
     * Carries one event: eventId selects the branch in onEventRecieve and eventData holds that
     * branch's payload. For example, it is an Integer for the online and offline ids, an XmInvite
     * for invites, and a String for the login, logout, password and registration results.
     */
    public static class EventInfo{
        public int eventId;
        public Object eventData;
    }

}
