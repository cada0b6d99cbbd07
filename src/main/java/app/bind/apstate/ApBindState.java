/*
 * Holds the shared state of the AP bind flow in one process-wide instance. It keeps the current
 * bind step as a BindEvent observable, the list of Wi-Fi networks found, and the chosen bind type,
 * AP device, device model, QR info and Wi-Fi. initDeviceModel seeds both observables and has to
 * run before addWifi, which appends to the list in place. clearWifiList and sortWifiBySignal
 * replace or reorder that list.
 */
package app.bind.apstate;

import android.content.Context;

import lib.app.core.common.flow.BindEvent;
import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.core.model.PwBindApDevice;
import com.pw.sdk.core.model.PwModApWifi;
import com.pw.sdk.core.model.PwModQrInfo;
import com.melmero.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApBindState {
    private static volatile ApBindState instance;

    private ApBindState(){}

    /**
     * Drops the instance so the next getInstance builds a fresh one with new, empty observables;
     * observers attached to the old observables are not carried over.
     */
    public static void releaseInstance() {
        if (instance != null) {
            synchronized (ApBindState.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    public static ApBindState getInstance() {
        if (instance == null) {
            synchronized (ApBindState.class) {
                if (instance == null) {
                    instance = new ApBindState();
                }
            }
        }
        return instance;
    }

    public RefreshableLiveData<BindEvent> deviceObservable = new RefreshableLiveData<>();
    public RefreshableLiveData<List<PwModApWifi>> wifiListObservable = new RefreshableLiveData<>();

    /**
     * Appends without replacing or refreshing the list, so observers are not told. The list must
     * already be set by initDeviceModel or clearWifiList, since getValue is null before that.
     */
    public void addWifi(PwModApWifi wifi) {
        wifiListObservable.getValue().add(wifi);
    }

    public void updateDeviceState(int state) {
        // With no event set, nothing changes.
        BindEvent model = deviceObservable.getValue();
        if (model == null) {
            return;
        }
        // The state becomes the type of a new event that replaces the current one, so observers
        // move the flow to that step.
        deviceObservable.setValue(new BindEvent(state));
    }

    public void clearWifiList() {
        wifiListObservable.setValue(new ArrayList<>());
    }

    public int getBindType() {
        return bindType;
    }

    public PwBindApDevice getApDevice() {
        return apDevice;
    }

    public int getDeviceModel() {
        return deviceModel;
    }

    public PwModQrInfo getQrInfo() {
        return qrInfo;
    }

    public PwModApWifi getApWifi() {
        return apWifi;
    }

    /**
     * Picks the first bind step from the supported-model resource. With more than one model the
     * flow gets event 20; otherwise the single model is stored and the flow gets event 10. Either
     * way the Wi-Fi list is reset to empty.
     */
    public void initDeviceModel(Context context) {
        int[] deviceModels = context.getResources().getIntArray(R.array.support_device_model);
        if (deviceModels != null) {
            if (deviceModels.length > 1) {
                deviceObservable.setValue(new BindEvent(20));
            }
            else {
                setDeviceModel(deviceModels[0]);
                deviceObservable.setValue(new BindEvent(10));
            }
        }
        wifiListObservable.setValue(new ArrayList<>());
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setApDevice(PwBindApDevice apDevice) {
        this.apDevice = apDevice;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setQrInfo(PwModQrInfo qrInfo) {
        this.qrInfo = qrInfo;
    }

    public void setApWifi(PwModApWifi apWifi) {
        this.apWifi = apWifi;
    }

    public void sortWifiBySignal() {
        List<PwModApWifi> wifiList = wifiListObservable.getValue();
        if (wifiList == null) {
            return;
        }
        // Strongest signal first: for RSSI -40 and -70, compare(-40, -70) returns -70 - (-40) =
        // -30, so -40 sorts ahead.
        Collections.sort(wifiList, new Comparator<PwModApWifi>() {
            @Override
            public int compare(PwModApWifi o1, PwModApWifi o2) {
                return o2.getRssi() - o1.getRssi();
            }
        });
        // The list was reordered in place rather than replaced, so refresh is what signals the
        // change.
        wifiListObservable.refresh();
    }

    public int bindType;
    private PwBindApDevice apDevice;
    public int deviceModel;
    private PwModQrInfo qrInfo;
    private PwModApWifi apWifi;
}
