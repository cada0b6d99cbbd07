/*
 * Declares the listener interfaces for system events as nested types of one holder class. Many are
 * plain single-method callbacks. The others use default methods so one event can be implemented
 * under several names: each call forwards along a fixed chain that ends either at an abstract
 * method the implementer must write or at an empty default that may be left alone. The OnXxx
 * interfaces add no members, so any OnXxx listener is also accepted as its base type.
 */
package com.nordaren.core.event;

import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmNetTfIndexFileInfo;
import com.nordaren.core.model.XmRemotePlayOver;
import com.nordaren.core.model.XmRenameDev;

/**
 * The system events XmSysEventDistributor hands out, one listener type per event. Each listener has
 * one name: the OnXxxListener form extends the XxxListener the distributor registers. Where the
 * app's listeners override the event under another method name, the name the distributor calls
 * hands on to the others, so the one call reaches whichever name a listener implements.
 */
public class XmSysEvent {

    /**
     * Has mutable public fields and no constructor arguments, so whoever builds it fills debugId
     * and msg directly.
     */
    public static class XmSysDebugEventInfo {
        public int debugId;
        public String msg;
    }

    public interface DebugEventListener {
        void onDebugEvent(XmSysDebugEventInfo info);
    }

    public interface MgrDisconnectListener {
        void onMgrDisconnect();
    }

    public interface IotMgrDisconnectListener {
        void onIotMgrDisconnect();
    }

    public interface DevOnlineStateListener {
        void onOnlineStateChanged(int cameraId, boolean online);
    }

    public interface IotOnlineStateListener {
        void onIotOnlineStateChanged(int deviceId, boolean online);
    }

    public interface AlarmListener {
        void onAlarm(XmAlarm alarm);
    }

    public interface OnAlarmListener extends AlarmListener {
    }

    public interface AlarmDownListener {
        /**
         * onAlarmDownProgress forwards to onProgress, and success and failure forward the same
         * way. Every end of these chains is an empty default, so an implementer overrides only the
         * names it needs.
         */
        default void onAlarmDownProgress(int percent) {
            onProgress(percent);
        }

        default void onAlarmDownSuccess() {
            onDownloaded();
        }

        default void onAlarmDownFailed() {
            onDownloadFailed();
        }

        default void onProgress(int percent) {
        }

        default void onDownloaded() {
        }

        default void onDownloadFailed() {
        }
    }

    public interface InviteListener {
        void onInvite(XmInvite invite);
    }

    public interface InviteUpAckListener {
        void onDownloadProgress(int cameraId, int pos);

        void onDownloadError(int cameraId, int errCode);

        void onDownloadFinished(int cameraId);
    }

    public interface PlayDisconnectListener {
        /**
         * onPlayDisconnect forwards to the abstract onDisconnect, so every implementation must
         * supply that method.
         */
        default void onPlayDisconnect() {
            onDisconnect();
        }

        void onDisconnect();
    }

    public interface PlaybackCompleteListener {
        void onPlaybackComplete(XmRemotePlayOver playOver);
    }

    public interface OnPlaybackCompleteListener extends PlaybackCompleteListener {
    }

    public interface RealPlayWanToLanListener {
        void onWanToLan();
    }

    public interface DevAddListener {
        void onDevAdd(XmDevice device);
    }

    public interface DevRenameListener {
        void onDevRename(XmRenameDev rename);
    }

    public interface DevDeleteListener {
        void onDevDelete(int cameraId);
    }

    public interface InitedListener {
        void onInited();
    }

    public interface OnInitedListener extends InitedListener {
    }

    /** The distributor passes the result read from the event and the account it names. */
    public interface LoginedListener {
        /**
         * The int result becomes its decimal text, so a result of 0 reaches onLogined(String,
         * String) as "0".
         */
        default void onLogined(int result, String account) {
            onLogined(String.valueOf(result), account);
        }

        void onLogined(String result, String account);
    }

    public interface OnLoginedListener extends LoginedListener {
    }

    public interface LogoutListener {
        /**
         * A chain of four names: onLogouted(int) turns the result into text, then each String form
         * calls the next, down to an empty onLoggedOut. Overriding any link stops the forwarding
         * past that link.
         */
        default void onLogouted(int result, String account) {
            onLogouted(String.valueOf(result), account);
        }

        default void onLogouted(String result, String account) {
            onLogout(result, account);
        }

        default void onLogout(String result, String account) {
            onLoggedOut(result, account);
        }

        default void onLoggedOut(String result, String account) {
        }
    }

    public interface OnLogoutedListener extends LogoutListener {
    }

    public interface PswModifyListener {
        /**
         * Same int-to-text step as LoginedListener, ending at the abstract String overload.
         */
        default void onPswModified(int result) {
            onPswModified(String.valueOf(result));
        }

        void onPswModified(String result);
    }

    public interface OnPswModifyListener extends PswModifyListener {
    }

    public interface AccountRegisteredListener {
        void onAccountRegistered(int result);
    }

    public interface NativeCrashListener {
        /**
         * onCrash only forwards; onNativeCrash is the method implementers must write.
         */
        default void onCrash(String info) {
            onNativeCrash(info);
        }

        void onNativeCrash(String info);
    }

    public interface OnNativeCrashListener extends NativeCrashListener {
    }

    public interface FFmpegDecodeErrListener {
        /**
         * onDecodeError hands both ids unchanged to the abstract onDecodeErr.
         */
        default void onDecodeError(int decoderId, int errCode) {
            onDecodeErr(decoderId, errCode);
        }

        void onDecodeErr(int decoderId, int errCode);
    }

    public interface NetTfIndexFileInfoListener {
        /**
         * A three-step chain ending at an empty onCallback, so an implementer may override any one
         * of the three names.
         */
        default void onTfIndexFileInfo(XmNetTfIndexFileInfo info) {
            onNetTfIndexFileInfo(info);
        }

        default void onNetTfIndexFileInfo(XmNetTfIndexFileInfo info) {
            onCallback(info);
        }

        default void onCallback(XmNetTfIndexFileInfo info) {
        }
    }

    public interface OnNetTfIndexFileInfoListener extends NetTfIndexFileInfoListener {
    }

    public interface FrameDateLengthListener {
        void onFrameDateLength(int length);
    }
}
