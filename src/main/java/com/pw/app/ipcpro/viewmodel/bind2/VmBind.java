/*
 * Keeps the state of a device-binding flow in one ViewModel: the bind type, QR data, wired and
 * access-point device details, the chosen Wi-Fi, a retry counter and the scanned Wi-Fi list. Plain
 * fields change through setters, while observers watch liveDataManualState, which a CountDownTimer
 * drives, and liveDataApWifi, which addWifiInfo fills and sortAndPost publishes.
 */
package com.pw.app.ipcpro.viewmodel.bind2;

import android.app.Application;
import android.os.CountDownTimer;

import androidx.lifecycle.AndroidViewModel;

import app.lifecycle.RefreshableLiveData;

import lib.app.core.common.flow.BindEvent;

import com.pw.sdk.core.model.PwBindApDevice;
import com.pw.sdk.core.model.PwModApWifi;
import com.pw.sdk.core.model.PwModQrInfo;
import com.pw.sdk.core.model.PwSearchedDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VmBind extends AndroidViewModel {

    public final static int STATE_BIND_TYPE_QR = 0;
    public final static int STATE_BIND_TYPE_MANUAL = 1;
    public final static int STATE_BIND_TYPE_UNDEFINE = -1;


    /**
     * liveDataManualState mixes these states with the countdown. -1 and 0 are the states, a
     * positive value is the seconds left, and null means not yet set. A countdown reaching 0
     * therefore reads as STATE_MANUAL_ENABLE.
     */
    public final static int STATE_MANUAL_CONFIRM = -1;
    public final static int STATE_MANUAL_ENABLE = 0;


    public RefreshableLiveData<BindEvent> workFlowBind = new RefreshableLiveData<>();

    public RefreshableLiveData<Integer> liveDataManualState = new RefreshableLiveData<>();

    private boolean manualChooseAp;


    PwSearchedDevice wireDeviceInfo;
    private PwModQrInfo qrInfo;
    private PwBindApDevice apDeviceInfo;
    private PwModApWifi apWifiInfo;
    /**
     * Starts at 0, which equals STATE_BIND_TYPE_QR, so isApAuto returns true until setBindType or
     * clearBindType runs.
     */
    private int bindType;

    /**
     * Holds no list until clearWifiList sets an empty one, and addWifiInfo and sortAndPost rely on
     * that list.
     */
    public RefreshableLiveData<List<PwModApWifi>> liveDataApWifi = new RefreshableLiveData<>();


    public CountDownTimer manualTimer;

    private int tryConnectionTimes;

    public VmBind(Application application){
        super(application);
        workFlowBind.setValue(new BindEvent(30));
    }

    public boolean isManualChooseAp() {
        return manualChooseAp;
    }

    public void setManualChooseAp(boolean manualChooseAp) {
        this.manualChooseAp = manualChooseAp;
    }

    /**
     * Does nothing when no timer exists. Otherwise it sets STATE_MANUAL_ENABLE before cancelling,
     * so a countdown that is cut short leaves the manual action enabled.
     */
    public void stopManualTimer() {
        if (manualTimer != null) {
            setManualEnable();
            manualTimer.cancel();
            manualTimer = null;
        }
    }

    public void tryStartManualTimer(long delay) {
        // Cancels any earlier timer first, so two countdowns never write liveDataManualState at
        // once.
        stopManualTimer();
        // A delay of 0 means 15,000 ms. Ticks come every 500 ms, so each second is usually posted
        // twice.
        manualTimer = new CountDownTimer(delay == 0 ? 15 * 1000 : delay, 500) {
            boolean isGotZero = false;
            @Override
            public void onTick(long p1) {
                // Integer division truncates: 14,600 ms gives 14 and 900 ms gives 0.
                int val = (int) (p1 / 1000);
                // Once a 0 has been posted, later ticks post nothing, so the state stays at 0.
                if (!isGotZero) {
                    setManualCountDown(val);
                }
                if (val == 0) {
                    isGotZero = true;
                }
            }

            @Override
            public void onFinish() {
            }
        };
        manualTimer.start();
    }

    public boolean isApAuto(){
        return bindType == STATE_BIND_TYPE_QR;
    }

    public boolean isApManual(){
        return bindType == STATE_BIND_TYPE_MANUAL;
    }


    public int getBindType() {

        return bindType;
    }

    public PwModQrInfo getQrInfo() {
        return qrInfo;
    }

    public boolean haveQr(){
        return qrInfo != null;
    }

    public void clearManualState() {
        liveDataManualState.setValue(null);
    }

    public void setManualConfirmState() {
        liveDataManualState.setValue(STATE_MANUAL_CONFIRM);
    }

    public void setManualEnable() {
        liveDataManualState.setValue(STATE_MANUAL_ENABLE);
    }

    public void setManualCountDown(int time) {
        liveDataManualState.setValue(time);
    }

    public boolean isManualInit() {
        return liveDataManualState.getValue() == null;
    }

    public void clearBindType(){
        this.bindType = STATE_BIND_TYPE_UNDEFINE;
    }


    public void clearQr(){
        qrInfo = null;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setQrInfo(PwModQrInfo qrInfo) {
        this.qrInfo = qrInfo;
    }

    public void setWireDeviceInfo(PwSearchedDevice wireDeviceInfo) {
        this.wireDeviceInfo = wireDeviceInfo;
    }

    public PwSearchedDevice getWireDeviceInfo() {
        return wireDeviceInfo;
    }

    public PwBindApDevice getApDeviceInfo() {
        return apDeviceInfo;
    }

    public PwModApWifi getApWifiInfo() {
        return apWifiInfo;
    }

    /**
     * Returns the live list itself; changing it does not notify observers.
     */
    public List<PwModApWifi> getWifiList(){
        return liveDataApWifi.getValue();
    }

    public void clearWifiList(){
        liveDataApWifi.setValue(new ArrayList<PwModApWifi>());
    }

    public void setApDeviceInfo(PwBindApDevice apDeviceInfo) {
        this.apDeviceInfo = apDeviceInfo;
    }

    public void setApWifiInfo(PwModApWifi apWifiInfo) {
        this.apWifiInfo = apWifiInfo;
    }

    public void addWifiInfo(PwModApWifi apWifiInfo){
        // Adds in place without notifying observers; sortAndPost publishes the result.
        liveDataApWifi.getValue().add(apWifiInfo);

    }

    public int getTryConnectionTimes() {
        return tryConnectionTimes;
    }

    public void addTryConnectionTimes() {
        this.tryConnectionTimes ++;
    }
    public void initTryConnectionTimes() {
        this.tryConnectionTimes = 0;

    }

    public void sortAndPost(){

        List<PwModApWifi> list = liveDataApWifi.getValue();
        if(list == null)
            return;

        // Strongest signal first
        Collections.sort(list, new Comparator<PwModApWifi>() {
            @Override
            public int compare(PwModApWifi o1, PwModApWifi o2) {
                // Reversed subtraction sorts in descending order. For rssi -40 against -70 it
                // gives -30, so -40 comes first.
                return o2.getRssi() - o1.getRssi();
            }
        });

        liveDataApWifi.refresh();
    }

    @Override
    protected void onCleared() {

    }
}
