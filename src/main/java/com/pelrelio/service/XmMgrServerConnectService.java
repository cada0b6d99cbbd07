/*
 * Keeps the connection to the management server alive by listening for connect-state changes from
 * the system interface obtained in onCreate. When the link drops and the current account is signed
 * in and not local, connectMgr retries sign-in. After a failed attempt it schedules the next one
 * one second later, and it stops once sign-in succeeds or the link has been down for 60 seconds.
 * In that timeout case it sends a broadcast instead of retrying. disconnectTime and
 * lastConnectAttempt are the state shared between the listener callback, the retries and the
 * sign-in result.
 */
package com.pelrelio.service;

import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.pelrelio.base.BaseService;
import com.pelrelio.myutil.log.AppLog;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.handler.WeakHandler;

/**
 * 与服务器之间的连接保活服务
 */
public class XmMgrServerConnectService extends BaseService implements OnXmMgrConnectStateChangeListener {

	/**
	 * Set in onCreate. Every other method uses it, so onCreate must run before any connect-state
	 * callback.
	 */
	private IXmSystem xmSystem;
	/**
	 * Used only to delay the next connectMgr call after a failed sign-in.
	 */
	private WeakHandler<XmMgrServerConnectService> handler30 = new WeakHandler<>(this);
	/**
	 * Time of the most recent drop; 0 means connected or recovered. It is set when state turns
	 * false and cleared when state turns true or sign-in succeeds.
	 */
	private long disconnectTime = 0L;
	//上次尝试与中心服务器建立连接的时间;
	private long lastConnectAttempt = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		xmSystem = XmSystemManager.getXmSystem();
		xmSystem.registerOnMgrConnectChangeListener(this);
	}

	@Override
	public void onChange(boolean state) {
		if (!state) {
			disconnectTime = System.currentTimeMillis();
			//如果成功登录过，并且当前不是本地用户
			if (xmSystem.xmGetCurAccount()!=null && !xmSystem.xmGetCurAccount().isLocal()) {
				// A null account or a local account never triggers a reconnect.
				connectMgr();
			}
		} else {
			disconnectTime = 0;
		}
	}

	private void connectMgr() {
		// Throttle: a call less than 1000 ms after the previous attempt is dropped. For example,
		// with an attempt at t=5000, a call at t=5600 returns here and a call at t=6000 proceeds.
		if (System.currentTimeMillis() - lastConnectAttempt < 1000L) {
			return;
		}
		lastConnectAttempt = System.currentTimeMillis();
		//断开超过60秒且仍未连接上，视为连接超时
		if (disconnectTime != 0 && !xmSystem.isXmMgrConnected()
				&& System.currentTimeMillis() - disconnectTime >= 60*1000) {
			// 执行连接超时动作
			AppLog.log("XmMgrServerConnectService connectMgr timeout");
			// No retry is scheduled on this branch, so the reconnect loop ends with this
			// broadcast.
			sendBroadcast(new Intent("com.pelrelio.mgr.connect.outtime"));
		} else {
            // Because lastConnectAttempt was stamped just before this call, the retry posted 1000
            // ms after an error passes the throttle. If the link dropped at t=0, attempts repeat
            // about once a second until one succeeds or a call at t≥60000 finds the link still
            // down and times out.
            xmSystem.xmMgrSignin(new OnXmSimpleListener() {
                @Override
                public void onSuc() {
                    disconnectTime = 0;
                }

                @Override
                public void onErr(XmErrInfo info) {
                    handler30.postDelayed(new Runnable() {
                        public void run() {
                            connectMgr();
                        }
                    }, 1000L);
                }
            });
		}

	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the system from calling back into a destroyed service.
		xmSystem.unregisterOnMgrConnectChangeListener(this);
	}


}
