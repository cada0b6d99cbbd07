/*
 * Drives the function panel under a device's live view: push-to-talk audio to the camera,
 * talk-volume steps, the W and D lamp controls, and the pan/tilt plan, tracking, reset and siren
 * items. onInitView picks CellConfig items from the device's capabilities and the lite-mode flag,
 * builds them into a SettingListView inside vh.vExtraContainer, and fills the lamp tab bars. The
 * observers in initDataEvent and the listeners in initViewEvent find those item views again
 * through buildItems' tag map, so onInitView has to run first. Most lamp changes clone the current
 * VmPlay state, send the clone through PwSdk inside ThreadExeUtil.execGlobal behind the global
 * ProgressDialog, and on success post the clone back so the observer redraws the panel.
 * Push-to-talk is a three-state machine guarded by syncRecord, with its own thread streaming
 * microphone samples while the button is held.
 */
package com.pw.app.ipcpro.presenter.device.play;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.callback.IntArrayCallback;
import app.callback.ObjectCallback;
import app.cache.client.ClientInfoCache;
import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.device.cache.PlaybackManager;
import app.model.item.CellConfig;
import app.task2.TaskRunnerPool;
import app.prefs.AppPrefs;
import app.task.TaskWaitUtil;
import app.ui.dialog.ProgressDialog;
import app.audio.capture.AudioRecorder;
import app.audio.capture.ToastUtil;
import lib.log.core.Logger;
import app.click.ThrottleClickListener;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import app.lifecycle.NonNullObserver;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.pw.app.ipcpro.component.common.DialogTimePicker;
import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.component.device.play.DialogPlanPoint;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleContextArrow;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingHorIconTitleSwitch;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSeek;
import com.pw.app.ipcpro.viewholder.VhItemLampDetect;
import com.pw.app.ipcpro.viewholder.VhItemLampOn;
import com.pw.app.ipcpro.viewholder.VhItemLampTime;
import com.pw.app.ipcpro.viewholder.VhItemTab;
import com.pw.app.ipcpro.viewholder.VhItemTabContainer;
import com.pw.app.ipcpro.viewholder.VhPlayFunction;
import com.pw.app.ipcpro.viewmodel.device.play.VmPlay;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModDevVolInfo;
import com.pw.sdk.core.model.PwModLedState;
import com.pw.sdk.core.model.PwModLedStateD;
import com.pw.sdk.core.param.response.ResponseObject;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;
import com.un.componentax.widget.tablayout.TabChangeListener;
import com.un.componentax.widget.tablayout.TabViewAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds no device state of its own: lamp, volume, siren and tracking values all live in the shared
 * VmPlay or in SDK-side caches, and this presenter only reads them, renders them and writes
 * changes back.
 */
public class PresenterPlayFunction extends PresenterAndroidBase {
    /**
     * Push-to-talk states. ACTION_DOWN moves INIT to PREPARE, the 300 ms timer moves PREPARE to
     * DOING, and ACTION_UP or ACTION_CANCEL returns to INIT from either of them.
     */
    private static final int STATE_RECORD_INIT = 0;
    private static final int STATE_RECORD_PREPARE = 1;
    private static final int STATE_RECORD_DOING = 2;
    VhPlayFunction vh;
    /**
     * Obtained from the activity-scoped ViewModelProvider in both initData overloads, so it is the
     * same VmPlay instance that other components of the activity use.
     */
    VmPlay vm;

    /**
     * Tab tags passed to addTab for both lamp tab bars. The TabChangeListener receives them back
     * as the old and new tag and compares them with equals. The D bar never adds TAB_AUTO.
     */
    private static final String TAB_OFF = "0";
    private static final String TAB_ON = "1";
    private static final String TAB_AUTO = "2";
    private static final String TAB_DETECT = "3";
    private static final String TAB_TIMER = "4";
    /**
     * Assigned only in onInitView. Its tag map translates item ids such as "id_call", "id_light",
     * "id_wa_tab" and "id_lampd_tab" into the view tags used with findViewWithTag, and it is null
     * until onInitView has run.
     */
    SettingListView.Builder buildItems;

    /**
     * One recorder shared by every press of the talk button. startTalk's thread initializes it and
     * starts capture, and stopTalk stops and releases it after that thread has ended.
     */
    AudioRecorder record = new AudioRecorder();
    /**
     * Set while a talk session is in DOING. stopTalk joins it and then clears it back to null.
     */
    private Thread threadTalk;
    /**
     * Chooses the dark or light variant of the inflated lamp layouts and of the setting adapter
     * and cells. It is read in onInitView and again each time an observer inflates a layout, so
     * setIsDark must be called before onInitView.
     */
    boolean isDark = false;


    /**
     * Volatile because the talk thread reads it in its loop without taking syncRecord, while
     * stopTalk changes it under the lock. A write of INIT therefore reaches the loop and makes it
     * exit.
     */
    private volatile int recordState = STATE_RECORD_INIT;
    private final Object syncRecord = new Object();

    /**
     * First step of a talk press. It only marks the session as PREPARE. If a session is already
     * preparing or running, the call is ignored, so a second press cannot start a second thread.
     */
    private void prepareTalk() {
        synchronized (syncRecord) {
            if (recordState != STATE_RECORD_INIT) {
                return;
            }
            recordState = STATE_RECORD_PREPARE;
        }

    }

    /** The channel's cached volume, or null while the camera hasn't answered or has failed. */
    private static PwModDevVolInfo cachedVolume(int channel) {
        // Any failure on the way to the volume object counts as "no data": a missing runner, an
        // empty LiveData, a null response or a failed cast all end in the catch and return null.
        try {
            ResponseObject rsp
                    = TaskRunnerPool.getRunner(channel).eventCallbacks.getValue().getData();
            return (PwModDevVolInfo) rsp.getResponseObject0();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pushes a new talk volume to the device. The camera's value is taken from the runner's cached
     * volume object, which this method edits in place before sending. If the send fails, it
     * restores the value it read first and refreshes the runner's callbacks so the UI gets the
     * cached state again.
     */
    private void saveVolumeIntData(int progerss) {
        // Uses the channel that onInitView stored in LedStateCache, not the playback channel that
        // the volume buttons read. The two agree as long as neither changes after onInitView.
        final int channel = LedStateCache.getInstance().getChannel();

        PwModDevVolInfo pwModDevVolInfo = cachedVolume(channel);
        // Without a cached volume object there is nothing to send, so the step is dropped
        // silently, with no dialog and no toast.
        if (pwModDevVolInfo == null) {
            return;
        }

        // Remembered before the overwrite so a failed send can put it back. The object is the
        // cached one, so the new value is visible to other readers of the cache before the device
        // answers.
        final int finalOri = pwModDevVolInfo.getVolTalk();
        pwModDevVolInfo.setVolTalk(progerss);
        final PwModDevVolInfo finalPwModDevVolInfo = pwModDevVolInfo;

        // Shown here, before the task is queued, and closed by the task whatever the result, so
        // the dialog always spans the whole request.
        ProgressDialog
                .getInstance()
                .show(mFragmentActivity);

        ThreadExeUtil.execGlobal("SetVolume", new Runnable() {
            @Override
            public void run() {
                final int channel2 = LedStateCache.getInstance().getChannel();

                final boolean b = PwSdk.PwModuleDevice.setVolumeInfo(channel2, finalPwModDevVolInfo);
                ProgressDialog
                        .getInstance()
                        .close();

                // On success nothing is refreshed, because the cached object already carries the
                // new value. Only a failure rolls back and notifies.
                if (!b) {
                    finalPwModDevVolInfo.setVolTalk(finalOri);
                    TaskRunnerPool.getRunner(channel2).eventCallbacks.refresh();
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }
            }
        });


    }

    /**
     * Fills in the brightness for the W lamp when a tab switch would otherwise send 0. For
     * example, bright 0 with a saved per-user, per-channel preference of 60 becomes 60, and bright
     * 0 with no saved preference (0) becomes 100. A non-zero brightness is written back unchanged.
     */
    private void setLedWBright(PwModLedState ledState, int channel) {

        final int bright = ledState.getmBright();
        if (bright == 0) {
            // The preference is keyed by the logged-in user id from ClientInfoCache together with
            // the channel, the same key under which the brightness slider saves its value after a
            // successful send.
            PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
            final int pref = AppPrefs.getPlayFunctionBrightState(
                    mFragmentActivity,
                    clientInfo.getUserId(),
                    channel
            );
            if (pref != 0) {
                ledState.setmBright(pref);
            } else {
                ledState.setmBright(100);
            }

        } else {
            ledState.setmBright(bright);
        }

    }

    /**
     * Runs on the Timer thread about 300 ms after ACTION_DOWN. It proceeds only if the session is
     * still in PREPARE. A release inside those 300 ms has already reset it to INIT, so a quick tap
     * never opens an audio session.
     */
    private void startTalk() {
        synchronized (syncRecord) {
            if (recordState != STATE_RECORD_PREPARE) {
                return;
            }
            // Read once under the lock and captured by the talk thread, so later changes to the
            // playback channel do not redirect a running session.
            final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
            recordState = STATE_RECORD_DOING;
            // Resets the level shown to the user to 0 at the start of every session. stopTalk
            // posts -1 when the session ends.
            vm.liveDataTalkData.setValue(0);

            threadTalk = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The outcome of opening the talk channel is only logged. Capture and sending
                    // go ahead even when startTalk returned false.
                    final boolean b = PwSdk.PwModuleDevice.startTalk(channelId);
                    Logger.info("start talk result=%s", b ? "suc" : "fail");
                    record.initialize();
                    record.startCapture();
                    // Streams until stopTalk writes INIT. Each pass reads one buffer, sends it to
                    // the device and publishes the recorder's current level.
                    while (recordState == STATE_RECORD_DOING) {
                        byte[] data = record.readSamples();

                        // A null buffer ends the loop early, but recordState stays DOING, so
                        // resources are still released by the next stopTalk.
                        if (data == null) {
                            Logger.debug("send talk data null");
                            break;
                        }

                        // An empty buffer is skipped, so nothing is sent and the level does not
                        // change.
                        if (data.length <= 0) {
                            continue;
                        }

                        PwSdk.PwModuleDevice.sendTalkData(channelId, data);

                        int level = record.getLevel();
                        vm.liveDataTalkData.setValue(level);
                    }
                    Logger.debug("send talk data end");

                }
            });
            threadTalk.start();

        }

    }

    /**
     * Handles release or cancel of the talk button. From INIT it does nothing. From PREPARE it
     * only cancels the pending start. From DOING it stops the thread first and then closes the
     * device session and the recorder, in that order, so no sample is sent after stopTalk or read
     * after release.
     */
    private void stopTalk() {
        synchronized (syncRecord) {
            if (recordState == STATE_RECORD_INIT) {
                return;
            }
            // The timer is not cancelled here. When it fires, startTalk sees INIT instead of
            // PREPARE and returns.
            if (recordState == STATE_RECORD_PREPARE) {
                recordState = STATE_RECORD_INIT;
                return;
            }
            final int channelId = PlaybackManager.getInstance().getPlaybackChannel();

            // Must be written before join. The talk thread leaves its loop only when it sees a
            // state other than DOING, so joining first would wait for a loop that never ends.
            recordState = STATE_RECORD_INIT;
            try {
                // Called while holding syncRecord. The talk thread never takes that lock, so the
                // join cannot deadlock on it. If the join is interrupted, threadTalk keeps its
                // reference.
                threadTalk.join();
                threadTalk = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            PwSdk.PwModuleDevice.stopTalk(channelId);
            record.stopCapture();
            record.release();

            // postValue rather than setValue, so the -1 end marker can be published from whatever
            // thread delivered the touch event.
            vm.liveDataTalkData.postValue(-1);
        }

    }

    /**
     * Scopes VmPlay to the activity so the presenter shares state with other components of the
     * same screen.
     */
    @Override
    public void initData(FragmentActivity activity) {
        vm = new ViewModelProvider(activity).get(VmPlay.class);
    }

    /**
     * Registers the observers that turn VmPlay state into the views built by onInitView. Each one
     * looks up its item through buildItems' tag map and returns quietly when the device did not
     * get that item, so the observers are safe for every device type.
     */
    @Override
    public void initDataEvent(LifecycleOwner owner) {
        // Siren countdown display. 0 means idle: the item becomes clickable and the count is
        // hidden. Any other value locks the item and shows the remaining seconds. The siren click
        // handler in onInitView feeds this with 6, 5, … 0.
        vm.callTimeLimit.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer seconds) {
                if (seconds == null) {
                    return;
                }
                // A missing tag means the device has no siren item (low-power or isVer devices),
                // so there is nothing to update.
                final Object callTag = buildItems.getTagMap().get("id_call");
                if (callTag == null) {
                    return;
                }

                // The view holder is rebuilt on each change from the view found by tag, rather
                // than kept in a field.
                View itemCall = vh.vExtraContainer.findViewWithTag(callTag);
                VhItemAppSettingHorIconTitleContextArrow vhItemCall =
                        new VhItemAppSettingHorIconTitleContextArrow(itemCall);

                if (seconds == 0) {
                    vhItemCall.vAll.setClickable(true);
                    vhItemCall.vContent.setVisibility(View.INVISIBLE);
                } else {

                    vhItemCall.vAll.setClickable(false);
                    vhItemCall.vContent.setVisibility(View.VISIBLE);
                    vhItemCall.vContent.setText(seconds + "");
                }

            }
        });
        // Mirrors the tracking flag onto the "id_trace" switch. The trace callback in onInitView
        // also writes this LiveData to revert the switch when a change is refused or fails.
        vm.isMoveTraceEnable.observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isEnable) {
                if (isEnable == null) {
                    return;
                }
                final Object traceTag = buildItems.getTagMap().get("id_trace");
                if (traceTag == null) {
                    return;
                }

                View itemCall = vh.vExtraContainer.findViewWithTag(traceTag);
                VhItemAppSettingHorIconTitleSwitch vhItemSwitch =
                        new VhItemAppSettingHorIconTitleSwitch(itemCall);
                // Updates the switch through setCheckedNoWatch with the value the LiveData now
                // holds.
                vhItemSwitch.vSwitch.setCheckedNoWatch(isEnable);


            }
        });
        // Feeds the lite-mode brightness slider ("id_light"). This observer only displays values;
        // the slider's own listener in initViewEvent sends changes.
        vm.ledState.observe(owner, new NonNullObserver<PwModLedState>() {
            @Override
            public void onChangeWithCheck(PwModLedState ledState) {
                final Object brightTag = buildItems.getTagMap().get("id_light");
                if (brightTag == null) {
                    return;
                }
                View itemBright = vh.vExtraContainer.findViewWithTag(brightTag);
                VhItemAppSettingSeek vhItemBright =
                        new VhItemAppSettingSeek(itemBright);
                vhItemBright.vSeek.setProgress(ledState.getmBright());

            }
        });
        // Redraws the W lamp tab bar from a full LED state. It selects the tab for the mode and
        // sets the explanation text. It clears the area below the tabs and inflates the editor for
        // the mode: brightness for an on lamp that supports adjustment, duration for detect, and
        // start/end times for timer. Because every success or failure path sets liveDataLed again,
        // this observer also restores the editors after a failed send.
        vm.liveDataLed.observe(owner, new NonNullObserver<PwModLedState>() {
            @Override
            public void onChangeWithCheck(PwModLedState ledState) {
                final Object brightTag = buildItems.getTagMap().get("id_wa_tab");
                if (brightTag == null) {
                    return;
                }
                View itemBright = vh.vExtraContainer.findViewWithTag(brightTag);
                VhItemTabContainer vhItemTab =
                        new VhItemTabContainer(itemBright);
                // Without this, each change would stack another editor under the tabs, since every
                // branch below adds a freshly inflated layout.
                vhItemTab.vTabContent.removeAllViews();

                // Device modes are 0 for manual (off or on depending on brightness), 1 for auto, 2
                // for detect and 3 for timer. The tab switch listener in initViewEvent uses the
                // reverse mapping.
                int modeInt = ledState.getmMode();

                if (modeInt == 0) {
                    // off or on
                    int liminance = ledState.getmBright();
                    // In manual mode, brightness decides the tab: 0 or below shows off, anything
                    // above shows on. Mode 100, which the lite slider sends, matches none of these
                    // branches and only clears the editor area.
                    if (liminance <= 0) {
                        vhItemTab.vTabContainer.selectTab(TAB_OFF);
                        vhItemTab.vExplain.setText(R.string.str_sentance_light_control_always_off);
                    } else {
                        vhItemTab.vTabContainer.selectTab(TAB_ON);
                        vhItemTab.vExplain.setText(R.string.str_sentance_light_control_always_on);

                        final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                        final PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);
                        // Only devices that report lamp adjustment get the brightness slider.
                        // Others show the on tab with no editor.
                        boolean isSupportAdjust = device.isSupportLampAdjust();

                        if (isSupportAdjust) {
                            final View brightCon;
                            if (isDark) {
                                brightCon = LayoutInflater.from(mFragmentActivity)
                                        .inflate(R.layout.layout_item_lamp_on_dark, null, false);
                            } else {
                                brightCon = LayoutInflater.from(mFragmentActivity)
                                        .inflate(R.layout.layout_item_lamp_on, null, false);
                            }
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            vhItemTab.vTabContent.addView(brightCon, layoutParams);
                            VhItemLampOn vhItemLampOn = new VhItemLampOn(brightCon);
                            vhItemLampOn.vBright.setText(liminance + "");
                            vhItemLampOn.vSeekBar.setProgress(liminance);
                            // While dragging, only the number label follows the finger. The device
                            // is written once, when the drag ends.
                            vhItemLampOn.vSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // Programmatic changes, such as the setProgress call above,
                                    // are ignored here, so redrawing the panel does not disturb
                                    // the label.
                                    if (fromUser) {
                                        final PwModLedState ledState = vm.liveDataLed.getValue();

                                        if (ledState == null) {
                                            return;
                                        }

                                        vhItemLampOn.vBright.setText(progress + "");
                                    }
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // The send uses whatever state is current when the finger
                                    // lifts, so a refresh that arrived during the drag is not
                                    // overwritten with stale fields.
                                    final PwModLedState ledState = vm.liveDataLed.getValue();

                                    if (ledState == null) {
                                        return;
                                    }

                                    final int progress = seekBar.getProgress();

                                    ProgressDialog.getInstance().show(mFragmentActivity);
                                    ThreadExeUtil.execGlobal("SetLightWBright", new Runnable() {
                                        @Override
                                        public void run() {
                                            // Works on a clone so the state held in liveDataLed
                                            // stays intact until the device confirms the change.
                                            final PwModLedState ledStateD = (PwModLedState) ledState.clone();
                                            ledStateD.setmBright(progress);
                                            final int channelId = PlaybackManager.getInstance().getPlaybackChannel();

                                            final boolean b = PwSdk.PwModuleDevice.setLedState(channelId, ledStateD);
                                            // Only a confirmed brightness is stored as the
                                            // preference. That stored value is what setLedWBright
                                            // falls back to the next time the lamp is switched on
                                            // from brightness 0.
                                            if (b) {
                                                PwModClientInfo pwModClientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();

                                                int userId = pwModClientInfo.getUserId();
                                                AppPrefs.savePlayFunctionBrightState(
                                                        mFragmentActivity,
                                                        userId,
                                                        channelId,
                                                        progress
                                                );
                                                vm.liveDataLed.setValue(ledStateD);
                                                ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                            } else {
                                                // Setting the unchanged state again runs the
                                                // observer, which rebuilds the slider at the old
                                                // brightness and undoes the user's drag.
                                                vm.liveDataLed.setValue(ledState);
                                                ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                            }
                                            ProgressDialog.getInstance().close();

                                        }
                                    });

                                }
                            });
                        }


                    }


                } else if (modeInt == 1) {
                    // auto
                    vhItemTab.vTabContainer.selectTab(TAB_AUTO);
                    vhItemTab.vExplain.setText(R.string.str_sentence_light_control_auto_explain);
                } else if (modeInt == 2) {
                    // detect
                    vhItemTab.vTabContainer.selectTab(TAB_DETECT);
                    vhItemTab.vExplain.setText(R.string.str_sentence_light_control_alarm_explain);

                    final View brightDetect;
                    if (isDark) {
                        brightDetect = LayoutInflater.from(mFragmentActivity)
                                .inflate(R.layout.layout_item_lamp_detect_dark, null, false);
                    } else {
                        brightDetect = LayoutInflater.from(mFragmentActivity)
                                .inflate(R.layout.layout_item_lamp_detect, null, false);
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    vhItemTab.vTabContent.addView(brightDetect, layoutParams);
                    VhItemLampDetect vhItemLampDetect = new VhItemLampDetect(brightDetect);
                    int liminance = ledState.getmLightDuraSec();

                    vhItemLampDetect.vSeekTime.setText(liminance + "");

                    // The detect duration slider maps 30–600 seconds linearly onto progress 0–100.
                    // For example, 120 s gives (120 − 30) / 570 × 100 ≈ 15.8, which the int cast
                    // truncates to 15.
                    float min = 30;
                    float max = 600;
                    float progress = (liminance - min) / (max - min) * 100;

                    vhItemLampDetect.vSeekBar.setProgress((int) progress);
                    // Converts back with the inverse formula: progress 15 gives 15 / 100 × 570 +
                    // 30 = 115.5, truncated to 115 s. Progress 0 gives 30 s and progress 100 gives
                    // 600 s.
                    vhItemLampDetect.vSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (fromUser) {
                                final PwModLedState ledState = vm.liveDataLed.getValue();

                                if (ledState == null) {
                                    return;
                                }

                                // The label shows the converted seconds during the drag. Nothing
                                // is sent until onStopTrackingTouch.
                                int time = (int) (progress / 100f * (max - min) + min);
                                vhItemLampDetect.vSeekTime.setText(time + "");
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            final PwModLedState ledState = vm.liveDataLed.getValue();

                            if (ledState == null) {
                                return;
                            }


                            // Recomputes the seconds from the final position, using the same
                            // formula as the label, so the value sent matches what the user last
                            // saw.
                            final int progress = seekBar.getProgress();
                            int time = (int) (progress / 100f * (max - min) + min);


                            ProgressDialog.getInstance().show(mFragmentActivity);

                            ThreadExeUtil.execGlobal("SetLightWDuration", new Runnable() {
                                @Override
                                public void run() {
                                    final PwModLedState ledStateD = (PwModLedState) ledState.clone();
                                    ledStateD.setmLightDuraSec(time);

                                    // A detect or timer change never leaves brightness at 0. A
                                    // zero brightness is replaced with 100 before sending, the
                                    // same default that setLedWBright uses.
                                    if (ledStateD.getmBright() == 0) {
                                        ledStateD.setmBright(100);
                                    }

                                    final int channelId = PlaybackManager.getInstance().getPlaybackChannel();

                                    final boolean b = PwSdk.PwModuleDevice.setLedState(channelId, ledStateD);
                                    if (b) {
                                        vm.liveDataLed.setValue(ledStateD);
                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_success);

                                    } else {
                                        vm.liveDataLed.setValue(ledState);
                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);

                                    }
                                    ProgressDialog.getInstance().close();

                                }
                            });


                        }
                    });

                } else if (modeInt == 3) {
                    // time
                    vhItemTab.vTabContainer.selectTab(TAB_TIMER);
                    vhItemTab.vExplain.setText(R.string.str_sentence_light_control_time_explain);


                    final View brightTime;
                    if (isDark) {
                        brightTime = LayoutInflater.from(mFragmentActivity)
                                .inflate(R.layout.layout_item_lamp_time_dark, null, false);
                    } else {
                        brightTime = LayoutInflater.from(mFragmentActivity)
                                .inflate(R.layout.layout_item_lamp_time, null, false);
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    vhItemTab.vTabContent.addView(brightTime, layoutParams);
                    // Times are shown zero-padded as HH:MM. For example, hour 7 and minute 5
                    // become "07:05".
                    String start = String.format("%02d:%02d", ledState.getmHourStart(), ledState.getmMinStart());
                    String end = String.format("%02d:%02d", ledState.getmHourEnd(), ledState.getmMinEnd());

                    VhItemLampTime vhItemLampTime = new VhItemLampTime(brightTime);

                    vhItemLampTime.vStartTime.setText(start);
                    vhItemLampTime.vEndTime.setText(end);

                    vhItemLampTime.vStartTime.setOnClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View view) {
                            final PwModLedState ledState = vm.liveDataLed.getValue();

                            if (ledState == null) {
                                return;
                            }

                            // The picker opens at the current start time. Its result array holds
                            // the hour at index 0 and the minute at index 1. The start and end
                            // handlers differ only in which pair they read and write.
                            DialogTimePicker.newInstance()
                                    .setTime(ledState.getmHourStart(), ledState.getmMinStart())
                                    .setOnResult(new IntArrayCallback() {
                                        @Override
                                        public void onResult(int[] ret) {
                                            // The clone is taken from the state captured at click
                                            // time, not when the picker closes, so fields that
                                            // changed while the dialog was open are sent with
                                            // their older values.
                                            final PwModLedState ledStateD = (PwModLedState) ledState.clone();
                                            ledStateD.setmHourStart(ret[0]);
                                            ledStateD.setmMinStart(ret[1]);
                                            if (ledStateD.getmBright() == 0) {
                                                ledStateD.setmBright(100);
                                            }

                                            ProgressDialog.getInstance().show(mFragmentActivity);
                                            ThreadExeUtil.execGlobal("SetLightWStart", new Runnable() {
                                                @Override
                                                public void run() {
                                                    final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                                                    final boolean b = PwSdk.PwModuleDevice.setLedState(channelId, ledStateD);
                                                    if (b) {
                                                        vm.liveDataLed.setValue(ledStateD);
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                                    } else {
                                                        vm.liveDataLed.setValue(ledState);
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                                    }
                                                    ProgressDialog.getInstance().close();

                                                }
                                            });
                                        }
                                    })
                                    .show(mFragmentActivity);
                        }
                    });
                    vhItemLampTime.vEndTime.setOnClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View view) {
                            final PwModLedState ledState = vm.liveDataLed.getValue();

                            if (ledState == null) {
                                return;
                            }


                            DialogTimePicker.newInstance()
                                    .setTime(ledState.getmHourEnd(), ledState.getmMinEnd())
                                    .setOnResult(new IntArrayCallback() {
                                        @Override
                                        public void onResult(int[] ret) {
                                            final PwModLedState ledStateD = (PwModLedState) ledState.clone();
                                            ledStateD.setmHourEnd(ret[0]);
                                            ledStateD.setmMinEnd(ret[1]);
                                            if (ledStateD.getmBright() == 0) {
                                                ledStateD.setmBright(100);
                                            }

                                            ProgressDialog.getInstance().show(mFragmentActivity);
                                            ThreadExeUtil.execGlobal("SetLightWEnd", new Runnable() {
                                                @Override
                                                public void run() {
                                                    final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                                                    final boolean b = PwSdk.PwModuleDevice.setLedState(channelId, ledStateD);
                                                    if (b) {
                                                        vm.liveDataLed.setValue(ledStateD);
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                                    } else {
                                                        vm.liveDataLed.setValue(ledState);
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                                    }
                                                    ProgressDialog.getInstance().close();

                                                }
                                            });
                                        }
                                    })
                                    .show(mFragmentActivity);
                        }
                    });

                }


            }
        });
        // Redraws the D lamp tab bar. Its device modes map onto the shared tags differently from
        // the W lamp: 0 (environment) shows TAB_DETECT, 1 shows TAB_TIMER, 2 shows TAB_ON and 3
        // shows TAB_OFF. Only timer mode gets an editor below the tabs.
        vm.liveDataLedD.observe(owner, new NonNullObserver<PwModLedStateD>() {
            @Override
            public void onChangeWithCheck(PwModLedStateD ledStateD) {
                final Object tag = buildItems.getTagMap().get("id_lampd_tab");
                if (tag == null) {
                    return;
                }
                View iconItem = vh.vExtraContainer.findViewWithTag(tag);
                VhItemTabContainer vhIconItem = new VhItemTabContainer(iconItem);
                vhIconItem.vTabContent.removeAllViews();

                final int mode = ledStateD.getmMode();

                // Environment and always-on modes add a second line telling the user to adjust
                // details in the lamp settings, joined to the first with a newline.
                if (mode == 0) { // environment
                    vhIconItem.vTabContainer.selectTab(TAB_DETECT);
                    vhIconItem.vExplain.setText(
                            String.format("%s\n%s",
                                    ResourceUtils.getString2(mFragmentActivity,
                                            R.string.str_sentence_light_control_auto_explain),
                                    ResourceUtils.getString2(mFragmentActivity,
                                            R.string.str_prompt_go_setting_lamp_detail))
                    );
                } else if (mode == 1) { // timer
                    vhIconItem.vTabContainer.selectTab(TAB_TIMER);
                    vhIconItem.vExplain.setText(R.string.str_sentence_light_control_time_explain);


                    final View brightTime;
                    if (isDark) {
                        brightTime = LayoutInflater.from(mFragmentActivity)
                                .inflate(R.layout.layout_item_lamp_time_dark, null, false);
                    } else {
                        brightTime = LayoutInflater.from(mFragmentActivity)
                                .inflate(R.layout.layout_item_lamp_time, null, false);
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    vhIconItem.vTabContent.addView(brightTime, layoutParams);
                    String start = String.format("%02d:%02d", ledStateD.getmHourStart(), ledStateD.getmMinStart());
                    String end = String.format("%02d:%02d", ledStateD.getmHourEnd(), ledStateD.getmMinEnd());

                    VhItemLampTime vhItemLampTime = new VhItemLampTime(brightTime);

                    vhItemLampTime.vStartTime.setText(start);
                    vhItemLampTime.vEndTime.setText(end);

                    vhItemLampTime.vStartTime.setOnClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View view) {
                            final PwModLedStateD ledState = vm.liveDataLedD.getValue();

                            if (ledState == null) {
                                return;
                            }

                            DialogTimePicker.newInstance()
                                    .setTime(ledState.getmHourStart(), ledState.getmMinStart())
                                    .setOnResult(new IntArrayCallback() {
                                        @Override
                                        public void onResult(int[] ret) {
                                            // The D lamp time edits have no brightness fallback.
                                            // Only the start or end fields of the clone change
                                            // before setLedStateD.
                                            final PwModLedStateD ledStateD = (PwModLedStateD) ledState.clone();
                                            ledStateD.setmHourStart(ret[0]);
                                            ledStateD.setmMinStart(ret[1]);

                                            ProgressDialog.getInstance().show(mFragmentActivity);
                                            ThreadExeUtil.execGlobal("SetLightDStart", new Runnable() {
                                                @Override
                                                public void run() {
                                                    final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                                                    final boolean b = PwSdk.PwModuleDevice.setLedStateD(channelId, ledStateD);
                                                    if (b) {
                                                        vm.liveDataLedD.setValue(ledStateD);
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                                    } else {
                                                        vm.liveDataLedD.setValue(ledState);
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                                    }
                                                    ProgressDialog.getInstance().close();

                                                }
                                            });
                                        }
                                    })
                                    .show(mFragmentActivity);
                        }
                    });
                    vhItemLampTime.vEndTime.setOnClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View view) {
                            final PwModLedStateD ledState = vm.liveDataLedD.getValue();

                            if (ledState == null) {
                                return;
                            }


                            DialogTimePicker.newInstance()
                                    .setTime(ledState.getmHourEnd(), ledState.getmMinEnd())
                                    .setOnResult(new IntArrayCallback() {
                                        @Override
                                        public void onResult(int[] ret) {
                                            final PwModLedStateD ledStateD = (PwModLedStateD) ledState.clone();
                                            ledStateD.setmHourEnd(ret[0]);
                                            ledStateD.setmMinEnd(ret[1]);

                                            ProgressDialog.getInstance().show(mFragmentActivity);
                                            ThreadExeUtil.execGlobal("SetLightDEnd", new Runnable() {
                                                @Override
                                                public void run() {
                                                    final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                                                    final boolean b = PwSdk.PwModuleDevice.setLedStateD(channelId, ledStateD);
                                                    if (b) {
                                                        vm.liveDataLedD.setValue(ledStateD);
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                                    } else {
                                                        vm.liveDataLedD.setValue(ledState);
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                                    }
                                                    ProgressDialog.getInstance().close();

                                                }
                                            });
                                        }
                                    })
                                    .show(mFragmentActivity);
                        }
                    });

                } else if (mode == 2) { // is on
                    vhIconItem.vTabContainer.selectTab(TAB_ON);
                    vhIconItem.vExplain.setText(
                            String.format("%s\n%s",
                                    ResourceUtils.getString2(mFragmentActivity,
                                            R.string.str_sentance_light_control_always_on),
                                    ResourceUtils.getString2(mFragmentActivity,
                                            R.string.str_prompt_go_setting_lamp_detail))
                    );
                } else if (mode == 3) { // is off
                    vhIconItem.vTabContainer.selectTab(TAB_OFF);
                    vhIconItem.vExplain.setText(R.string.str_sentance_light_control_always_off);
                }


            }
        });
    }

    /**
     * Wires the push-to-talk button, the volume buttons and the lamp tab listeners. The lamp parts
     * depend on views that onInitView created and tagged, and are skipped when their tags are
     * missing.
     */
    @Override
    public void initViewEvent() {
        // Press-and-hold talk. ACTION_DOWN prepares a session and schedules its start 300 ms
        // later, and ACTION_UP or ACTION_CANCEL stops it, so a press shorter than 300 ms never
        // opens audio.
        vh.vTalk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                // Masking removes the pointer index bits, so pointer-index-encoded variants of
                // these actions still reach the matching case.
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // Without microphone permission, the press only triggers the request. Both
                        // callbacks are empty, so the user has to press again after granting.
                        if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                            PermissionUtils permissionUtils = PermissionUtils.permission(PermissionConstants.MICROPHONE);
                            permissionUtils.callback(new PermissionUtils.FullCallback() {
                                @Override
                                public void onGranted(List<String> permissionsGranted) {
                                }

                                @Override
                                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                                }
                            });
                            permissionUtils.request();
                        } else {
                            prepareTalk();

                            // A new Timer is created on every press. Its single task runs
                            // startTalk on the timer's thread after 300 ms.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    startTalk();
                                }
                            }, 300);


                        }

                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        stopTalk();
                    }
                    break;
                }

                // Returning true consumes ACTION_DOWN, which keeps the following UP or CANCEL
                // events coming to this listener. Without it, stopTalk would never run.
                return true;
            }
        });
        // Lowers the talk volume by one step of 10, floored at 0. For example, 40 gives 30 and 5
        // gives 0. Users of a shared device get a toast instead.
        vh.vLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);
                boolean isShare = device.isShared();
                if (isShare) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_you_do_not_have_this_permission);
                    return;
                }

                // With no cached volume from the camera yet, the click does nothing.
                PwModDevVolInfo pwModDevVolInfo = cachedVolume(channelId);

                if (pwModDevVolInfo == null) {
                    return;
                }

                // The new value is shown at once through liveDataVolumeData and written into the
                // cached object before saveVolumeIntData sends it.
                int newProgress = pwModDevVolInfo.getVolTalk() - 10 <= 0 ? 0 :
                        pwModDevVolInfo.getVolTalk() - 10;
                vm.liveDataVolumeData.setValue(newProgress);

                pwModDevVolInfo.setVolTalk(newProgress);
                saveVolumeIntData(newProgress);
            }
        });
        // Raises the talk volume by one step of 10, capped at 100. For example, 40 gives 50 and 95
        // gives 100. It follows the same path as vLower.
        vh.vRaise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);
                boolean isShare = device.isShared();
                if (isShare) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_you_do_not_have_this_permission);
                    return;
                }

                PwModDevVolInfo pwModDevVolInfo = cachedVolume(channelId);

                if (pwModDevVolInfo == null) {
                    return;
                }

                int newProgress = pwModDevVolInfo.getVolTalk() + 10 >= 100 ? 100 :
                        pwModDevVolInfo.getVolTalk() + 10;

                vm.liveDataVolumeData.setValue(newProgress);
                pwModDevVolInfo.setVolTalk(newProgress);
                saveVolumeIntData(newProgress);
            }
        });


        // The lite flag is a resource boolean that picks between the single brightness slider and
        // the full W lamp tab bar. onInitView reads the same flag, so both agree on which item
        // exists.
        final boolean modeLite = ResourceUtils.getBool(mFragmentActivity, R.bool.lampw_lite_mode);

        if (modeLite) {

            final Object brightTag = buildItems.getTagMap().get("id_light");
            if (brightTag != null) {
                View itemBright = vh.vExtraContainer.findViewWithTag(brightTag);
                VhItemAppSettingSeek vhItemBright =
                        new VhItemAppSettingSeek(itemBright);

                vhItemBright.vSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    // Lite mode sends only when the drag ends. The LED state is built from scratch
                    // with mode 100 and the slider's brightness, not cloned from a cached state,
                    // and no progress dialog is shown.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                        PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);
                        boolean isShare = device.isShared();

                        // A shared device may not change the lamp. The slider is reset from a
                        // fresh getLedState query made right here, falling back to 0 when the
                        // query returns null.
                        if (isShare) {
                            PwModLedState ledState = PwSdk.PwModuleDevice.getLedState(channelId);
                            if (ledState != null) {
                                seekBar.setProgress(ledState.getmBright());
                            } else {
                                seekBar.setProgress(0);
                            }

                            ToastUtil.showToastById(mFragmentActivity, R.string.str_you_do_not_have_this_permission);
                            return;
                        }

                        final PwModLedState pwModLedState = new PwModLedState();
                        pwModLedState.setmMode(100);
                        pwModLedState.setmBright(seekBar.getProgress());

                        ThreadExeUtil.execGlobal("SetLightWLite", new Runnable() {
                            @Override
                            public void run() {
                                final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                                final boolean b = PwSdk.PwModuleDevice.setLedState(channelId, pwModLedState);
                                if (b) {
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                } else {
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                }
                            }
                        });
                    }
                });
            }
        } else {


            final Object watag = buildItems.getTagMap().get("id_wa_tab");
            if (watag != null) {
                View iconWa = vh.vExtraContainer.findViewWithTag(watag);
                VhItemTabContainer vhIconWa = new VhItemTabContainer(iconWa);


                // Handles a W lamp tab tap in onBefore. Every path returns true. The tab that ends
                // up highlighted comes from the liveDataLed observer's selectTab once a confirmed
                // state arrives.
                vhIconWa.vTabContainer.setOnTabChangeNotify(new TabChangeListener() {
                    @Override
                    public boolean onBefore(Object oldTag, Object tag) {


                        final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                        PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);
                        boolean isShare = device.isShared();

                        if (isShare) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_you_do_not_have_this_permission);
                            return true;
                        }

                        // Without a known LED state there is no base to clone, so the tap is
                        // ignored.
                        final PwModLedState ledState = vm.liveDataLed.getValue();
                        if (ledState == null) {
                            return true;
                        }
                        // Tapping the already selected tab does not resend the state.
                        Object state = tag;
                        if (state.equals(oldTag)) {
                            return true;
                        }


                        final PwModLedState ledStateD = (PwModLedState) ledState.clone();

                        ProgressDialog.getInstance().show(mFragmentActivity);

                        ThreadExeUtil.execGlobal("SetLightW", new Runnable() {
                            @Override
                            public void run() {
                                // Translates the tab back into a device state. Off is mode 0 with
                                // brightness 0. On, auto, detect and timer are modes 0, 1, 2 and
                                // 3, and each gets a usable brightness from setLedWBright. Detect
                                // also gets a 30 s duration when the current one is 0.
                                if (state.equals(TAB_OFF)) {
                                    ledStateD.setmMode(0);
                                    ledStateD.setmBright(0);
                                } else if (state.equals(TAB_ON)) {
                                    ledStateD.setmMode(0);
                                    // This channelId is the one captured in onBefore. The local of
                                    // the same name declared below is not yet in scope here.
                                    setLedWBright(ledStateD, channelId);

                                } else if (state.equals(TAB_AUTO)) {
                                    ledStateD.setmMode(1);
                                    setLedWBright(ledStateD, channelId);

                                } else if (state.equals(TAB_DETECT)) {
                                    ledStateD.setmMode(2);
                                    if (ledStateD.getmLightDuraSec() == 0) {
                                        ledStateD.setmLightDuraSec(30);
                                    }
                                    setLedWBright(ledStateD, channelId);
                                } else if (state.equals(TAB_TIMER)) {
                                    ledStateD.setmMode(3);
                                    setLedWBright(ledStateD, channelId);
                                }

                                final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                                final boolean b = PwSdk.PwModuleDevice.setLedState(channelId, ledStateD);

                                // On failure liveDataLed is not touched, so the observer does not
                                // redraw, and a toast is the only feedback.
                                if (b) {
                                    vm.liveDataLed.setValue(ledStateD);
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                } else {
                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                }

                                ProgressDialog.getInstance().close();
                            }
                        });


                        return true;
                    }

                    @Override
                    public void onAfter(Object oldTag, Object newTag) {

                    }

                    public void onProgress(Object from, Object to, int progress) {

                    }
                });
            }

        }
        // lamp d
        final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
        // The lamp D wiring runs for every lite-mode setting but only for devices that report a D
        // lamp. A missing tag ends initViewEvent here.
        PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);
        final boolean isSupportLampD = device.isSupportLampD();
        if (isSupportLampD) {

            final Object ditag = buildItems.getTagMap().get("id_lampd_tab");
            if (ditag == null) {
                return;
            }
            View iconD = vh.vExtraContainer.findViewWithTag(ditag);
            VhItemTabContainer vhIconD = new VhItemTabContainer(iconD);


            // Same flow as the W tab bar, with the D mapping: off is mode 3, on is mode 2, detect
            // is mode 0 (environment) and timer is mode 1. No brightness is involved.
            vhIconD.vTabContainer.setOnTabChangeNotify(new TabChangeListener() {
                @Override
                public boolean onBefore(Object oldTag, Object tag) {


                    final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                    PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);
                    boolean isShare = device.isShared();

                    if (isShare) {
                        ToastUtil.showToastById(mFragmentActivity, R.string.str_you_do_not_have_this_permission);
                        return true;
                    }

                    final PwModLedStateD ledState = vm.liveDataLedD.getValue();
                    if (ledState == null) {
                        return true;
                    }
                    Object state = tag;
                    if (state.equals(oldTag)) {
                        return true;
                    }

                    final PwModLedStateD ledStateD = (PwModLedStateD) ledState.clone();

                    ProgressDialog.getInstance().show(mFragmentActivity);

                    ThreadExeUtil.execGlobal("SetLightD", new Runnable() {
                        @Override
                        public void run() {
                            // TAB_AUTO is never added to this bar, so it has no branch. A tag
                            // matching no branch would send the clone unchanged.
                            if (state.equals(TAB_OFF)) {
                                ledStateD.setmMode(3);
                            } else if (state.equals(TAB_ON)) {
                                ledStateD.setmMode(2);
                            } else if (state.equals(TAB_DETECT)) {
                                ledStateD.setmMode(0);
                            } else if (state.equals(TAB_TIMER)) {
                                ledStateD.setmMode(1);
                            }

                            final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                            final boolean b = PwSdk.PwModuleDevice.setLedStateD(channelId, ledStateD);

                            if (b) {
                                vm.liveDataLedD.setValue(ledStateD);
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                            } else {
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                            }

                            ProgressDialog.getInstance().close();
                        }
                    });
                    return true;
                }

                @Override
                public void onAfter(Object oldTag, Object newTag) {

                }

                public void onProgress(Object from, Object to, int progress) {

                }
            });

        }
    }


    /**
     * Builds the panel for the current playback device. It chooses items from the device's
     * capabilities, adds the built list to vh.vExtraContainer, and then fills the tab bars, which
     * can only be reached by tag after the list is attached. It also sets buildItems, which every
     * later lookup in this presenter depends on.
     */
    @Override
    public void onInitView() {
        super.onInitView();


        final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
        PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);

        // Stores the channel that saveVolumeIntData later reads.
        LedStateCache.getInstance().setChannel(channelId);
        TaskWaitUtil.waitSilently(mFragmentActivity, 2003);

        ViewCornerUtils.setRadius(
                vh.vClipCard,
                ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small)
        );
        AdapterSetting adapterSetting = new AdapterSetting(mFragmentActivity);
        adapterSetting.setIsDark(isDark);

        // A new builder for each call. Its tag map is the only link between item ids and the views
        // that the observers and listeners update.
        buildItems = new SettingListView.Builder();
        buildItems.setAdapter(adapterSetting);


        final boolean modeLite = ResourceUtils.getBool(mFragmentActivity, R.bool.lampw_lite_mode);
        // Lamp items are offered only to devices that are neither low-power nor isVer. Lite mode
        // swaps the W tab bar for a single brightness cell, and only for devices that also support
        // lamp adjustment.
        if (!device.isLowPower() && !device.isVer()) {
            // lamp w
            if (!modeLite) {
                if (device.isSupportLampW()) {
                    CellConfig cellTabLampWA = new CellConfig();
                    cellTabLampWA.setPosition(20000);
                    cellTabLampWA.setDark(isDark);
                    cellTabLampWA.setGroup("lampwa");
                    buildItems.addItem("lampwa", "id_wa_tab", cellTabLampWA);
                }
            } else {
                if (device.isSupportLampW()) {
                    if (device.isSupportLampAdjust()) {
                        CellConfig cellBright = new CellConfig();
                        cellBright.setPosition(5);
                        cellBright.setDark(isDark);
                        cellBright.setIconRes(R.drawable.vector_light_d);
                        cellBright.setGroup("lamp");
                        cellBright.setLabel(mFragmentActivity.getString(R.string.str_light));
                        buildItems.addItem("lamp", "id_light", cellBright);
                    }
                }

            }

            // lamp d
            if (device.isSupportLampD()) {
                CellConfig cellTabLampD = new CellConfig();
                cellTabLampD.setPosition(20000);
                cellTabLampD.setDark(isDark);
                cellTabLampD.setGroup("lampd");
                buildItems.addItem("lampd", "id_lampd_tab", cellTabLampD);
            }


        }

        // pan / tilt
        if (device.isPan() || device.isTilt()) {

            // Pan/tilt items: a plan cell and a reset cell for devices that are not isVer, and a
            // tracking switch wherever move tracking is supported, isVer devices included.
            if (!device.isVer()) {
                CellConfig cellPos = new CellConfig();
                cellPos.setPosition(10000);
                cellPos.setDark(isDark);
                cellPos.setGroup("extra");
                cellPos.setIconRes(R.drawable.vector_work_plan);
                cellPos.setSubtitle(mFragmentActivity.getString(R.string.str_plan));
                cellPos.setClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View view) {
                        final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                        PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);
                        boolean isShare = device.isShared();

                        if (isShare) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_you_do_not_have_this_permission);
                            return;
                        }
                        DialogPlanPoint.newInstance().show(mFragmentActivity);
                    }
                });
                buildItems.addItem("extra", "id_plan", cellPos);

            }

            if (device.isSupportMoveTrack()) {
                CellConfig cellPos = new CellConfig();
                cellPos.setPosition(10001);
                cellPos.setDark(isDark);
                cellPos.setGroup("extra");
                cellPos.setSubtitle(mFragmentActivity.getString(R.string.str_trace));
                cellPos.setIconRes(R.drawable.vector_move_trace);
                // The cell reports the switch's new state as a Boolean. A null result is ignored.
                cellPos.setCallback(new ObjectCallback() {
                    @Override
                    public void onResult(Object ret) {
                        if (ret == null) {
                            return;
                        }

                        final Boolean isChecked = (Boolean) ret;

                        final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                        PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);
                        boolean isShare = device.isShared();

                        // A refused change sets the LiveData to the opposite value. The
                        // isMoveTraceEnable observer then turns the switch back.
                        if (isShare) {
                            vm.isMoveTraceEnable.setValue(!isChecked);
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_you_do_not_have_this_permission);
                            return;
                        }


                        // The LiveData is written only after the device answers: the requested
                        // value on success, the opposite on failure.
                        ThreadExeUtil.execGlobal("SetPtz", new Runnable() {
                            @Override
                            public void run() {
                                final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                                boolean b = PwSdk.PwModuleDevice.setPtzMoveTrack(channelId, isChecked);
                                if (b) {
                                    vm.isMoveTraceEnable.setValue(isChecked);
                                } else {
                                    vm.isMoveTraceEnable.setValue(!isChecked);
                                }

                            }
                        });

                    }
                });
                buildItems.addItem("extra", "id_trace", cellPos);
            }


            if (!device.isVer()) {
                CellConfig cellPos = new CellConfig();
                cellPos.setPosition(10000);
                cellPos.setDark(isDark);
                cellPos.setShowDivider(false);
                cellPos.setGroup("func");
                cellPos.setIconRes(R.drawable.vector_pos_reset);
                cellPos.setSubtitle(mFragmentActivity.getString(R.string.str_pos_reset));
                cellPos.setClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View view) {
                        PwSdk.PwModuleDevice.ptzReset(PlaybackManager.getInstance().getPlaybackChannel());
                    }
                });
                buildItems.addItem("func", "id_reset", cellPos);
            }
        }

        // func/func
        if (!device.isLowPower() && !device.isVer()) {
            // The siren is offered under the same conditions as the lamps: neither low-power nor
            // isVer.
            CellConfig cellCall = new CellConfig();
            cellCall.setPosition(10000);
            cellCall.setDark(isDark);
            cellCall.setShowDivider(false);
            cellCall.setGroup("func");
            cellCall.setIconRes(R.drawable.vector_alarm_call);
            cellCall.setSubtitle(mFragmentActivity.getString(R.string.siren));
            cellCall.setClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View view) {
                    final int channelId = PlaybackManager.getInstance().getPlaybackChannel();
                    PwDevice device = DeviceManager.getInstance().getDeviceById(channelId);
                    boolean isShare = device.isShared();

                    if (isShare) {
                        ToastUtil.showToastById(mFragmentActivity, R.string.str_you_do_not_have_this_permission);
                        return;
                    }

                    PwSdk.PwModuleDevice.sendDeviceAlarm(channelId);
                    // Starts a 6-second lockout. The timer below counts it down once per second
                    // through callTimeLimit, and the callTimeLimit observer disables the item and
                    // shows the count.
                    vm.callTimeLimit.setValue(6);
                    // count the siren lock down once per second
                    new Timer().scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            // The count goes 6 → 5 → … → 0. The task cancels itself after writing
                            // 0, about six seconds after the click, or at once if the value was
                            // cleared to null.
                            Integer seconds = vm.callTimeLimit.getValue();
                            if (seconds == null) {
                                this.cancel();
                            } else {
                                vm.callTimeLimit.setValue(seconds - 1);
                                if (seconds - 1 <= 0) {
                                    this.cancel();
                                }
                            }
                        }
                    }, 1000, 1000);
                }
            });
            buildItems.addItem("func", "id_call", cellCall);
        }

        // add view
        vh.vExtraContainer.addView(
                buildItems.build(mFragmentActivity),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The W tab bar needs both the non-lite layout and the conditions under which its cell was
        // added. The tag check covers low-power devices, which get no cell.
        if (!modeLite) {
            if (device.isSupportLampW() && !device.isVer()) {
                final Object watag = buildItems.getTagMap().get("id_wa_tab");
                if (watag != null) {
                    View iconWa = vh.vExtraContainer.findViewWithTag(watag);
                    VhItemTabContainer vhIconWa = new VhItemTabContainer(iconWa);
                    // Selected tabs use the theme's accent colour and all others the secondary
                    // colour, applied both to the label and as the icon tint.
                    vhIconWa.vTabContainer
                            .setTabViewAdapter(new TabViewAdapter() {
                                @Override
                                public void changeState(View newTab, Object tag, boolean isSelected) {
                                    VhItemTab vhItemTab = new VhItemTab(newTab);

                                    final int themeAttrData;
                                    if (isSelected) {
                                        themeAttrData = ResourceUtils.getThemeAttrData(
                                                mFragmentActivity,
                                                R.attr.color_default_content_accent
                                        );
                                    } else {
                                        themeAttrData = ResourceUtils.getThemeAttrData(
                                                mFragmentActivity,
                                                R.attr.color_default_content_secondary
                                        );
                                    }

                                    vhItemTab.vText.setTextColor(
                                            themeAttrData
                                    );

                                    ImageViewCompat.setImageTintList(vhItemTab.vIcon
                                            , ColorStateList.valueOf(themeAttrData));
                                }
                            });

                    // Tabs are added in display order: off, on, auto, detect and timer. Devices
                    // reporting isSupportLampGW skip auto, so their W bar has four tabs.
                    LayoutInflater layoutInflaterUi = LayoutInflater.from(mFragmentActivity);
                    View lampOff = layoutInflaterUi.inflate(R.layout.layout_item_tab, null, false);
                    VhItemTab vhLampOff = new VhItemTab(lampOff);
                    vhLampOff.vIcon.setImageResource(R.drawable.vector_lampd_off);
                    vhLampOff.vText.setText(R.string.str_off);
                    vhIconWa.vTabContainer.addTab(lampOff, TAB_OFF);

                    View lampOn = layoutInflaterUi.inflate(R.layout.layout_item_tab, null, false);
                    VhItemTab vhLampOn = new VhItemTab(lampOn);
                    vhLampOn.vIcon.setImageResource(R.drawable.vector_lampd_on);
                    vhLampOn.vText.setText(R.string.str_on);
                    vhIconWa.vTabContainer.addTab(lampOn, TAB_ON);
                    if (!device.isSupportLampGW()) {
                        View lampAuto = layoutInflaterUi.inflate(R.layout.layout_item_tab, null, false);
                        VhItemTab vhLampAuto = new VhItemTab(lampAuto);
                        vhLampAuto.vIcon.setImageResource(R.drawable.vector_lampd_auto);
                        vhLampAuto.vText.setText(R.string.str_auto);
                        vhIconWa.vTabContainer.addTab(lampAuto, TAB_AUTO);
                    }

                    View lampDetect = layoutInflaterUi.inflate(R.layout.layout_item_tab, null, false);
                    VhItemTab vhLampDetect = new VhItemTab(lampDetect);
                    vhLampDetect.vIcon.setImageResource(R.drawable.vector_lampd_detect);
                    vhLampDetect.vText.setText(R.string.str_light_alarm_mode);
                    vhIconWa.vTabContainer.addTab(lampDetect, TAB_DETECT);

                    View lampTime = layoutInflaterUi.inflate(R.layout.layout_item_tab, null, false);
                    VhItemTab vhLampTime = new VhItemTab(lampTime);
                    vhLampTime.vIcon.setImageResource(R.drawable.vector_lampd_time);
                    vhLampTime.vText.setText(R.string.str_dmode_time);
                    vhIconWa.vTabContainer.addTab(lampTime, TAB_TIMER);
                }

            }
        }

        // The D tab bar is filled for every device that reports a D lamp. A missing tag, as on
        // low-power or isVer devices where no cell was added, ends onInitView here.
        if (device.isSupportLampD()) {
            final Object dtag = buildItems.getTagMap().get("id_lampd_tab");
            if (dtag == null) {
                return;
            }
            View iconD = vh.vExtraContainer.findViewWithTag(dtag);
            VhItemTabContainer vhIconD = new VhItemTabContainer(iconD);
            vhIconD.vTabContainer
                    .setTabViewAdapter(new TabViewAdapter() {
                        @Override
                        public void changeState(View newTab, Object tag, boolean isSelected) {
                            VhItemTab vhItemTab = new VhItemTab(newTab);

                            final int themeAttrData;
                            if (isSelected) {
                                themeAttrData = ResourceUtils.getThemeAttrData(
                                        mFragmentActivity,
                                        R.attr.color_default_content_accent
                                );
                            } else {
                                themeAttrData = ResourceUtils.getThemeAttrData(
                                        mFragmentActivity,
                                        R.attr.color_default_content_secondary
                                );
                            }

                            vhItemTab.vText.setTextColor(
                                    themeAttrData
                            );

                            ImageViewCompat.setImageTintList(vhItemTab.vIcon
                                    , ColorStateList.valueOf(themeAttrData));
                        }
                    });

            LayoutInflater layoutInflaterLampD = LayoutInflater.from(mFragmentActivity);
            View lampDOff = layoutInflaterLampD.inflate(R.layout.layout_item_tab, null, false);
            VhItemTab vhLampDOff = new VhItemTab(lampDOff);
            vhLampDOff.vIcon.setImageResource(R.drawable.vector_lampd_off);
            vhLampDOff.vText.setText(R.string.str_off);
            vhIconD.vTabContainer.addTab(lampDOff, TAB_OFF);

            View lampDOn = layoutInflaterLampD.inflate(R.layout.layout_item_tab, null, false);
            VhItemTab vhLampDOn = new VhItemTab(lampDOn);
            vhLampDOn.vIcon.setImageResource(R.drawable.vector_lampd_on);
            vhLampDOn.vText.setText(R.string.str_on);
            vhIconD.vTabContainer.addTab(lampDOn, TAB_ON);

            View lampDDetect = layoutInflaterLampD.inflate(R.layout.layout_item_tab, null, false);
            VhItemTab vhLampDDetect = new VhItemTab(lampDDetect);
            vhLampDDetect.vIcon.setImageResource(R.drawable.vector_lampd_detect);
            // The detect tag in this bar is labelled as environment mode, matching device mode 0
            // in the liveDataLedD observer.
            vhLampDDetect.vText.setText(R.string.str_led_mode_env);
            vhIconD.vTabContainer.addTab(lampDDetect, TAB_DETECT);

            View lampDTime = layoutInflaterLampD.inflate(R.layout.layout_item_tab, null, false);
            VhItemTab vhLampDTime = new VhItemTab(lampDTime);
            vhLampDTime.vIcon.setImageResource(R.drawable.vector_lampd_time);
            vhLampDTime.vText.setText(R.string.str_dmode_time);
            vhIconD.vTabContainer.addTab(lampDTime, TAB_TIMER);

        }


    }


    /**
     * Has to be called before onInitView to affect the adapter and cells. Observers read the flag
     * each time they inflate a lamp editor.
     */
    public void setIsDark(boolean isDark) {
        this.isDark = isDark;
    }

    /**
     * Uses the activity held by the base class rather than the fragment, so a fragment gets the
     * same activity-scoped VmPlay as the FragmentActivity overload.
     */
    @Override
    public void initData(Fragment fragment) {
        vm = new ViewModelProvider(mFragmentActivity).get(VmPlay.class);
    }
}
