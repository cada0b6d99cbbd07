/*
 * Declares paired calls that add and remove one listener per system event type, each returning a
 * boolean. Every listener type is nested in XmSysEvent. To take a listener off, pass the same
 * instance to the matching unregister call, so a component that registers one must keep a
 * reference to it.
 */
package com.nordaren.core.sysInterface;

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

/** Registers listeners for the system events; each register has its unregister. */
public interface IXmSysEventDistributor {
    /**
     * Decoder errors and native crashes come first, and each pair takes the same listener type in
     * both calls.
     */
    boolean registerOnXmFFmpegDecodeErrListener(FFmpegDecodeErrListener listener);
    boolean unregisterOnXmFFmpegDecodeErrListener(FFmpegDecodeErrListener listener);

    boolean registerOnNativeCrashListener(NativeCrashListener listener);
    /**
     * The unregister call here is spelled unregisteOnNativeCrashListener, so search for that exact
     * name when pairing calls.
     */
    boolean unregisteOnNativeCrashListener(NativeCrashListener listener);

    /**
     * Account events follow: password change, account registration, login, logout and then
     * initialisation.
     */
    boolean registerOnPswModifyListener(PswModifyListener listener);
    boolean unregisterOnPswModifyListener(PswModifyListener listener);

    boolean registerOnAccountRegisteredListener(AccountRegisteredListener listener);
    boolean unregisterOnAccountRegisteredListener(AccountRegisteredListener listener);

    boolean registerOnLoginedListener(LoginedListener listener);
    boolean unregisterOnLoginedListener(LoginedListener listener);

    /**
     * The method names say Logouted, but the listener type is LogoutListener.
     */
    boolean registerOnLogoutedListener(LogoutListener listener);
    boolean unregisterOnLogoutedListener(LogoutListener listener);

    boolean registerOnInitedListener(InitedListener listener);
    boolean unregisterOnInitedListener(InitedListener listener);

    /**
     * Device list events: deletion, renaming and addition, each with its own listener type.
     */
    boolean registerOnDevDeleteListener(DevDeleteListener listener);
    boolean unregisterOnDevDeleteListener(DevDeleteListener listener);

    boolean registerOnDevRenameListener(DevRenameListener listener);
    boolean unregisterOnDevRenameListener(DevRenameListener listener);

    boolean registerOnDevAddListener(DevAddListener listener);
    boolean unregisterOnDevAddListener(DevAddListener listener);

    /**
     * Play events: the WAN to LAN switch in real play, playback completion and play disconnection.
     */
    boolean registerOnRealPlayWanToLanListener(RealPlayWanToLanListener listener);
    /**
     * Unlike its register call, this unregister name has no On after unregister.
     */
    boolean unregisterRealPlayWanToLanListener(RealPlayWanToLanListener listener);

    boolean registerOnPlaybackCompleteListener(PlaybackCompleteListener listener);
    boolean unregisterOnPlaybackCompleteListener(PlaybackCompleteListener listener);

    boolean registerOnPlayDisconnectListener(PlayDisconnectListener listener);
    boolean unregisterOnPlayDisconnectListener(PlayDisconnectListener listener);

    /**
     * InviteUpAckListener and InviteListener are separate types, so each is registered and
     * unregistered on its own.
     */
    boolean registerOnInviteUpAckListener(InviteUpAckListener listener);
    boolean unregisterOnInviteUpAckListener(InviteUpAckListener listener);

    boolean registerOnInviteListener(InviteListener listener);
    boolean unregisterOnInviteListener(InviteListener listener);

    /**
     * AlarmDownListener and AlarmListener are also separate, and one does not cover the other.
     */
    boolean registerOnAlarmDownListener(AlarmDownListener listener);
    boolean unregisterOnAlarmDownListener(AlarmDownListener listener);

    boolean registerOnAlarmListener(AlarmListener listener);
    boolean unregisterOnAlarmListener(AlarmListener listener);

    /**
     * The online state of devices and the IoT online state use different listener types.
     */
    boolean registerOnDevOnlineStateListener(DevOnlineStateListener listener);
    boolean unregisterOnDevOnlineStateListener(DevOnlineStateListener listener);

    boolean registerOnIotOnlineStateListener(IotOnlineStateListener listener);
    boolean unregisterOnIotOnlineStateListener(IotOnlineStateListener listener);

    /**
     * Debug events, then MgrDisconnectListener events.
     */
    boolean registerOnDebugListener(DebugEventListener listener);
    boolean unregisterOnDebugListener(DebugEventListener listener);

    boolean registerOnMgrDisconnectListener(MgrDisconnectListener listener);
    boolean unregisterOnMgrDisconnectListener(MgrDisconnectListener listener);

    /**
     * NetTfIndexFileInfoListener and FrameDateLengthListener end the list, with their names kept
     * as declared.
     */
    boolean registerOnNetTfIndexFileInfoListener(NetTfIndexFileInfoListener listener);
    boolean unregisterOnNetTfIndexFileInfoListener(NetTfIndexFileInfoListener listener);

    boolean registerOnFrameDateLengthListener(FrameDateLengthListener listener);
    boolean unregisterOnFrameDateLengthListener(FrameDateLengthListener listener);
}
