/*
 * Controls one smart socket. On start it fetches the socket's full state in the background and
 * colours the screen for on or off, closing with a toast if the fetch returns nothing. A tap on
 * img_switch and the switch widget both send the open state as 1 for on and 0 for off, and
 * updateSwitchUi keeps switchOn in step with what is shown. The more button opens the shared
 * settings screen as device type 1, and its ResultCallback updates the title after a rename or
 * closes this screen after a delete.
 */
package com.pelrelio.activity.iot;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.DeviceArgs;
import com.pelrelio.activity.launch.args.ModuleRequest;
import com.pelrelio.activity.launch.args.SocketArgs;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.switchbtn.PwSwitch;
import com.nordaren.core.model.xmDeviceSocketState;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.ToastUtil;
import com.nordaren.utils.log.Logger;

public class IotSmartSocketControl extends BaseActivity {

    SocketArgs args;

    private PwSwitch switchView;
    /**
     * Last state shown; an img_switch tap sends its inverse, so it must track what updateSwitchUi
     * last drew.
     */
    private boolean    switchOn = true;
    /**
     * Set by querySocketState; the more button reads the firmware version from it.
     */
    xmDeviceSocketState    socketState;
    private ImageView switchIcon;
    private ImageView timeIcon;
    private TextView switchLabel;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_smart_socket_control);
        args = new SocketArgs();
        args.readFrom(getIntent().getExtras());
        if(args.cameraId == 0) {
            finish();
        }
        initViews();
        querySocketState();
    }
    private void initViews() {
        setBarTitle(args.name);
        findViewById(R.id.vTitleAll).setBackgroundColor(getResources().getColor(R.color.color_iot_trans_background));
        bindClickById(R.id.btn_bar_back);
        bindClickById(R.id.vMore);
        switchIcon = (ImageView) bindClickById(R.id.img_switch);
        timeIcon = (ImageView) bindClickById(R.id.img_set_time);
        switchLabel = (TextView) bindClickById(R.id.tv_switch);
        switchView = (PwSwitch) bindClickById(R.id.btn_switch);
        contentLayout = (LinearLayout)findViewById(R.id.ll_content);
        switchView.setOnStateChangeListener(new PwSwitch.OnStateChangeListener() {
            @Override
            public void onStateChanged(final boolean on) {
                Logger.d("AAAAAEEEEE","changeTo:"+on);
                // The switch widget sends the new state straight away, without a loading dialog,
                // on the same serial background queue as the img_switch path, and shows it.
                updateSwitchUi(on);
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        XmSystemManager.getInstance().xmSetIOTSocketOpenState(args.cameraId, on ? 1 : 0);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_bar_back:
                onBackPressed();
                break;
            case R.id.vMore:
                // Type 1 makes the settings screen hide its wakeup and schedule rows; the
                // anonymous callback retitles this screen when the name comes back changed.
                ActivityLauncher.startIotSetting(this, new DeviceArgs(args.cameraId, 1, socketState.getDevice_version(), args.name, args.defaultName), new IotSettingActivity.ResultCallback(this) {
                    @Override
                    protected void onRenamed(String name) {
                        args.name = name;
                        setBarTitle(args.name);
                    }
                });
                break;

            case R.id.img_switch:
                // switchOn is flipped on the UI thread before the background send, and the screen
                // is repainted after the call returns, behind the loading dialog.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        switchOn = !switchOn;
                        showLoading();
                    }
                    @Override
                    protected Void doInBackground(Void... params) {
                        XmSystemManager.getInstance().xmSetIOTSocketOpenState(args.cameraId, switchOn ? 1 : 0);
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        onSwitched(result);
                    }
                    protected void onSwitched(Void result) {
                        dismissLoadingDialog();
                        updateSwitchUi(switchOn);
                    }
                }.execute();
                break;
            case R.id.img_set_time:
                // Schedule list for this socket as type 1; the result is ignored.
                ActivityLauncher.startSchedules(this, new ModuleRequest(args.cameraId, 1), new ActivityResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {}
                });
                break;
        }
    }

    private void querySocketState() {
        // The loader stores into socketState and returns null, so onLoaded checks the field, not
        // the value passed to it.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return loadSocketState();
            }
            @Override
            protected void onPostExecute(Object o) {
                onLoaded((Void) o);
            }
            @Override
            protected void onPreExecute() {
                showLoading();
            }
            protected void onLoaded(Void v) {
                dismissLoadingDialog();
                if(socketState == null){
                    ToastUtil.show(getDialogContext(), R.string.iot_get_fail);
                    finish();
                    return;
                } else {
                    updateSwitchUi(socketState.isOpen());
                }
            }

            protected Void loadSocketState(Void... params) {
                socketState = xmSystem.xmGetIOTSocketAllState(args.cameraId);
                return null;
            }
        }.execute();
    }

    /**
     * Stores the shown state in switchOn so the next img_switch tap inverts it; on is a fixed blue
     * background and off is the gray colour resource.
     */
    private void updateSwitchUi(boolean on) {
        switchOn = on;
        if (on) {
            contentLayout.setBackgroundColor(Color.parseColor("#007AFF"));
            switchLabel.setText(R.string.alarm_switch_on);
        } else {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.color_gray));
            switchLabel.setText(R.string.alarm_switch_off);
        }
    }
}
