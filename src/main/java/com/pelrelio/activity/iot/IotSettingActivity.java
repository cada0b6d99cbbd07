/*
 * Shows the settings of one IoT device and hands the outcome back to the screen that opened it.
 * onCreate reads the device arguments and looks the device up in the DeviceMonitor held in
 * TagRegistry, closing the screen when either is missing. onIdle then wires the rows and, for
 * device type 3, loads the wakeup schedule in the background. The wakeupSchedule field is shared
 * by the loader, the wakeup editor result, the toggle and refreshSwitchState, which is the only
 * code here that sets the switch. Back returns the current name through NameResult, the delete
 * button returns RESULT_LAMP_DELETE, and ResultCallback is how a caller reads both.
 */
package com.pelrelio.activity.iot;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.launch.ActivityLauncher;
import com.pelrelio.activity.launch.args.DeviceArgs;
import com.pelrelio.activity.launch.args.ModuleRequest;
import com.pelrelio.activity.launch.args.WakeupRequest;
import com.pelrelio.activity.launch.result.NameResult;
import com.pelrelio.activity.launch.result.ResultCode;
import com.pelrelio.activity.launch.result.ScheduleResult;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.widget.common.button.CommonButton;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.InputDialog;
import com.pelrelio.widget.switchbtn.PwSwitch;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmIotWakeupSchedule;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.StringUtil;
import com.nordaren.utils.ToastUtil;

import java.util.Observable;
import java.util.Observer;

public class IotSettingActivity extends BaseActivity
{
    /**
     * Holder of the layout's views, built once in onCreate; every handler below reaches the
     * widgets through it.
     */
    SettingViews    views;
    /**
     * Launch arguments read from the intent extras; name is overwritten after a successful rename,
     * so finishWithName returns the new name.
     */
    DeviceArgs      args;

    /**
     * Current record for args.cameraId, looked up in onCreate and again on each observer update;
     * updateDeviceInfo does nothing while it is null.
     */
    DeviceItem          device;
    DeviceMonitor       deviceMonitor;
    /**
     * Null until the type 3 load fills it or the wakeup editor returns one; toggleSchedule flips
     * its enable flag in place.
     */
    XmIotWakeupSchedule    wakeupSchedule;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_setting);
        views = new SettingViews(getWindow().getDecorView());

        views.moreButton.setVisibility(View.INVISIBLE);
        views.titleText.setText(R.string.app_setting);

        args = new DeviceArgs(getIntent().getExtras());
        views.deviceNameText.setText(args.name);
        views.firmwareVersionText.setText(args.version);

        // The switch only mirrors the schedule; taps go to eventSwitchLayout, and
        // refreshSwitchState decides what the switch shows.
        views.switchView.setTouchEnable(false);

        // Type 1, which the smart socket screen passes, has no wakeup or schedule rows, so they
        // are hidden along with lineView.
        if(args.deviceType == 1) {
            views.lineView.setVisibility(View.GONE);
            views.wakeupLayout.setVisibility(View.GONE);
            views.schedulersLayout.setVisibility(View.GONE);
        }

        // Without the shared monitor, or without a device matching args.cameraId, there is nothing
        // to show, so the screen finishes and the rest of onCreate is skipped.
        deviceMonitor = (DeviceMonitor) TagRegistry.get("TAG_DEV_MONITOR");
        if (deviceMonitor == null) {
            finish();
            return;
        }
        device = deviceMonitor.findDevice(args.cameraId);
        if (device == null) {
            finish();
            return;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deviceMonitor stays null when onCreate finished before finding it, hence the check.
        if (deviceMonitor != null) {
            deviceMonitor.deleteObserver(deviceObserver);
        }
    }
    /**
     * Refetches this device from the notifying monitor and queues updateDeviceInfo on handler
     * instead of touching views here, because update runs on whichever thread called
     * notifyObservers.
     */
    private Observer deviceObserver = new Observer() {
        @Override
        public void update(final Observable o, final Object arg) {
            if (o != null) {
                final DeviceMonitor deviceMonitor = (DeviceMonitor) o;
                device = deviceMonitor.findDevice(args.cameraId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDeviceInfo();
                    }
                });
            }
        }
    };

    /**
     * Chooses the firmware label. With no new version reported it shows the installed version.
     * With one, it shows the upgrading tip while upgrading, plus a toast when needsUpgradeTip is
     * true, and otherwise the new-firmware notice.
     */
    private void updateDeviceInfo() {
        if (device != null) {
            if (!StringUtil.isNotEmpty(device.getNewVersion())) {
                views.firmwareVersionText.setText(device.getVersion());
            } else {
                if (device.isUpgrading()) {
                    views.firmwareVersionText.setText(R.string.device_upgrading_tip1);
                    if (device.needsUpgradeTip()) {
                        ToastUtil.showTip(this, R.string.device_upgrading_tip2);
                    }
                } else {
                    views.firmwareVersionText.setText(R.string.find_new_firmware);
                }
            }
        }
    }


    /**
     * Returns args.name, which is the new name if a rename succeeded, with RESULT_DEFAULT. Both
     * the system back key and the back button come here, so ResultCallback.onRenamed receives the
     * name either way.
     */
    public void finishWithName() {
        NameResult result = new NameResult();
        result.name = args.name;
        Intent intent = new Intent();
        intent.putExtras(result.toBundle());
        setResult(ActivityLauncher.resultCodeOf(ResultCode.RESULT_DEFAULT), intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithName();
    }
    /**
     * Wires the click handler of each row and, for device type 3 only, starts the schedule load.
     * Other types never load a schedule, so a tap on eventSwitchLayout opens the editor.
     */
    @Override
    protected void onIdle() {
        views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithName();
            }
        });
        views.schedulersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the schedule list for this device and type; its result is ignored.
                ModuleRequest request = new ModuleRequest(args.cameraId,args.deviceType);
                ActivityLauncher.startSchedules(IotSettingActivity.this, request, new ActivityResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data) {

                    }
                });
            }
        });
        views.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the delete code with no data intent, so the caller's ResultCallback
                // skips the name and closes its own screen too.
                setResult(ActivityLauncher.resultCodeOf(ResultCode.RESULT_LAMP_DELETE));
                finish();
            }
        });
        views.renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog();
            }
        });

        views.wakeupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWakeupSettings();
            }
        });
        views.eventSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A valid loaded schedule is flipped and saved; with none yet, the editor is
                // opened to create one.
                if(wakeupSchedule != null && wakeupSchedule.isValid()){
                    toggleSchedule();
                } else {
                    openWakeupSettings();
                }
            }
        });
        views.versionUpgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        if(args.deviceType == 3){
            // Loads the schedule off the UI thread behind the loading dialog. The answer is
            // stamped with cameraId again, so the toggle and the editor, which send or pass on
            // this object, refer to this device.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    showLoading();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    XmIotWakeupSchedule schedule = new XmIotWakeupSchedule();
                    schedule.cameraId = args.cameraId;
                    wakeupSchedule = xmSystem.xmIotGetWakeupSchedule(schedule);
                    if(wakeupSchedule != null){
                        wakeupSchedule.cameraId = args.cameraId;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    onLoaded(result);
                }

                protected void onLoaded(Void result) {
                    // Runs on the UI thread after the load; a null answer makes refreshSwitchState
                    // show off.
                    refreshSwitchState();
                    dismissLoadingDialog();
                }
            }.execute();
        }
    }
    /**
     * Shows on only when the schedule exists, is valid and has scheduleEnable equal to 1. For
     * example, a null schedule or scheduleEnable 0 shows off.
     */
    public void refreshSwitchState() {
        if (wakeupSchedule != null && wakeupSchedule.isValid()) {
            views.switchView.setState(wakeupSchedule.scheduleEnable == 1);
        } else {
            views.switchView.setState(false);
        }
    }
    /**
     * Hands the current schedule, possibly null, and cameraId to the wakeup editor.
     */
    private void openWakeupSettings() {
        WakeupRequest request = new WakeupRequest();
        request.schedule =  wakeupSchedule;
        request.cameraId = args.cameraId;
        ActivityLauncher.startWakeup(self, request, new ActivityResultCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // A null data intent leaves the current schedule untouched; a returned
                // ScheduleResult replaces it and the switch is refreshed.
                if(data == null) return;
                ScheduleResult result = new ScheduleResult();
                result.readFrom(data.getExtras());
                wakeupSchedule = result.schedule;
                refreshSwitchState();
            }
        });
    }
    /**
     * Flips scheduleEnable in place and saves the whole schedule in the background. The switch is
     * redrawn only after the save succeeds, so it does not show a state the device rejected.
     */
    private void toggleSchedule() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                showLoading();
            }
            @Override
            protected Boolean doInBackground(Void... params) {
                wakeupSchedule.switchEnable();
                return xmSystem.xmIotSetWakeupSchedule(wakeupSchedule);
            }
            @Override
            protected void onPostExecute(Boolean ret) {
                onSaved(ret);
            }
            protected void onSaved(Boolean ret) {
                if(ret){
                    refreshSwitchState();
                } else {
                    // Saving failed: undo the local toggle
                    wakeupSchedule.switchEnable();
                }
                dismissLoadingDialog();
            }
        }.execute();
    }

    /**
     * The dialog starts from the current name, and cancelling it changes nothing.
     */
    private void showRenameDialog() {
        final InputDialog dialog = new InputDialog(self, args.name);
        dialog.setListeners(new DialogCancelListener() {
            @Override
            public void onCancel() {
            }
        }, new ConfirmListener() {
            @Override
            public void onConfirm() {
                String name = dialog.getInputText();
                // An empty input falls back to the default name
                if (!StringUtil.isNotEmpty(name)) {
                    name = args.defaultName;
                }
                // The name is still empty only when defaultName is empty too, and then no rename
                // is sent.
                if (StringUtil.isNotEmpty(name)) {
                    final String newName = name;
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // Runs on a background thread; args.name and the label change only
                            // when this returns true.
                            return xmSystem.xmRenameIotDevice(args.cameraId, newName);
                        }
                        @Override
                        protected void onPostExecute(Boolean ret) {
                            if (ret) {
                                args.name = newName;
                                views.deviceNameText.setText(args.name);

                                // After a successful rename the info manager is also given the new
                                // name, and its success or error is ignored.
                                xmSystem.xmGetInfoManager(args.cameraId)
                                        .xmModifyDeviceName(newName, new OnXmSimpleListener() {
                                    @Override
                                    public void onErr(XmErrInfo xmErrInfo) {}
                                    @Override
                                    public void onSuc() {}
                                });
                            }
                        }
                    }.execute();
                }
            }
        });
        dialog.show();
    }

    /**
     * How an IoT device's control screen takes this screen's answer: the name the device was left
     * with, and a deletion made here, which is passed up and closes the control screen too, so the
     * caller can remove the device.
     */
    public abstract static class ResultCallback implements ActivityResultCallback {
        /**
         * Screen that is closed with the delete code when the settings screen reports a deletion.
         */
        private final BaseActivity screen;

        public ResultCallback(BaseActivity screen) {
            this.screen = screen;
        }

        protected abstract void onRenamed(String name);

        /**
         * Any data carrying a name calls onRenamed, and the delete check runs separately after
         * that. A delete sends no data, so only the close happens. The back paths send the name
         * with RESULT_DEFAULT, so only onRenamed runs.
         */
        @Override
        public void onResult(int requestCode, int resultCode, Intent data) {
            if (data != null) {
                NameResult result = new NameResult();
                result.readFrom(data.getExtras());
                if (result.name != null) {
                    onRenamed(result.name);
                }
            }
            if (resultCode == ActivityLauncher.resultCodeOf(ResultCode.RESULT_LAMP_DELETE)) {
                screen.setResult(ActivityLauncher.resultCodeOf(ResultCode.RESULT_LAMP_DELETE));
                screen.finish();
            }
        }
    }

    /**
     * View references found once in the decor view; each cast must match the widget type in the
     * iot_setting layout, or construction throws ClassCastException.
     */
    private static class SettingViews {
        private RelativeLayout titleLayout;
        private ImageButton backButton;
        private ImageView titleIcon;
        private AutoFitTextView titleText;
        private ImageButton moreButton;
        private LinearLayout schedulersLayout;
        private FrameLayout lineView;
        private LinearLayout wakeupLayout;
        private LinearLayout eventSwitchLayout;
        private PwSwitch switchView;
        private LinearLayout renameLayout;
        private AutoFitTextView deviceNameText;
        private TextView firmwareVersionText;
        private CommonButton deleteButton;
        private LinearLayout versionUpgradeLayout;

        public SettingViews(View root) {
            titleLayout = (RelativeLayout) root.findViewById(R.id.vTitleAll);
            backButton = (ImageButton) root.findViewById(R.id.btn_bar_back);
            titleIcon = (ImageView) root.findViewById(R.id.iv_title_icon);
            titleText = (AutoFitTextView) root.findViewById(R.id.tv_bar_title);
            moreButton = (ImageButton) root.findViewById(R.id.vMore);

            schedulersLayout = (LinearLayout) root.findViewById(R.id.vSchedulers);
            lineView = (FrameLayout) root.findViewById(R.id.fl_line);
            wakeupLayout = (LinearLayout) root.findViewById(R.id.vWakeup);
            eventSwitchLayout = (LinearLayout) root.findViewById(R.id.vEventSwitch);
            switchView = (PwSwitch) root.findViewById(R.id.vSwitch);
            renameLayout = (LinearLayout) root.findViewById(R.id.vRename);
            deviceNameText = (AutoFitTextView) root.findViewById(R.id.vDeviceName);
            firmwareVersionText = (TextView) root.findViewById(R.id.vFirmwareVersion);
            deleteButton = (CommonButton) root.findViewById(R.id.vDeleteDevice);
            versionUpgradeLayout = (LinearLayout)  root.findViewById(R.id.vVersionUpgrade);
        }
    }
}
