/*
 * Lists the Wi-Fi networks found by a LAN search so the user can pick one and give its password,
 * then hands that network to the binding flow. refresh shows a progress dialog, clears the shared
 * list in ApBindState and runs the search on a worker thread; results are filtered and added to
 * ApBindState, whose list observable pushes each update into the adapter. Choosing a listed
 * network or typing one by hand stores it with setApWifi and raises device state 14, which
 * PresenterBindDevice turns into the start-bind screen. The first refresh runs when the fragment's
 * lifecycle reaches ON_CREATE.
 */
package com.pw.app.ipcpro.presenter.bind;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import lib.log.core.Logger;
import app.ui.dialog.ProgressDialog;
import app.callback.StringArrayCallback;
import app.callback.StringCallback;
import app.model.setting.StringMap;
import app.bind.apstate.ApBindState;
import app.prefs.AppPrefs;
import app.audio.capture.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.click.ThrottleClickListener;
import app.device.DeviceIdProvider;
import app.resources2.ResourceUtils;

import com.pw.app.ipcpro.component.bind.AdapterWifiList;
import com.pw.app.ipcpro.component.common.DialogFragmentInputWifiNameAndPassword;
import com.pw.app.ipcpro.component.common.DialogFragmentInputWifiPassword;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindDeviceGetWifi;
import com.pw.app.ipcpro.viewmodel.bind.VmBindDeviceGetWifi;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.cb.OnLanSearchResult;
import com.pw.sdk.core.model.PwModApWifi;
import com.pw.sdk.core.param.bind.ParamSearch;
import com.melmero.R;

import java.util.ArrayList;
import java.util.List;

public class PresenterBindDeviceGetWifi extends PresenterAndroidBase {
    VhBindDeviceGetWifi vh;
    VmBindDeviceGetWifi vm;

    private void refresh() {
        Logger.debug("start refresh wifi list");
        // The dialog stays up until the search reports success or a connection or socket failure.
        ProgressDialog.getInstance().show(mFragmentActivity);
        // Cleared here on the main thread: set from the worker, the empty list would only be
        // posted, and the scan's results would go on into the last scan's list.
        ApBindState.getInstance().clearWifiList();
        ThreadExeUtil
            .execGlobal("RefreshAp", new Runnable() {
                @Override
                public void run() {
                    // Stops and releases any previous search before new search state is set up.
                    stopSearch();
                    // The search is set up in order: init, search data carrying the id from
                    // DeviceIdProvider, then the callback, with startSearch last.
                    PwSdk.PwModuleBind.initSearch(3);

                    DeviceIdProvider deviceIdProvider = new DeviceIdProvider(mFragmentActivity);
                    String deviceId = deviceIdProvider.getDeviceId();

                    ParamSearch paramSearch = new ParamSearch(deviceId);
                    PwSdk.PwModuleBind.setSearchData(paramSearch);

                    PwSdk.PwModuleBind.setSearchCallback(new OnLanSearchResult() {
                        @Override
                        public void onConnectFailed() {
                            // Both failure callbacks close the dialog and show the same
                            // not-connected message, leaving the list as it stands.
                            ProgressDialog.getInstance().close();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_not_connect_correct_ap);
                        }

                        @Override
                        public void onSocketCreateFailed() {
                            super.onSocketCreateFailed();
                            ProgressDialog.getInstance().close();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_not_connect_correct_ap);
                        }

                        @Override
                        public void onSuc() {
                            ProgressDialog.getInstance().close();
                            // Ordering by signal is applied once, when the search finishes, not as
                            // each result is added.
                            ApBindState.getInstance().sortWifiBySignal();
                        }

                        @Override
                        public void onWifiSearchResult(PwModApWifi wifi) {
                            String ssid = wifi.getSsid();
                            if (ssid == null) {
                                return;
                            }

                            // The prefix array is reloaded for every result. An SSID starting with
                            // any listed prefix is dropped; for example, if the array held "X_", a
                            // network named "X_1234" never reaches the list. Null SSIDs are
                            // dropped before this check.
                            String[] closeWifiSet = ResourceUtils.getStringArray2(mFragmentActivity, R.array.support_ap_prefix);
                            boolean isClosedSsid = false;
                            for (String ssidPrefix : closeWifiSet) {
                                if (ssid.startsWith(ssidPrefix)) {
                                    isClosedSsid = true;
                                    break;
                                }
                            }
                            if (isClosedSsid) {
                                return;
                            }
                            ApBindState.getInstance().addWifi(wifi);
                        }
                    });

                    PwSdk.PwModuleBind.startSearch();
                }
            });
    }

    private void stopSearch() {
        PwSdk.PwModuleBind.stopSearch();
        PwSdk.PwModuleBind.releaseSearch();
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        ApBindState.getInstance().wifiListObservable.observe(owner, new Observer<List<PwModApWifi>>() {
            @Override
            public void onChanged(List<PwModApWifi> pwModApWifis) {
                // A null list is ignored; otherwise the whole adapter content is replaced, so the
                // screen mirrors ApBindState's list after each change. The adapter cast works
                // because onInitView installs an AdapterWifiList before init calls initDataEvent.
                if (pwModApWifis == null) {
                    return;
                }

                AdapterWifiList adapterWifiList = (AdapterWifiList)vh.vWifiList.getAdapter();
                adapterWifiList.replaceData(pwModApWifis);
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Back only pops one screen; it never ends the flow, unlike the manual screen's
                // back button.
                mFragmentActivity.getSupportFragmentManager().popBackStack();
            }
        });

        vh.vChooseOtherWifi.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                DialogFragmentInputWifiNameAndPassword
                    .getInstance()
                    .setTitle(mFragmentActivity.getString(R.string.str_please_input_wifi_and_pwd))
                    .setNameHint(mFragmentActivity.getString(R.string.str_wifi))
                    .setPasswordHint(mFragmentActivity.getString(R.string.str_password))
                    .setResultListener(new StringArrayCallback() {
                        @Override
                        public void onResult(String[] value) {
                            // Only a two-element result, name then password, is accepted; any
                            // other shape is ignored with no message.
                            if (value != null && value.length == 2) {
                                String ssid = value[0];
                                String psw = value[1];
                                // An empty SSID is refused with a toast, but an empty password is
                                // accepted. A network typed here is not saved to the stored
                                // password map, unlike one picked from the list.
                                if (TextUtils.isEmpty(ssid)) {
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_ssid_should_not_null);
                                } else {
                                    PwModApWifi wifi = new PwModApWifi();
                                    wifi.setSsid(ssid);
                                    wifi.setPsw(psw);
                                    ApBindState.getInstance().setApWifi(wifi);
                                    // State 14 makes PresenterBindDevice push the start-bind
                                    // screen.
                                    ApBindState.getInstance().updateDeviceState(14);
                                }
                            }
                        }
                    })
                    .show(mFragmentActivity);
            }
        });

        vh.vRefreshWifi.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Each tap restarts the search from an empty list.
                refresh();
            }
        });
    }

    @Override
    public void onAfterInit() {
        // This uses mFragment, so the presenter only works when set up through init(Fragment). A
        // LifecycleRegistry replays missed events to a newly added observer, so refresh still runs
        // once even if the fragment is already past ON_CREATE.
        mFragment.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onCreate() {
                super.onCreate();
                refresh();
            }
        });
    }

    @Override
    public void onInitView() {
        // super fills vh first; everything below dereferences it.
        super.onInitView();
        AdapterWifiList adapterWifiList = new AdapterWifiList(mFragmentActivity, new ArrayList<>());
        RecycleViewHelper.setupRecycleView(mFragmentActivity, vh.vWifiList, adapterWifiList);
        vh.vWifiList.addItemDecoration(new DividerDecoration(mFragmentActivity));
        adapterWifiList.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PwModApWifi wifi = (PwModApWifi)adapterWifiList.getItem(position);
                String ssid = wifi.getSsid();
                // Saved passwords are kept per SSID. A missing map is treated as empty, so for an
                // SSID never saved before, matchPassword is null.
                StringMap wifiMap = AppPrefs.getWifiPassword(mFragmentActivity);
                if (wifiMap == null) {
                    wifiMap = new StringMap();
                }
                String matchPassword = wifiMap.get(ssid);
                DialogFragmentInputWifiPassword inputWifiPassword = DialogFragmentInputWifiPassword.getInstance();
                inputWifiPassword
                    .setTitle(String.format(mFragmentActivity.getString(R.string.str_please_enter_the_wifi_password), wifi.getSsid()))
                    .setContent(matchPassword)
                    .setOnClickListener(new StringCallback() {
                        @Override
                        public void onResult(String value) {
                            // The map is read again at submit time, so entries saved while the
                            // dialog was open are kept when this one is written back.
                            StringMap wifiMapNew = AppPrefs.getWifiPassword(mFragmentActivity);
                            if (wifiMapNew == null) {
                                wifiMapNew = new StringMap();
                            }
                            // A password of 40 or more characters is refused with a toast and
                            // nothing is stored; for example, length 39 passes and length 40 does
                            // not. An empty or null value passes and is saved as is.
                            if (!TextUtils.isEmpty(value) && value.length() >= 40) {
                                ToastUtil.showToast(mFragmentActivity, "WiFi密码超过40位");
                                return;
                            }

                            // The password is saved under the SSID before the network is handed
                            // on, so the next pick of the same SSID prefills it.
                            wifiMapNew.put(ssid, value);
                            AppPrefs.saveWifiPassword(mFragmentActivity, wifiMapNew);
                            wifi.setPsw(value);
                            ApBindState.getInstance().setApWifi(wifi);
                            ApBindState.getInstance().updateDeviceState(14);
                        }
                    })
                    .show(mFragmentActivity);
            }
        });
    }
}
