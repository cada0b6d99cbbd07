/*
 * Warns the user when the manager connection times out. onCreate registers a local receiver for
 * the "com.pelrelio.mgr.connect.outtime" broadcast and a listener for manager connection-state
 * changes, and onDestroy unregisters both. When the broadcast arrives for a non-local account
 * while the manager is still disconnected, the receiver shows a non-cancelable dialog. Confirming
 * that dialog sets the "NeedReLogin" flag and logs out of both the account and IoT services. If
 * the listener later reports a reconnection, it dismisses the dialog through the handler.
 */
package com.pelrelio.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.pelrelio.R;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;

/**
 * 基本界面
 */
public class MgrConnectFocusActivity extends BaseActivity {

    /**
     * Created on the first qualifying broadcast and reused after that, so repeated timeouts show
     * the same dialog instead of stacking new ones.
     */
    private ConfirmDialog outOfTimeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerAlarmReceiver();
    }

    /**
     * Reacts only when the "com.pelrelio.mgr.connect.outtime" broadcast arrives while the manager
     * connection is still down.
     */
    private BroadcastReceiver outTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            XmAccount account = xmSystem.xmGetCurAccount();
            // A local login gets no timeout handling at all. A null account falls through to the
            // connection check below.
            if(account!=null&&account.isLocal()){//本地登录不反应
                return;
            }
            if (intent.getAction().equals("com.pelrelio.mgr.connect.outtime")  && !xmSystem.isXmMgrConnected()) {
                if (outOfTimeDialog == null) {
                    outOfTimeDialog = new ConfirmDialog(getDialogContext()).setContent(R.string.the_mgr_connect_out_of_time)
                    .setPositiveButton(R.string.confirm, new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            putBoolean2("NeedReLogin", true);
                            xmSystem.xmLogout();
                            xmSystem.xmIotLogout();
                        }
                      }).singleButton();
                    // Not cancelable, so the only way out is confirm, which always forces the
                    // logout path.
                    outOfTimeDialog.setCancelable(false);
                }
                outOfTimeDialog.show();
            }
        }
    };

    private void registerAlarmReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.pelrelio.mgr.connect.outtime");
        registerLocalReceiver(outTimeReceiver, intentFilter);
        xmSystem.registerOnMgrConnectChangeListener(connectStateListener);
    }

    private void cancelLoading() {
        this.unregisterReceiver(outTimeReceiver);
        xmSystem.unregisterOnMgrConnectChangeListener(connectStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelLoading();
    }

    private OnXmMgrConnectStateChangeListener connectStateListener = new OnXmMgrConnectStateChangeListener() {
        @Override
        public void onChange(boolean isConnected) {
            if(isConnected){
                // Posting to the handler runs the dismissal on the handler's thread rather than on
                // the thread that calls onChange. A reconnection before any timeout finds no
                // dialog and does nothing.
                handler.post(new Runnable() {
                   @Override
                    public void run() {
                       if (outOfTimeDialog != null) {
                           outOfTimeDialog.dismiss();
                       }
                    }
                });
            }
        }
    };
}
