/*
 * Connects the phone to a camera's own Wi-Fi access point during binding, in an automatic or a
 * manual mode tracked by isAuto. If QR info exists when the fragment is created, a prompt offers
 * connectTry, which derives the AP name from a configured prefix and the QR MAC, asks the platform
 * connector to join it, and runs ApNetStateMonitor with a 20 000 ms value; otherwise, or after the
 * user picks manual, onStart runs the monitor with 10 000 ms while the user joins the AP in system
 * settings. Both paths record the found PwBindApDevice (or null) in ApBindState and advance it to
 * state 13. Only the manual path writes stateObservable, which initDataEvent turns into the status
 * text and spinner.
 */
package com.pw.app.ipcpro.presenter.bind;

import android.os.Build;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;
import app.callback.IndexedResultCallback;
import app.bind.apstate.ApBindState;
import app.bind.apstate.ApNetStateMonitor;
import app.click.ThrottleClickListener;
import app.lifecycle.NonNullObserver;
import lib.log.core.Logger;
import app.navigation.ActivityNavigator;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import app.wifi.LegacyWifiConnector;
import app.wifi.WifiConnector;

import com.blankj.utilcode.util.NetworkUtils;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindDeviceSelectAp2;
import com.pw.app.ipcpro.viewmodel.bind.VmBindDeviceSelectAp2;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwBindApDevice;
import com.melmero.R;

public class PresenterBindDeviceSelectAp2 extends PresenterAndroidBase {

    VhBindDeviceSelectAp2 vh;
    VmBindDeviceSelectAp2 vm;

    /**
     * True while the automatic flow owns the connection: the manual panel stays hidden, onStart
     * skips connectManual and onStop leaves the SDK search running.
     */
    boolean isAuto = false;

    private void connectAuto() {
        isAuto = true;
        // INVISIBLE rather than GONE keeps the panel's space in the layout, so the screen does not
        // shift when it reappears.
        vh.vManualLayout.setVisibility(View.INVISIBLE);
        ConfirmCancelDialog.getInstance().setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_connect_auto_prompt))
                .setCancelText(ResourceUtils.getString2(mFragmentActivity, R.string.str_manual))
                .setOnCancelEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing manual only clears isAuto and shows the panel; the manual
                        // monitor itself starts at the next onStart, not here.
                        isAuto = false;
                        vh.vManualLayout.setVisibility(View.VISIBLE);
                    }
                }).setOnConfirmEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectTry();
                    }
                })
                .show(mFragmentActivity);


    }

    private void connectManual() {
        ThreadExeUtil.execGlobal("ConnectManual", new Runnable() {
            @Override
            public void run() {
                // Manual monitoring passes 10 * 1000L = 10 000 ms, half the value connectTry uses.
                ApNetStateMonitor.getInstance().startMonitor(mFragmentActivity, 10 * 1000L, new IndexedResultCallback() {
                    @Override
                    public void onResult(int index, Object data) {

                        // Only index 0 carries a device in data; index 2 records a null device,
                        // and index 1 only reports 0 to the status view.
                        if (0 == index) {
                            ApNetStateMonitor.getInstance().stateObservable.setValue(1);
                            ApBindState.getInstance().setApDevice((PwBindApDevice) data);
                            ApBindState.getInstance().updateDeviceState(13);
                        } else if (1 == index) {
                            ApNetStateMonitor.getInstance().stateObservable.setValue(0);
                        } else if (2 == index) {
                            // Index 2 sets 1, advances to state 13 with no device, then sets 0
                            // again, so the observer can see both values in a row.
                            ApNetStateMonitor.getInstance().stateObservable.setValue(1);
                            ApBindState.getInstance().setApDevice(null);
                            ApBindState.getInstance().updateDeviceState(13);
                            ApNetStateMonitor.getInstance().stateObservable.setValue(0);
                        }
                    }
                }, null);
            }
        });
    }

    private void connectRetry() {
        // Shown only when the automatic monitor reports index 1; confirm runs connectTry again,
        // while cancel falls back to manual exactly as the first prompt does.
        ConfirmCancelDialog.getInstance().setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_connect_auto_failed_prompt))
                .setCancelText(ResourceUtils.getString2(mFragmentActivity, R.string.str_manual))
                .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_retry))
                .setOnCancelEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isAuto = false;
                        vh.vManualLayout.setVisibility(View.VISIBLE);
                    }
                }).setOnConfirmEvent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        connectTry();
                    }
                }).show(mFragmentActivity);
    }

    private void connectTry() {
        // connectTry is reached only through prompts that start from connectAuto, which onCreate
        // calls only after checking that getQrInfo() is non-null.
        String szMac = ApBindState.getInstance().getQrInfo().getSzMac();
        String[] allApPrefix = ResourceUtils.getStringArray2(mFragmentActivity, R.array.support_ap_prefix);
        // With one configured prefix it is always used. With two or more, a 12-character MAC
        // selects the first and any other length the second; for prefixes {P0, P1} and a
        // 10-character MAC, szPrefix is P1.
        String szPrefix = allApPrefix[0];
        if (allApPrefix.length > 1) {
            int macLength = szMac.length();
            if (macLength == 12) {
                szPrefix = allApPrefix[0];
            } else {
                szPrefix = allApPrefix[1];
            }
        }
        boolean getTop5Bit = ResourceUtils.getBool(mFragmentActivity, R.bool.need_get_5bit_ap);
        if (getTop5Bit) {
            // Keeps only the last five MAC characters, e.g. a 12-character MAC keeps characters 8
            // to 12. For a MAC shorter than five characters substring throws, the exception is
            // swallowed, and the full MAC is used.
            try {
                szMac = szMac.substring(szMac.length() - 5);
            } catch (Exception e) {
            }
        }
        // Example: prefix P0 with kept MAC tail ABCDE gives P0ABCDE.
        final String fullApName = szPrefix + szMac;
        Logger.i("bind connect ap=%s", fullApName);

        ThreadExeUtil.execGlobal("AutoConnectWifi", new Runnable() {
            @Override
            public void run() {
                // API level 29 (Android 10) and above use WifiConnector, older releases
                // LegacyWifiConnector; both are called on a worker thread.
                if (Build.VERSION.SDK_INT >= 29) {
                    WifiConnector.getInstance().connect(mFragmentActivity, fullApName);

                    WifiConnector.getInstance().disconnect();
                } else {
                    LegacyWifiConnector.getInstance().connect(mFragmentActivity, fullApName);

                    LegacyWifiConnector.getInstance().disconnect();
                }
            }
        });

        // Shown on the calling thread before the monitor task is queued; each of the three
        // callback branches closes it.
        ProgressDialog.getInstance().show(mFragmentActivity);
        // A separate worker from the connect request, so monitoring begins without waiting for the
        // connect call to return.
        ThreadExeUtil.execGlobal("ConnectAuto", new Runnable() {
            @Override
            public void run() {

                ApNetStateMonitor.getInstance().startMonitor(mFragmentActivity, 20 * 1000L, new IndexedResultCallback() {
                    @Override
                    public void onResult(int index, Object data) {
                        if (0 == index) {
                            ProgressDialog.getInstance().close();
                            ApBindState.getInstance().setApDevice((PwBindApDevice) data);
                            ApBindState.getInstance().updateDeviceState(13);
                            // Clearing isAuto and showing the panel after a result makes the next
                            // onStart run the manual monitor and the next onStop stop the SDK
                            // search.
                            isAuto = false;
                            vh.vManualLayout.setVisibility(View.VISIBLE);
                        } else if (1 == index) {
                            ProgressDialog.getInstance().close();
                            // isAuto stays true and the panel stays hidden here, so the retry
                            // dialog alone decides between another attempt and manual mode.
                            connectRetry();
                        } else if (2 == index) {
                            ProgressDialog.getInstance().close();
                            ApBindState.getInstance().setApDevice(null);
                            ApBindState.getInstance().updateDeviceState(13);
                            isAuto = false;
                            vh.vManualLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, null);
            }
        });
    }

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {
        ApNetStateMonitor.getInstance().stateObservable.observe(lifecycleOwner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer s) {
                // The values 0, 1 and 2 each set the text and spinner; any other value leaves the
                // view unchanged.
                if (0 == s) {
                    vh.vConnectStateManual.setText(R.string.str_sentence_not_connect_correct_ap);
                    vh.vProgressBarManual.setVisibility(View.INVISIBLE);
                } else if (2 == s) {
                    vh.vConnectStateManual.setText(R.string.str_check_ap_valid);
                    vh.vProgressBarManual.setVisibility(View.VISIBLE);
                } else if (1 == s) {
                    vh.vConnectStateManual.setText(R.string.str_already_connect_right_ap);
                    vh.vProgressBarManual.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Unlike the model picker, back here pops the fragment back stack directly instead
                // of changing ApBindState.
                mFragmentActivity.getSupportFragmentManager().popBackStack();
            }
        });
        vh.vHaveTrouble.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ApBindState.getInstance().updateDeviceState(22);
            }
        });
        vh.vGoSystemWifi.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ActivityNavigator.openWifiSettings(mFragmentActivity);
            }
        });

    }

    @Override
    public void onAfterInit() {
        // Attached after init so the lifecycle callbacks below drive the connection flow from
        // create through stop.
        mFragment.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onCreate() {
                super.onCreate();

                // Reset to 0 first so the status reads as not connected before any monitor
                // reports.
                ApNetStateMonitor.getInstance().stateObservable.setValue(0);
                if (ApBindState.getInstance().getQrInfo() != null) {
                    // Wi-Fi is enabled only when QR info exists; without it connectAuto is
                    // skipped, isAuto stays false, and onStart starts the manual monitor.
                    NetworkUtils.setWifiEnabled(true);
                    connectAuto();
                }
            }

            @Override
            public void onStart() {
                super.onStart();

                // A hidden fragment starts no monitoring at onStart.
                if (!mFragment.isHidden()) {
                    ApBindState.getInstance().getQrInfo();
                    if (!isAuto) {
                        connectManual();
                    }
                }
            }

            @Override
            public void onStop() {
                super.onStop();
                // In automatic mode the search is left running across stop; in manual mode it is
                // stopped and released on a worker thread.
                if (!isAuto) {
                    ThreadExeUtil.execGlobal("OnStop", new Runnable() {
                        @Override
                        public void run() {
                            PwSdk.PwModuleBind.stopSearch();
                            PwSdk.PwModuleBind.releaseSearch();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();

        vh.vTitle.setText(mFragmentActivity.getString(R.string.str_choose_camera_wifi));

        // Builds the hint shown for the manual network name: each prefix followed by XXXX, joined
        // with commas, trailing comma removed; prefixes {P0, P1} give P0XXXX,P1XXXX, and an empty
        // array gives an empty string.
        String[] allApPrefix = ResourceUtils.getStringArray2(mFragmentActivity, R.array.support_ap_prefix);
        StringBuilder allApPrefixBuilder = new StringBuilder();
        for (String oneApPre : allApPrefix) {
            allApPrefixBuilder.append(oneApPre + "XXXX");
            allApPrefixBuilder.append(",");
        }
        String allApPrefixString = allApPrefixBuilder.toString();
        if (allApPrefixString.endsWith(",")) {
            allApPrefixString = allApPrefixString.substring(0, allApPrefixString.length() - 1);
        }
        vh.vWifiNameManual.setText(allApPrefixString);

        // Rounds the system Wi-Fi button's corners with the theme's small radius, read in pixels.
        int radiusSmall = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vGoSystemWifi, radiusSmall);
    }
}
