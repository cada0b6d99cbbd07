/*
 * Runs a LAN search against a camera over its access point on a dedicated HandlerThread, retrying
 * until a deadline. startMonitor stops any earlier run and posts message 0. That message resets
 * the SDK search, sends either Wi-Fi bind data (when a VmBind is given) or a get-device request,
 * registers result callbacks and starts the search. Socket and connection failures post message 0
 * again after one second, and a device answer or an unhandled command ends the search through the
 * callback. Passing the deadline or calling stopMonitor posts message 1, which stops everything.
 */
package app.bind.apstate;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.callback.IndexedResultCallback;
import app.device.DeviceIdProvider;
import app.lifecycle.RefreshableLiveData;
import lib.log.core.Logger;
import app.net.IpAddressFormatter;

import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.cb.OnLanSearchResult;
import com.pw.sdk.core.model.PwBindApDevice;
import com.pw.sdk.core.model.PwModApWifi;
import com.pw.sdk.core.param.bind.ParamBind;

import java.util.Locale;
import java.util.TimeZone;

public class ApNetStateMonitor {
    private static volatile ApNetStateMonitor instance;
    private ApNetStateMonitor(){}
    public static ApNetStateMonitor getInstance() {
        if (instance == null) {
            synchronized (ApNetStateMonitor.class) {
                if (instance == null) {
                    instance = new ApNetStateMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Search state: 2 while a round runs, 1 once a device answered, 0 after any stop.
     */
    public RefreshableLiveData<Integer> stateObservable = new RefreshableLiveData<>();

    private HandlerThread workerThread;
    private Handler handler;
    /**
     * Callback result codes are 0 with the device once it answers, 1 with null when the deadline
     * passes, and 2 with null on an unhandled command. timeout is in milliseconds and counts from
     * this call, not from each retry.
     */
    public void startMonitor(Context context, long timeout, IndexedResultCallback callback, VmBind viewModel) {
        HandlerThread previous = workerThread;
        stopMonitor();
        // The previous monitor stops the SDK's search on its own thread: that stop is let end
        // before this monitor starts a search, which it would end otherwise.
        if (previous != null && previous != Thread.currentThread()) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; the new monitor then starts without
                // waiting further for the old thread.
                Thread.currentThread().interrupt();
            }
        }
        // Fixed once per start: with a 60000 ms timeout started at time T, any message 0 handled
        // after T + 60000 ends the search instead of retrying.
        final long deadline = System.currentTimeMillis() + timeout;

        workerThread = new HandlerThread("apnet_state");
        workerThread.start();
        handler = new Handler(workerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // what 0: send the AP bind data and search again; what 1: stop searching
                switch (msg.what) {
                    case 0:
                        // Past the deadline no new round starts: message 1 stops the search and
                        // the caller gets result 1.
                        if (System.currentTimeMillis() > deadline) {
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                            if (callback != null) {
                                callback.onResult(1, null);
                            }
                        }
                        else {
                            stateObservable.setValue(2);
                            // Each round first stops and frees the previous search, so a retry
                            // always begins from a newly initialised one.
                            PwSdk.PwModuleBind.stopSearch();
                            PwSdk.PwModuleBind.releaseSearch();
                            PwSdk.PwModuleBind.initSearch(5);
                            DeviceIdProvider idProvider = new DeviceIdProvider(context);
                            String androidDeviceId = idProvider.getDeviceId();
                            PwBindApDevice device = null;
                            if (viewModel != null) {
                                PwModApWifi wifiInfo = viewModel.getApWifiInfo();
                                if (wifiInfo == null) {
                                    ((Logger) null).error("Unexpected:BIND_IPC_AP_TYPE3 wifiInfo==null");
                                    return false;
                                }

                                Locale locale = Locale.getDefault();
                                TimeZone timezone = TimeZone.getDefault();
                                WifiManager wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
                                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                                String addressToString = IpAddressFormatter.format(dhcpInfo.gateway);
                                // The BSSID bytes become lowercase hex joined by colons, without
                                // zero padding. Bytes 0x0A and 0xBC give "a:bc:", and the trailing
                                // colon is then cut to "a:bc". A null BSSID leaves an empty
                                // string.
                                byte[] bssid = wifiInfo.getBssid();
                                String bssidStr = "";
                                if (bssid != null) {
                                    for (byte itemB : bssid) {
                                        bssidStr += String.format("%x:", itemB);
                                    }
                                }
                                if (!bssidStr.isEmpty()) {
                                    bssidStr = bssidStr.substring(0, bssidStr.length() - 1);
                                }

                                device = viewModel.getApDeviceInfo();
                                // The time zone goes as getRawOffset in seconds, so UTC+8 gives
                                // 28800000 / 1000 = 28800, with daylight saving left out. device
                                // must be non-null here, since its MAC ID is read.
                                PwSdk.PwModuleBind.setApBindData(new ParamBind.BuilderIpcAp2(1,
                                        wifiInfo.getSsid(),
                                        wifiInfo.getPsw(),
                                        "",
                                        "",
                                        locale.getLanguage(),
                                        bssidStr,
                                        timezone.getRawOffset() / 1000,
                                        addressToString,
                                        device.getMacId()).build());
                            }
                            else {
                                // Without a view model the round only asks the device to identify
                                // itself, keyed by this phone's device ID.
                                PwSdk.PwModuleBind.setApBindData(new ParamBind.BuilderIpcApGetDevice2(androidDeviceId).build());
                            }
                            PwBindApDevice finalDevice = device;
                            // These callbacks read the handler field when they fire, so once
                            // stopMonitor has nulled it, failures stop scheduling retries.
                            PwSdk.PwModuleBind.setSearchCallback(new OnLanSearchResult() {
                                @Override
                                public void onConnectFailed() {
                                    super.onSocketCreateFailed();
                                    if (handler != null) {
                                        // A failed or dropped connection retries after one second
                                        // through message 0, which checks the deadline again
                                        // first.
                                        handler.sendEmptyMessageDelayed(0, 1000);
                                    }
                                }

                                @Override
                                public void onDisconnect() {
                                    super.onDisconnect();
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(0, 1000);
                                    }
                                }

                                @Override
                                public void onGetDeviceModel(PwBindApDevice device) {
                                    super.onGetDeviceModel(device);
                                    // Stopping and reporting run on a global executor rather than
                                    // the SDK's callback thread. The device passed on is the one
                                    // the SDK reported, not the view model's.
                                    ThreadExeUtil.execGlobal("OnGetDevModel", new Runnable() {
                                        @Override
                                        public void run() {
                                            PwSdk.PwModuleBind.stopSearch();
                                            PwSdk.PwModuleBind.releaseSearch();
                                            stateObservable.setValue(1);
                                            if (callback != null) {
                                                callback.onResult(0, device);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onSocketCreateFailed() {
                                    super.onSocketCreateFailed();
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(0, 1000);
                                    }
                                }

                                @Override
                                public void onUnhandleCmd() {
                                    super.onUnhandleCmd();
                                    // An unhandled command ends the search the same way, but with
                                    // state 0 and result 2.
                                    ThreadExeUtil.execGlobal("OnGetDevModel", new Runnable() {
                                        @Override
                                        public void run() {
                                            PwSdk.PwModuleBind.stopSearch();
                                            PwSdk.PwModuleBind.releaseSearch();
                                            stateObservable.setValue(0);
                                            if (callback != null) {
                                                callback.onResult(2, null);
                                            }
                                        }
                                    });
                                }
                            });
                            PwSdk.PwModuleBind.startSearch();

                            // Devices with bind version 0 also get an explicit bind request once
                            // the search is running; message 1 stops that request for the same
                            // devices.
                            if (viewModel != null && finalDevice != null && finalDevice.getBindVer() == 0) {
                                int result = PwSdk.PwModuleBind.requestBindDevice();
                                ((Logger) null).info("bind device ver=0,result=%d", result);
                            }
                        }
                        break;
                    case 1:
                        if (viewModel != null) {
                            PwBindApDevice device = viewModel.getApDeviceInfo();
                            if (null != device && device.getBindVer() == 0) {
                                PwSdk.PwModuleBind.stopBindDevice();
                                ((Logger) null).warn("stop bind device ver=0");
                            }
                        }

                        stateObservable.setValue(0);
                        PwSdk.PwModuleBind.stopSearch();
                        PwSdk.PwModuleBind.releaseSearch();
                        break;
                }
                return false;
            }
        });
        handler.sendEmptyMessage(0);
    }

    /**
     * Posts message 1 before quitting so the worker stops the SDK search first; quitSafely still
     * delivers messages already due but drops delayed retries. Nulling the fields keeps later SDK
     * callbacks from retrying.
     */
    public void stopMonitor() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.quitSafely();
        }
        workerThread = null;
        handler = null;
    }
}
