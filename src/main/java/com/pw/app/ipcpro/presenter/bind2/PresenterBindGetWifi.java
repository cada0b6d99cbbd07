/*
 * Searches the LAN through PwSdk for Wi-Fi networks, shows them in a list, and collects the
 * network and password the device should use. onAfterInit adds an observer whose onCreate calls
 * refresh. refresh shows a progress dialog, resets retryTime and calls searchWifi, which restarts
 * the SDK search on a background thread. Results pass through a prefix filter into VmBind, and
 * vm.liveDataApWifi feeds the adapter. An empty result or a failure triggers one more search
 * before the dialog closes. Choosing a listed network, or typing a name and password, stores the
 * choice with setApWifiInfo and posts bind event 14.
 */
package com.pw.app.ipcpro.presenter.bind2;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.callback.StringArrayCallback;
import app.callback.StringCallback;
import lib.app.core.common.flow.BindEvent;
import app.model.setting.StringMap;
import app.prefs.AppPrefs;
import app.audio.capture.ToastUtil;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;
import app.device.DeviceIdProvider;
import app.resources2.ResourceUtils;
import lib.log.core.Logger;

import com.pw.app.ipcpro.component.bind.AdapterWifiList;
import com.pw.app.ipcpro.component.common.DialogFragmentInputWifiNameAndPassword;
import com.pw.app.ipcpro.component.common.DialogFragmentInputWifiPassword;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindGetWifi;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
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

public class PresenterBindGetWifi extends PresenterAndroidBase {
    VhBindGetWifi vh ;
    VmBind vm;
    /**
     * Counts searches in the current refresh: 1 for the first and 2 for the retry. Every callback
     * stops retrying at 2, so one refresh runs at most two searches.
     */
    private int retryTime;

    @Override
    public void initData(Fragment fragment) {
        vm = new ViewModelProvider(mFragmentActivity).get(VmBind.class);
        // Starts from an empty list, dropping any networks the shared VmBind kept from an earlier
        // visit to this screen.
        vm.liveDataApWifi.setValue(new ArrayList<>());
        retryTime = 1;
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        // Each list posted replaces the whole adapter content. No item is merged.
        vm.liveDataApWifi.observe(owner, new NonNullObserver<List<PwModApWifi>>() {
            @Override
            public void onChangeWithCheck(List<PwModApWifi> pwModApWifis) {
                ((AdapterWifiList) vh.vWifiList.getAdapter()).replaceData(pwModApWifis);
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The try count goes up before leaving, as it does on the connect-fail screen.
                vm.addTryConnectionTimes();
                vm.workFlowBind.setValue(new BindEvent(10));
            }
        });
        vh.vChooseOtherWifi.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                DialogFragmentInputWifiNameAndPassword.getInstance()
                        .setTitle(mFragmentActivity.getString(R.string.str_please_input_wifi_and_pwd))
                        .setNameHint(mFragmentActivity.getString(R.string.str_wifi))
                        .setPasswordHint(mFragmentActivity.getString(R.string.str_password))
                        .setResultListener(new StringArrayCallback() {
                            @Override
                            public void onResult(String[] info) {
                                // The dialog's result counts only when it has exactly two entries,
                                // name then password. Anything else is ignored without a message.
                                if(info ==null || info.length!=2)
                                    return;

                                String ssid = info[0];
                                String pwd = info[1];

                                // Only the SSID is required here. An empty password is passed on
                                // as it is.
                                if(TextUtils.isEmpty(ssid)){
                                    ToastUtil.showToastById(mFragmentActivity,R.string.str_ssid_should_not_null);
                                    return;
                                }

                                // A new PwModApWifi is built, so a typed network does not have to
                                // appear in the scan results.
                                PwModApWifi wifi = new PwModApWifi();
                                wifi.setSsid(ssid);
                                wifi.setPsw(pwd);
                                vm.setApWifiInfo(wifi);
                                vm.workFlowBind.setValue(new BindEvent(14));

                            }
                        })
                        .show(mFragmentActivity);
            }
        });
        vh.vRefreshWifi.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
               refresh();
            }
        });
    }

    /**
     * Resetting retryTime here gives each refresh, from the observer or the refresh button, its
     * own one-retry budget.
     */
    private void refresh() {
        Logger.debug("start refresh wifi list");
        ProgressDialog.getInstance().show(mFragmentActivity);
        retryTime = 1;
        searchWifi();
    }

    @Override
    public void onAfterInit() {
    // The first search runs when the fragment's lifecycle reports creation.
    mFragment.getLifecycle().addObserver(new LifecycleEventObserverBase(){
            @Override
            public void onCreate() {
                super.onCreate();
                refresh();
            }

        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // The adapter starts empty and is filled only through the liveDataApWifi observer above.
        AdapterWifiList adapterWifiList = new AdapterWifiList(mFragmentActivity, new ArrayList<>());
        RecycleViewHelper.setupRecycleView(mFragmentActivity,vh.vWifiList, adapterWifiList);
        vh.vWifiList.addItemDecoration(new DividerDecoration(mFragmentActivity));
        adapterWifiList.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PwModApWifi pwModApWifi = (PwModApWifi) adapterWifiList.getItem(position);
                String ssid = pwModApWifi.getSsid ();
                // Saved passwords are a StringMap keyed by SSID. A missing map is replaced by an
                // empty one, and the value stored for this SSID fills the dialog in advance.
                StringMap wifiPasswordMap = AppPrefs.getWifiPassword(mFragmentActivity);
                if(wifiPasswordMap ==null)
                    wifiPasswordMap = new StringMap();
                String defPassword = wifiPasswordMap.get (ssid);
                DialogFragmentInputWifiPassword.getInstance()
                        .setTitle(String.format(mFragmentActivity.getString(R.string.str_please_enter_the_wifi_password), pwModApWifi.getSsid()))
                        .setContent(defPassword)
                        .setOnClickListener(new StringCallback() {
                            @Override
                            public void onResult(String password) {

                                // The map is read again inside the callback instead of reusing the
                                // copy read before the dialog opened.
                                StringMap wifiPasswordMap = AppPrefs.getWifiPassword(mFragmentActivity);
                                if (wifiPasswordMap == null)
                                    wifiPasswordMap = new StringMap();

                                if(!TextUtils.isEmpty(password)){
                                    // A non-empty password must be 5 to 64 characters long. For
                                    // example, "abcd" (4) shows the toast and nothing is saved or
                                    // posted. An empty password skips this check and is handled
                                    // below.
                                    if(password.length()>64|| password.length()<5){
                                        ToastUtil.showToast(mFragmentActivity, ResourceUtils.getString2(mFragmentActivity,R.string.str_wifi_passwd_must_be_right_length));
                                        return;
                                    }
                                }

                                // The password is saved and set on the network before the
                                // empty-password confirmation. Cancelling that dialog therefore
                                // leaves it stored, but no event is posted.
                                wifiPasswordMap.put(ssid, password);
                                AppPrefs.saveWifiPassword(mFragmentActivity, wifiPasswordMap);

                                pwModApWifi.setPsw(password);
                                vm.setApWifiInfo(pwModApWifi);

                                // An empty password posts event 14 only after the user confirms.
                                // Any other password posts it at once.
                                if(TextUtils.isEmpty(password)){
                                    ConfirmCancelDialog.getInstance()
                                            .setContentText(ResourceUtils.getString2(mFragmentActivity,R.string.strt_wifi_psw_null))
                                            .setOnConfirmEvent(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    vm.workFlowBind.setValue(new BindEvent(14));
                                                }
                                            })
                                            .show(mFragmentActivity);

                                }else {
                                    vm.workFlowBind.setValue(new BindEvent(14));
                                }

                            }
                        })
                        .show(mFragmentActivity);
            }
        });
    }



     /**
      * Pause in milliseconds before a retry. It sleeps the thread that runs the SDK callback.
      */
     private int threadSleepMS = 50;
    //失败后，多试一次
    private void searchWifi(){

        // The SDK search is set up and started off the main thread, inside the "RefreshAp" task.
        ThreadExeUtil.execGlobal("RefreshAp", new Runnable() {
            @Override
            public void run() {

                // Any earlier search is stopped and released before initSearch, so each refresh or
                // retry starts from fresh SDK state.
                stopSearch ();
                vm.clearWifiList();// 刷新前先清空旧数据

                PwSdk.PwModuleBind.initSearch(3);
                DeviceIdProvider deviceIdProvider = new DeviceIdProvider(mFragmentActivity);
                String ueid = deviceIdProvider.getDeviceId();
                // The device id from DeviceIdProvider is passed to the SDK as the search data.
                PwSdk.PwModuleBind.setSearchData(new ParamSearch(ueid));
                PwSdk.PwModuleBind.setSearchCallback(new OnLanSearchResult() {
                    @Override
                    public void onWifiSearchResult(PwModApWifi pwModApWifi ){

                        String ssid = pwModApWifi.getSsid();
                        // Results with no SSID are dropped.
                        if( ssid == null )
                            return;

                        String[] support_ap_prefix = ResourceUtils.getStringArray2( mFragmentActivity, R.array.support_ap_prefix);
                        // Networks whose SSID starts with any AP prefix, the same list shown on
                        // the connect-fail screen, are skipped. With prefix "A_", "A_1234" is
                        // dropped and "Home" is kept.
                        for (int i = 0; i < support_ap_prefix.length; i++) {
                            if( ssid.startsWith( support_ap_prefix[i] ) )
                                return;
                        }

                        vm.addWifiInfo( pwModApWifi);
                    }

                    @Override
                    public void onSuc() {

                        // An empty list on the first success sets retryTime to 2, waits 50 ms and
                        // searches again. An empty second success falls through: the dialog closes
                        // and sortAndPost runs on whatever the list holds.
                        if((vm.getWifiList() ==null ||vm.getWifiList ().size ()==0)&&retryTime<2){
                            retryTime++;
                            threadSleep(threadSleepMS);
                            searchWifi();
                            return;
                        }

                        ProgressDialog.getInstance().close();
                        Log.d("searchWifi", "searchWifi:onSuc:retryTime " + retryTime);

                        vm.sortAndPost();
                    }

                    /**
                     * 连接失败的回调
                     */
                    @Override
                    public void onConnectFailed() {
                        // A connect failure on the first search retries once. On the second it
                        // closes the dialog and shows a toast.
                        if (retryTime >= 2){
                            ProgressDialog.getInstance().close();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_not_connect_correct_ap);
                        }else {
                            retryTime++;
                            threadSleep(threadSleepMS);
                            searchWifi();
                        }
                    }

                    @Override
                    public void onSocketCreateFailed() {
                        // The same one-retry rule applies when the socket cannot be created, after
                        // the superclass handler runs.
                        super.onSocketCreateFailed();
                        if (retryTime >= 2){
                            ProgressDialog.getInstance().close();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_sentence_not_connect_correct_ap);
                        }else {
                            retryTime++;
                            threadSleep(threadSleepMS);
                            searchWifi();
                        }
                    }
                });

                // The callback is installed before the search starts, so results from this search
                // reach it.
                PwSdk.PwModuleBind.startSearch();

            }
        });

    }

    /**
     * The search is stopped first and then released.
     */
    private void stopSearch() {
        PwSdk.PwModuleBind.stopSearch ();
        PwSdk.PwModuleBind.releaseSearch ();
    }

    /**
     * An interrupt only cuts the pause short. The caller still goes on to the retry.
     */
    private void threadSleep(long threadSleepMS) {
        try {
            Thread.sleep(threadSleepMS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
