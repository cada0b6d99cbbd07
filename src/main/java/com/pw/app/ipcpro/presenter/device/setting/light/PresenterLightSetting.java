/*
 * Drives a settings screen that chooses how the LED of the device on the LedStateCache channel
 * behaves: off, always on with a brightness, auto, alarm with a light duration, or timer with a
 * start and end time. onInitView builds the mode rows and caches their views by generated id,
 * initViewEvent attaches taps, seek bars and time pickers to them, and initDataEvent redraws the
 * checkmarks whenever the channel runner's statusCallbacks changes. Most handlers edit the
 * PwModLedState held inside that statusCallbacks value, send it with
 * PwSdk.PwModuleDevice.setLedState, and call refresh so the observer repaints from the same
 * object. Mode 0 means off when brightness is 0 or less and on otherwise, 1 auto, 2 alarm and 3
 * timer.
 */
package com.pw.app.ipcpro.presenter.device.setting.light;

import android.view.View;
import android.widget.SeekBar;

import androidx.lifecycle.LifecycleOwner;

import app.ui.dialog.ProgressDialog;
import app.device.cache.LedStateCache;
import app.device.cache.DeviceManager;
import app.prefs.AppPrefs;
import app.cache.client.ClientInfoCache;
import app.audio.capture.ToastUtil;
import app.callback.IntArrayCallback;
import app.task.TaskWaitUtil;
import app.task2.TaskRunnerPool;
import app.list.adapter.ViewListBuilder;
import app.model.item.CellConfig;
import app.resources2.ResourceUtils;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;
import app.callback.ResponseResult;

import com.pw.app.ipcpro.component.common.DialogTimePicker;
import com.pw.app.ipcpro.component.common.adapter.AdapterDynamicItem;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingContentSeek;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitle;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitleSeek;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitleSelectTime;
import com.pw.app.ipcpro.viewholder.VhLightSetting;
import com.pw.app.ipcpro.viewmodel.device.setting.light.VmLightSetting;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModLedState;
import com.pw.sdk.core.param.response.ResponseObject;
import com.melmero.R;

import java.util.HashMap;
import java.util.Map;

public class PresenterLightSetting extends PresenterAndroidBase {
    VhLightSetting vh;
    VmLightSetting vm;

    /**
     * Keys that setMode dispatches on; they are compared with equals and are used only inside this
     * class.
     */
    private final String ID_OFF="id_off";
    private final String ID_ON="id_on";
    private final String ID_AUTO="id_auto";
    private final String ID_PIR="id_pir";
    private final String ID_PLAN ="id_plan";

    /**
     * Holds the generated ids and the views of the mode rows; its map is empty until onInitView
     * calls build, so every lookup before then returns null.
     */
    VH vhDynamic=new VH();


    /**
     * Marks the row that matches the state's mode and brightness with a checkmark and fills in
     * that row's extra controls. It only turns things on, so callers clear the rows first, as the
     * observer does with unSelectAll. Rows whose view was not built, such as the auto row on
     * LampGW devices, are skipped by the null checks.
     */
    private void select(PwModLedState mode){
        int deviceId= LedStateCache.getInstance().getChannel();
        PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);
        int ledMode= mode.getmMode();
        int ledBright= mode.getmBright();

        // Mode 0 is split by brightness: 0 or below is off and above 0 is always on, so mode 0
        // with bright 60 falls into the next branch.
        if(0==ledMode&&0>=ledBright){
            //select off
            View vOff= vhDynamic.getView(vhDynamic.idItemOff);
            if(vOff!=null){
                VhItemAppSettingSubtitle vhItemOff=new VhItemAppSettingSubtitle(vOff);
                vhItemOff.vIcon.setVisibility(View.VISIBLE);
                vhItemOff.vIcon.setImageResource(R.drawable.vector_check_mark);
            }
        }else if(0==ledMode&&0<ledBright){
            //select always on
            View vOn= vhDynamic.getView(vhDynamic.idItemOn);
            if(vOn!=null){
                VhItemAppSettingContentSeek vhItemOn=new VhItemAppSettingContentSeek(vOn);
                vhItemOn.vIcon.setVisibility(View.VISIBLE);
                vhItemOn.vIcon.setImageResource(R.drawable.vector_check_mark);
                // The brightness slider and its number are shown only for devices that support
                // lamp adjustment; otherwise the extra area is removed from the layout.
                if(device.isSupportLampAdjust()) {
                    vhItemOn.vExtra.setVisibility(View.VISIBLE);
                    vhItemOn.vSeekContent.setText(ledBright + "");
                    vhItemOn.vSeekBar.setProgress(ledBright);
                }else
                    vhItemOn.vExtra.setVisibility(View.GONE);
            }
        }else if(1==ledMode){
            //select auto
            View vAuto= vhDynamic.getView(vhDynamic.idItemAuto);
            if(vAuto!=null){
                VhItemAppSettingSubtitle vhItemAuto=new VhItemAppSettingSubtitle(vAuto);
                vhItemAuto.vIcon.setVisibility(View.VISIBLE);
                vhItemAuto.vIcon.setImageResource(R.drawable.vector_check_mark);
            }
        }else if(2==ledMode){
            //select pir
            int timeSec=mode.getmLightDuraSec();
            View vAlarm= vhDynamic.getView(vhDynamic.idItemAlarm);
            if(vAlarm!=null){
                VhItemAppSettingSubtitleSeek vhItemAlarm=new VhItemAppSettingSubtitleSeek(vAlarm);
                vhItemAlarm.vIcon.setVisibility(View.VISIBLE);
                vhItemAlarm.vIcon.setImageResource(R.drawable.vector_check_mark);

                vhItemAlarm.vExtra.setVisibility(View.VISIBLE);
                vhItemAlarm.vSeekTime.setText(timeSec + "");
                // duration 30..600 s maps to progress 0..100
                vhItemAlarm.vSeekBar.setProgress((int) (((float)timeSec - 30) / 570 * 100));
            }
        }else if(3==ledMode){
            //select timer
            View vTime= vhDynamic.getView(vhDynamic.idItemTime);
            if(vTime!=null){
                VhItemAppSettingSubtitleSelectTime vhItemTime=new VhItemAppSettingSubtitleSelectTime(vTime);
                vhItemTime.vIcon.setVisibility(View.VISIBLE);
                vhItemTime.vIcon.setImageResource(R.drawable.vector_check_mark);

                vhItemTime.vExtra.setVisibility(View.VISIBLE);
                // Hours and minutes are zero-padded to two digits, so hour 7 and minute 5 show as
                // 07:05.
                String strStartTime=String.format("%02d:%02d",mode.getmHourStart(),mode.getmMinStart());
                String strEndTime=String.format("%02d:%02d",mode.getmHourEnd(),mode.getmMinEnd());
                vhItemTime.vStartTime.setText(strStartTime);
                vhItemTime.vEndTime.setText(strEndTime);
            }

        }
    }
    /**
     * Ensures a mode about to be sent has a nonzero brightness. A 0 is replaced by the brightness
     * last saved in AppPrefs for this user and device, or by 100 when that saved value is 0; for
     * example, bright 0 with a saved 40 becomes 40. A nonzero value is written back unchanged.
     */
    private void setLedWBright(PwModLedState mode,int deviceId){
        int mode_bright=mode.getmBright();
        if(0==mode_bright){
            PwModClientInfo clientInfo= ClientInfoCache.getInstance().clientInfoHolder.getValue();
            int bright=AppPrefs.getPlayFunctionBrightState(mFragmentActivity,clientInfo.getUserId(),deviceId);
            if(0!=bright){
                mode.setmBright(bright);
            }else {
                mode.setmBright(100);
            }

        }else {
            mode.setmBright(mode_bright);
        }
    }
    /**
     * Applies the mode named by ID to the cached PwModLedState, sends it and waits for
     * setLedState's boolean result on the calling thread, then refreshes statusCallbacks so the
     * observer redraws, and shows a success or failure toast. With onlyCompare true, OFF and ON do
     * nothing at all, while AUTO, PIR and PLAN are sent only when the device is not already in
     * that mode. With false every branch sends.
     */
    private void setMode(String ID,boolean onlyCompare){
        int deviceId= LedStateCache.getInstance().getChannel();
        PwModLedState mode= null;
        // The state is taken from the last statusCallbacks value. Before any response has arrived,
        // a link in this chain is null; the exception is caught and the method returns without
        // sending.
        try {
            mode = (PwModLedState) TaskRunnerPool.getRunner(deviceId).statusCallbacks.getValue().getData().getResponseObject0();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(null==mode){
            return;
        }
        // Kept so that a failed send can put the old mode number back before refreshing.
        int lastmode=mode.getmMode();

        if (ID_OFF.equals(ID)){
            if(!onlyCompare){
                // Off is sent as mode 0 with brightness 0, which is the pair that select reads as
                // off.
                mode.setmMode(0);
                mode.setmBright(0);
                if(PwSdk.PwModuleDevice.setLedState(deviceId,mode)) {

                    // refresh makes the observer run unSelectAll and then select on this same
                    // mutated object.
                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();

                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                }else {
                    mode.setmMode(lastmode);
                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();

                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }
            }
        }else if (ID_ON.equals(ID)){
            if(!onlyCompare) {
                mode.setmMode(0);
                // A brightness of 0 or below, or of 100 or above, is replaced by the saved
                // brightness, or by 100 when none is saved. For example, bright 100 with a saved
                // 40 is sent as 40, while bright 70 is sent unchanged.
                if(mode.getmBright()<=0||mode.getmBright()>=100){
                    PwModClientInfo clientInfo= ClientInfoCache.getInstance().clientInfoHolder.getValue();
                    int bright1=AppPrefs.getPlayFunctionBrightState(mFragmentActivity,clientInfo.getUserId(),deviceId);
                    if(0!=bright1){
                        mode.setmBright(bright1);
                    }else {
                        mode.setmBright(100);
                    }
                }
                if(PwSdk.PwModuleDevice.setLedState(deviceId,mode)) {

                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();

                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                }else {
                    mode.setmMode(lastmode);
                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();

                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }
            }
        }else if (ID_AUTO.equals(ID)){
            // Skipped only for a compare-only tap while the device is already in mode 1.
            // setLedWBright then gives the mode a nonzero brightness before it is sent.
            if(!(1==lastmode&&onlyCompare)) {
                mode.setmMode(1);
                setLedWBright(mode,deviceId);
                if(PwSdk.PwModuleDevice.setLedState(deviceId,mode)) {
                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                }else {
                    mode.setmMode(lastmode);
                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();

                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }
            }
        }else if (ID_PIR.equals(ID)){
            // Same rule for alarm mode 2: an alarm duration edit passes false and is always sent,
            // while a title tap in alarm mode sends nothing.
            if(!(2==lastmode&&onlyCompare)) {
                mode.setmMode(2);
                setLedWBright(mode,deviceId);
                if(PwSdk.PwModuleDevice.setLedState(deviceId,mode)) {
                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                }else {
                    mode.setmMode(lastmode);
                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();

                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }
            }
        }else if (ID_PLAN.equals(ID)){
            // Same rule for timer mode 3: time picker results pass false and are always sent,
            // while a tap on the area in timer mode sends nothing.
            if(!(3==lastmode&&onlyCompare)) {
                mode.setmMode(3);
                setLedWBright(mode,deviceId);
                if(PwSdk.PwModuleDevice.setLedState(deviceId,mode)) {
                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                }else {
                    mode.setmMode(lastmode);
                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();

                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }
            }
        }
    }

    /**
     * Hides every row's checkmark and collapses the extra controls of the on, alarm and timer
     * rows, so that select can then mark just one row. Checkmarks use INVISIBLE, which keeps their
     * space in the row, while extras use GONE.
     */
    private void unSelectAll(){
        //off
        View vOff= vhDynamic.getView(vhDynamic.idItemOff);
        if(vOff!=null){
            VhItemAppSettingSubtitle vhItemOff=new VhItemAppSettingSubtitle(vOff);
            vhItemOff.vIcon.setVisibility(View.INVISIBLE);
        }
        //on
        View vOn= vhDynamic.getView(vhDynamic.idItemOn);
        if(vOn!=null){
            VhItemAppSettingContentSeek vhItemOn=new VhItemAppSettingContentSeek(vOn);
            vhItemOn.vIcon.setVisibility(View.INVISIBLE);
            vhItemOn.vExtra.setVisibility(View.GONE);
        }
        //auto
        View vAuto= vhDynamic.getView(vhDynamic.idItemAuto);
        if(vAuto!=null){
            VhItemAppSettingSubtitle vhItemAuto=new VhItemAppSettingSubtitle(vAuto);
            vhItemAuto.vIcon.setVisibility(View.INVISIBLE);
        }
        //alarm
        View vAuto2= vhDynamic.getView(vhDynamic.idItemAlarm);
        if(vAuto2!=null){
            VhItemAppSettingSubtitleSeek vhItemAlarm=new VhItemAppSettingSubtitleSeek(vAuto2);
            vhItemAlarm.vIcon.setVisibility(View.INVISIBLE);
            vhItemAlarm.vExtra.setVisibility(View.GONE);
        }
        //timer
        View vTime=vhDynamic.getView(vhDynamic.idItemTime);
        if(vTime!=null){
            VhItemAppSettingSubtitleSelectTime vhItemTime=new VhItemAppSettingSubtitleSelectTime(vTime);
            vhItemTime.vIcon.setVisibility(View.INVISIBLE);
            vhItemTime.vExtra.setVisibility(View.GONE);
        }
    }
    @Override
    public void initData(androidx.fragment.app.FragmentActivity fragmentManager) {
        super.initData(fragmentManager);
    }

    /**
     * Subscribes to the status runner of the current channel for as long as lifecycleOwner lives.
     * Each new value clears all rows first, so a null or unsuccessful response leaves no mode
     * checked, and a successful one marks the mode it carries.
     */
    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {
        int deviceId= LedStateCache.getInstance().getChannel();

        TaskRunnerPool.getRunner(deviceId).statusCallbacks.observe(lifecycleOwner, new NonNullObserver<ResponseResult<ResponseObject>>() {
            @Override
            public void onChangeWithCheck(ResponseResult<ResponseObject> resource) {
                unSelectAll();

                ResponseObject responseObject=resource.getData();
               if(responseObject==null||!responseObject.isSuc())
                   return;

                PwModLedState ledState=(PwModLedState)responseObject.getResponseObject0();
                select(ledState);
            }
        });
    }


    /**
     * Wires the row controls through vhDynamic, so it depends on onInitView having rendered and
     * built the rows; a row whose view is null gets no listeners. deviceId is read once here and
     * used by the listeners below, except the brightness worker, which reads the channel again.
     */
    @Override
    public void initViewEvent() {
        int deviceId= LedStateCache.getInstance().getChannel();

        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                mFragmentActivity.finish();
            }
        });

        // Off and on taps pass onlyCompare false, because with true setMode ignores these two IDs.
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemOff,new ThrottleClickListener(){
            @Override
            public void onThrottleClick(View view) {
                setMode(ID_OFF,false);

            }
        });
        //on
        View vOn= vhDynamic.getView(vhDynamic.idItemOn);
        if(vOn!=null){
            VhItemAppSettingContentSeek vhItemOn=new VhItemAppSettingContentSeek(vOn);
            vhItemOn.vLayoutContent.setOnClickListener(new ThrottleClickListener(){
                @Override
                public void onThrottleClick(View view) {
                    setMode(ID_ON,false);
                }
            });
            // While the user drags, the brightness slider only updates its number; the value is
            // sent once, when the finger lifts.
            vhItemOn.vSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(fromUser) {
                        PwModLedState ledState=null;
                        try {
                            ledState = (PwModLedState) TaskRunnerPool.getRunner(deviceId).statusCallbacks.getValue().getData().getResponseObject0();
                            // Without a cached state there is nothing to edit, so the number is
                            // left unchanged.
                            if(ledState==null)
                                return;
                            vhItemOn.vSeekContent.setText(progress + "");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PwModLedState ledState=null;
                    try {
                        ledState = (PwModLedState) TaskRunnerPool.getRunner(deviceId).statusCallbacks.getValue().getData().getResponseObject0();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(ledState==null)
                        return;
                    // The progress is read on the main thread before the worker starts. The dialog
                    // shown here is closed at the end of the worker on both outcomes.
                    final int progress = seekBar.getProgress();
                    ProgressDialog.getInstance().show(mFragmentActivity);
                    final PwModLedState finalLedState = ledState;
                    ThreadExeUtil.execGlobal("SetLightW", new Runnable() {
                        @Override
                        public void run() {
                            // A clone is edited, so the cached state keeps its old brightness
                            // until the device accepts the new one.
                            PwModLedState mode = (PwModLedState) finalLedState.clone();
                            mode.setmBright(progress);


                            int deviceId = LedStateCache.getInstance().getChannel();

                            if (PwSdk.PwModuleDevice.setLedState(deviceId, mode)) {
                                try {
                                    // On success the clone replaces the cached object, the
                                    // observer is refreshed, and the brightness is saved per user
                                    // and device. setLedWBright and the on branch of setMode later
                                    // read that saved value.
                                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.getValue().getData().setResponseObject0(mode);
                                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();
                                    PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
                                    AppPrefs.savePlayFunctionBrightState(mFragmentActivity,clientInfo.getUserId(),deviceId,progress);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                            } else {
                                try {
                                    // On failure the original object is put back and refreshed, so
                                    // the observer redraws from the old brightness.
                                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.getValue().getData().setResponseObject0(finalLedState);
                                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                            }
                            ProgressDialog.getInstance().close();
                        }
                    });

                }
            });
        }

        // Auto, the alarm title and the timer area pass onlyCompare true, so tapping the mode
        // already in effect sends nothing.
        vhDynamic.setViewOnClickEvent(vhDynamic.idItemAuto,new ThrottleClickListener(){
            @Override
            public void onThrottleClick(View view) {
                setMode(ID_AUTO,true);
            }
        });
        View vAuto2= vhDynamic.getView(vhDynamic.idItemAlarm);
        if(vAuto2!=null){
            VhItemAppSettingSubtitleSeek vhItemAlarm=new VhItemAppSettingSubtitleSeek(vAuto2);
            vhItemAlarm.vTitle.setOnClickListener(new ThrottleClickListener(){
                @Override
                public void onThrottleClick(View view) {
                    setMode(ID_PIR,true);
                }
            });
            // While the alarm duration slider is dragged, the duration is written straight into
            // the cached state and refreshed so the label follows. When the finger lifts, the
            // value is sent through setMode.
            vhItemAlarm.vSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(fromUser) {
                        PwModLedState ledState = null;
                        try {
                            ledState = (PwModLedState) TaskRunnerPool.getRunner(deviceId).statusCallbacks.getValue().getData().getResponseObject0();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (ledState == null)
                            return;
                        // Inverse of the mapping in select: progress 50 gives 50 / 100 * 570 + 30
                        // = 315 s, 0 gives 30 s and 100 gives 600 s.
                        int mPirDelaySec = (int) ((float) progress / 100.0f * 570 + 30);
                        ledState.setmLightDuraSec(mPirDelaySec);
                        TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PwModLedState ledState=null;
                    try {
                        ledState = (PwModLedState) TaskRunnerPool.getRunner(deviceId).statusCallbacks.getValue().getData().getResponseObject0();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (ledState == null)
                        return;
                    int mPirDelaySec = (int) ((float) seekBar.getProgress() / 100.0f * 570 + 30);
                    ledState.setmLightDuraSec(mPirDelaySec);
                    TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();
                    // Passing false sends mode 2 with the new duration even when the device is
                    // already in alarm mode.
                    setMode(ID_PIR,false);
                }
            });
        }

        View vTime=vhDynamic.getView(vhDynamic.idItemTime);
        if(vTime!=null){
            VhItemAppSettingSubtitleSelectTime vhItemTime=new VhItemAppSettingSubtitleSelectTime(vTime);
            vhItemTime.vClickArea.setOnClickListener(new ThrottleClickListener(){
                @Override
                public void onThrottleClick(View view) {
                    setMode(ID_PLAN,true);
                }
            });
            // Start and end times open a picker preset to the current value. The result is written
            // into the cached state and sent at once as timer mode.
            vhItemTime.vStartTime.setOnClickListener(new ThrottleClickListener(){

                @Override
                public void onThrottleClick(View view) {
                    PwModLedState ledState=null;
                    try {
                        ledState = (PwModLedState) TaskRunnerPool.getRunner(deviceId).statusCallbacks.getValue().getData().getResponseObject0();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (ledState == null)
                        return;
                    final PwModLedState finalLedState = ledState;
                    DialogTimePicker.newInstance().setTime(ledState.getmHourStart(),ledState.getmMinStart()).setOnResult(new IntArrayCallback() {
                        @Override
                        public void onResult(int[] integers) {
                            // integers[0] is taken as the hour and integers[1] as the minute, the
                            // same order that was passed to setTime.
                            finalLedState.setmHourStart(integers[0]);
                            finalLedState.setmMinStart(integers[1]);
                            TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();
                            setMode(ID_PLAN,false);
                        }
                    }).show(mFragmentActivity);
                }
            });
            // Same flow as the start time, except that it writes the end hour and minute.
            vhItemTime.vEndTime.setOnClickListener(new ThrottleClickListener(){

                @Override
                public void onThrottleClick(View view) {
                    PwModLedState ledState=null;
                    try {
                        ledState = (PwModLedState) TaskRunnerPool.getRunner(deviceId).statusCallbacks.getValue().getData().getResponseObject0();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (ledState == null)
                        return;
                    final PwModLedState finalLedState = ledState;
                    DialogTimePicker.newInstance().setTime(ledState.getmHourEnd(),ledState.getmMinEnd()).setOnResult(new IntArrayCallback() {
                        @Override
                        public void onResult(int[] integers) {
                            finalLedState.setmHourEnd(integers[0]);
                            finalLedState.setmMinEnd(integers[1]);
                            TaskRunnerPool.getRunner(deviceId).statusCallbacks.refresh();
                            setMode(ID_PLAN,false);
                        }
                    }).show(mFragmentActivity);
                }
            });
        }
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();

        TaskWaitUtil.waitOrFail(mFragmentActivity, 2005);
    }

    /**
     * Builds one list of mode rows, each tagged with a vhDynamic id, renders the list into
     * vh.vSettings, and only then calls build, because findViewById can find the rows only after
     * render has added them.
     */
    @Override
    public void onInitView() {
        super.onInitView();

        int deviceId= LedStateCache.getInstance().getChannel();

        PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);

        ViewListBuilder builder = new ViewListBuilder();

        builder.addRow();
        CellConfig cellOff=new CellConfig();
        cellOff.setLabel(ResourceUtils.getString2(mFragmentActivity, R.string.str_off));
        cellOff.setHint(ResourceUtils.getString2(mFragmentActivity,R.string.str_sentance_light_control_always_off));
        cellOff.setPosition(9);
        builder.addItem(cellOff,vhDynamic.idItemOff);

        CellConfig cellOn=new CellConfig();
        cellOn.setLabel(ResourceUtils.getString2(mFragmentActivity, R.string.str_on));
        cellOn.setHint(ResourceUtils.getString2(mFragmentActivity,R.string.str_sentance_light_control_always_on));
        cellOn.setPosition(33);
        builder.addItem(cellOn,vhDynamic.idItemOn);
        // Devices that support LampGW get no auto row. The auto id then finds no view, so every
        // auto lookup elsewhere is null and is skipped.
        if(!device.isSupportLampGW()) {
            CellConfig cellAuto = new CellConfig();
            cellAuto.setLabel(ResourceUtils.getString2(mFragmentActivity, R.string.str_auto));
            cellAuto.setHint(ResourceUtils.getString2(mFragmentActivity, R.string.str_sentence_light_control_auto_explain));
            cellAuto.setPosition(9);
            builder.addItem(cellAuto, vhDynamic.idItemAuto);
        }

        CellConfig cellAlarm=new CellConfig();
        cellAlarm.setLabel(ResourceUtils.getString2(mFragmentActivity, R.string.str_light_alarm_mode));
        cellAlarm.setHint(ResourceUtils.getString2(mFragmentActivity,R.string.str_sentence_light_control_alarm_explain));
        cellAlarm.setPosition(12);
        builder.addItem(cellAlarm,vhDynamic.idItemAlarm);

        CellConfig cellTimer=new CellConfig();
        cellTimer.setLabel(ResourceUtils.getString2(mFragmentActivity, R.string.str_light_timer_mode));
        cellTimer.setHint(ResourceUtils.getString2(mFragmentActivity,R.string.str_sentence_light_control_time_explain));
        cellTimer.setPosition(13);
        builder.addItem(cellTimer,vhDynamic.idItemTime);

        builder.setGenerator(new AdapterDynamicItem(mFragmentActivity));
        builder.render(vh.vSettings);
        vhDynamic.build(vh.vSettings);
    }

    /**
     * Each instance takes fresh ids from View.generateViewId, so the five ids do not clash with
     * each other or with resource ids.
     */
    private static class VH{
        public  int idItemOff = View.generateViewId();
        public  int idItemOn = View.generateViewId();
        public  int idItemAuto = View.generateViewId();
        public  int idItemAlarm = View.generateViewId();
        public  int idItemTime = View.generateViewId();

        private Map<Integer,View> mapVh=new HashMap<>();

        /**
         * Call this after the rows are rendered into v; a row that was not added is stored as
         * null.
         */
        public void build(View v){
            mapVh.put(idItemOff,v.findViewById(idItemOff));
            mapVh.put(idItemOn,v.findViewById(idItemOn));
            mapVh.put(idItemAuto,v.findViewById(idItemAuto));
            mapVh.put(idItemAlarm,v.findViewById(idItemAlarm));
            mapVh.put(idItemTime,v.findViewById(idItemTime));
        }

        public View getView(int id){
            return mapVh.get(id);
        }

        /**
         * Attaches the listener to the whole row view and does nothing when the row was not built.
         */
        public void setViewOnClickEvent(int id, View.OnClickListener clickListener){
            View v=mapVh.get(id);
            if(null!=v)
                v.setOnClickListener(clickListener);
        }
    }


}
