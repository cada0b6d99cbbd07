/*
 * Runs the add-device binding flow as a series of fragments in one container, picking each screen
 * from the step counter plus the bindType and bindMode taken from the launching intent's extras.
 * Fragments talk to it through the two host interfaces. They read and fill the shared XmBindInfo
 * built here, move forward with nextStep and back with goBack, and finish the flow through
 * showRenameDialog. Every screen is pushed onto the back stack, so goBack keeps step and the
 * fragment stack matched by popping one entry, or two when bindMode 1 goes from step 2 back to
 * step 0. A logout closes the activity.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceBindHost;
import com.pelrelio.activity.addDevice.AddDeviceHost;
import com.pelrelio.activity.launch.args.AddDeviceExtras;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.pelrelio.widget.dialog.InputDialog;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.AppConfig;
import com.nordaren.utils.StringUtil;

public class BindProcessActivity extends BaseActivity implements AddDeviceBindHost, AddDeviceHost {

    /**
     * Created once in onCreate and returned by getBindInfo, so every fragment reads and writes
     * this same object. ssid and password are not filled in here.
     */
    XmBindInfo bindInfo;
    AddDeviceExtras bindParams;
    /**
     * Index of the screen on show; showStep maps it to a fragment, and nextStep and goBack are the
     * only methods that change it.
     */
    int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.iot_bind_index_empty);

        final XmAccount account = XmSystemManager.getInstance().xmGetCurAccount();
        // Without a logged-in account the activity closes before any field is set or the logout
        // listener is registered.
        if (account == null) {
            finish();
            animateOut();
            return;
        }

        bindInfo = new XmBindInfo();
        bindInfo.bindPort = 18002;
        bindInfo.version = 1;
        // Values tied to the user come from the current account, and server values come from
        // xmSystem.
        bindInfo.userId = account.getmUserId();
        bindInfo.domain = xmSystem.xmGetServerCode();
        bindInfo.mgrIp = xmSystem.xmGetMgrIp();
        bindInfo.mgrIpInt = account.getmMgrIp();

        bindParams = new AddDeviceExtras();
        // bindType and bindMode from these extras decide which fragments showStep creates.
        bindParams.setExtras(getIntent().getExtras());

        xmSystem.xmGetSysEventDistributor().registerOnLogoutedListener(logoutListener);

        showStep(step);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The try discards any exception. On the early-return path of onCreate nothing was
            // registered.
            xmSystem.xmGetSysEventDistributor().unregisterOnLogoutedListener(logoutListener);
        } catch (Exception e) {
        }
    }


    private XmSysEvent.LogoutListener logoutListener = new XmSysEvent.LogoutListener() {
        @Override
        public void onLogout(String s, String s1) {
            // finish is posted through handler instead of being called inside the callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });

        }
    };


    @Override
    public XmBindInfo getBindInfo() {
        return bindInfo;
    }

    @Override
    public boolean isIpcType() {
        // bindType 0 selects the IPC fragments in showStep; 1 and 2 share the other branch.
        return bindParams.bindType == 0;
    }

    @Override
    public boolean isApType() {
        return bindParams.bindType == 1 || bindParams.bindType == 2;
    }

    @Override
    public boolean isSmartConfigMode() {
        // bindMode 0 uses the smart-config start fragments; showStep sends bindMode 1 through
        // BindApSelectFragment.
        return bindParams.bindMode == 0;
    }

    @Override
    public AddDeviceExtras getExtras() {
        return bindParams;
    }


    @Override
    public void nextStep() {
        // Increments before showing, so a call made while step 0 is on screen shows step 1.
        step++;
        showStep(step);
    }

    @Override
    public void showRenameDialog(final String deviceName) {
        // Both buttons close the activity with result 1. Confirm first runs the rename off the
        // main thread.
        final InputDialog dialog = new InputDialog(self, deviceName);
        dialog.setListeners(new DialogCancelListener() {
            @Override
            public void onCancel() {
                setResult(1);
                finish();
                animateOut();
            }
        }, new ConfirmListener() {
            @Override
            public void onConfirm() {
                String name = dialog.getInputText();
                // A blank entry falls back to the original name, so the rename call still runs but
                // with deviceName itself.
                if (!StringUtil.isNotEmpty(name))
                    name = deviceName;
                final String newName = name;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Skipped only when both the input and deviceName are empty. The camera id
                        // is looked up from deviceName, which the smart-config fragment passes as
                        // the device uuid.
                        if (StringUtil.isNotEmpty(newName)) {
                            xmSystem.xmRenameIotDevice(xmSystem.xmGetIotDeviceCameraId(deviceName), newName);
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        // Runs on the main thread after doInBackground returns, so the activity
                        // closes only once the rename call has finished.
                        setResult(1);
                        finish();
                        animateOut();
                    }
                }.execute();
            }
        });
        dialog.show();
    }

    @Override
    public void goBack() {
        // The step-0 screen is the first back-stack entry, and popping it would leave the
        // container empty, so the activity closes instead.
        if (step == 0) {
            finish();
            animateOut();
        } else {
            FragmentManager manager = getSupportFragmentManager();
            // In bindMode 1 the step 1 and step 2 screens are both on the stack. Two pops return
            // to the step-0 screen, and step is reset to match, so step 2 goes to 0 in one back
            // action.
            if (bindParams.bindMode == 1 && step == 2) {
                step = 0;
                manager.popBackStack();
                manager.popBackStack();
            } else {
                // In every other case step and the stack each drop by one.
                step--;
                manager.popBackStack();
            }
        }
    }

    /**
     * The parameter shadows the field. Combinations with no case, such as step 2 in bindMode 0 or
     * an unknown bindType, commit an empty transaction and leave the current screen as it is,
     * though nextStep has already advanced step.
     */
    public void showStep(int step) {
        AppConfig wifiUtil = new AppConfig(self);
        // Read on every call but passed only to the step-2 fragments.
        String wifi = wifiUtil.getSsid();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (bindParams.bindType == 0) {
            switch (step) {
                case 0:
                    if (true) {
                        transaction.replace(R.id.vFragContainer, new BindWifiSelectFragment());
                        // Each screen goes onto the back stack so that goBack can bring back the
                        // previous one with popBackStack.
                        transaction.addToBackStack(null);
                    }
                    break;
                case 1:
                    if (bindParams.bindMode == 0) {
                        transaction.replace(R.id.vFragContainer, BindIpcSmartConfigStartFragment.newInstance());
                        transaction.addToBackStack(null);
                    } else if (bindParams.bindMode == 1) {
                        transaction.replace(R.id.vFragContainer, new BindApSelectFragment(), "BindApSelect");
                        transaction.addToBackStack(null);
                    }
                    break;
                case 2:
                    if (bindParams.bindMode == 1) {
                        transaction.replace(R.id.vFragContainer, BindIpcApStartFragment.newInstance(wifi));
                        transaction.addToBackStack(null);
                    }
                    break;
            }
        } else if (bindParams.bindType == 1 || bindParams.bindType == 2) {
            switch (step) {
                case 0:
                    if (true) {
                        transaction.replace(R.id.vFragContainer, new BindWifiSelectFragment());
                        transaction.addToBackStack(null);
                    }
                    break;
                case 1:
                    if (bindParams.bindMode == 0) {
                        transaction.replace(R.id.vFragContainer, BindSmartConfigStartFragment.newInstance());
                        transaction.addToBackStack(null);
                    } else if (bindParams.bindMode == 1) {
                        transaction.replace(R.id.vFragContainer, new BindApSelectFragment(), "BindApSelect");
                        transaction.addToBackStack(null);
                    }
                    break;
                case 2:
                    if (bindParams.bindMode == 1) {
                        transaction.replace(R.id.vFragContainer, BindApStartFragment.newInstance(wifi));
                        transaction.addToBackStack(null);
                    }
                    break;
            }
        }
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        // At later steps a back press is consumed with no effect; there, moving back happens only
        // through goBack.
        if (step == 0) {
            goBack();
        }
    }
}
