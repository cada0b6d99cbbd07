/*
 * Drives a settings screen that picks one of four light modes and tunes the brightness, duration
 * and schedule values for the channel held in LedStateCache. onInitView builds the four setting
 * rows and a loading/failure mask, and it stores each row's tag in items. initViewEvent and
 * initDataEvent both find rows through that map, so onInitView has to run before either of them.
 * User input goes one way: row taps call setMode, and slider releases call setOrReset, each of
 * which sends the state to the device on a background task and then refreshes or resets
 * ledStatesD. Data comes back through the ledStatesD observer, which redraws check marks, expanded
 * panels, labels and slider positions from the cached state.
 */
package com.pw.app.ipcpro.presenter.device.setting.light;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.lifecycle.LifecycleOwner;

import app.ui.dialog.ProgressDialog;
import app.callback.IntArrayCallback;
import app.device.cache.LedStateCache;
import app.device.cache.DeviceManager;
import app.audio.capture.ToastUtil;
import app.model.item.CellConfig;
import app.resources2.ResourceUtils;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.common.DialogTimePicker;
import com.pw.app.ipcpro.component.common.adapter.AdapterSetting;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingLampdDetect;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingLampdOn;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingLampdPlan;
import com.pw.app.ipcpro.viewholder.VhItemAppSettingSubtitle;
import com.pw.app.ipcpro.viewholder.VhItemMaskPrompt;
import com.pw.app.ipcpro.viewholder.VhLightSettingD;
import com.pw.app.ipcpro.viewmodel.device.setting.light.VmLightSettingD;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModLedStateD;
import com.melmero.R;
import com.un.componentax.widget.SettingListView;

import java.util.Map;

/**
 *  灯状态设置
 */
public class PresenterLightSettingD extends PresenterAndroidBase {
    /**
     * Screen view holder: it gives the back button, the vContainer that receives the mask, and the
     * vSettings list in which rows are looked up by tag.
     */
    VhLightSettingD                     vh;
    VmLightSettingD                     vm;
    /**
     * Wraps the loading and failure layers of the mask. It is assigned only at the end of
     * onInitView, so the lampStatus observer depends on that method having run.
     */
    VhItemMaskPrompt                    vhMask;
    /**
     * Maps each row id to the tag the builder gave that row's view. It is null until onInitView
     * fills it.
     */
    Map<String, Object>                 items;
    /**
     * Row ids are passed both to the builder and to setMode, which ties them to mode numbers: off
     * 3, on 2, auto 0, plan 1.
     */
    private final String                ID_OFF  = "id_off";
    private final String                ID_ON   = "id_on";
    private final String                ID_AUTO = "id_auto";
    private final String                ID_PLAN = "id_plan";

    /**
     * Switches to the mode tied to id by writing the mode into the cached state object itself and
     * then sending that same object to the device. With checkRepeat true, nothing is sent if the
     * device is already in that mode. With false, the state is always resent, which is how edits
     * to the schedule times get pushed. An unknown id sends nothing but still shows and then
     * closes the progress dialog.
     */
    private void setMode(String id, boolean checkRepeat) {
        // Returns before the dialog is shown when no state has been loaded yet, so no dialog is
        // left open.
        PwModLedStateD pwModLedState = LedStateCache.getInstance().ledStatesD.getValue();

        if (pwModLedState == null) {
            return;
        }

        // Channel and previous mode are read on the calling thread, before the task runs. A failed
        // send rolls back to curMode.
        int channel = LedStateCache.getInstance().getChannel();
        int curMode = pwModLedState.getmMode();

        // Shown on the calling thread before the background task starts. The task itself closes
        // it.
        ProgressDialog.getInstance().show(mFragmentActivity);
        ThreadExeUtil.execGlobal("SetLightD", new Runnable() {
            @Override
            public void run() {
                // Each branch has the same shape: skip if already in that mode, set the mode,
                // send, then refresh on success or restore curMode and refresh on failure.
                if (ID_OFF.equals(id)) {
                    // Example: tapping the off row while curMode is 3 with checkRepeat true makes
                    // this false, so nothing is sent. With checkRepeat false, mode 3 is sent
                    // again.
                    if (3 != curMode || checkRepeat == false) {
                        pwModLedState.setmMode(3);
                        boolean ret = PwSdk.PwModuleDevice.setLedStateD(channel, pwModLedState);

                        // 同步结果
                        if (ret) {
                            LedStateCache.getInstance().ledStatesD.refresh();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                        } else {
                            // Only the mode field is put back. Any other field already changed on
                            // this shared object, such as a schedule time written just before the
                            // call, keeps its new value.
                            pwModLedState.setmMode(curMode);
                            LedStateCache.getInstance().ledStatesD.refresh();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                        }
                    }
                } else if (ID_ON.equals(id)) {
                    // Same pattern for the on row, whose mode number is 2.
                    if (2 != curMode || checkRepeat == false) {
                        pwModLedState.setmMode(2);

                        boolean ret = PwSdk.PwModuleDevice.setLedStateD(channel, pwModLedState);

                        // 同步结果
                        if (ret) {
                            LedStateCache.getInstance().ledStatesD.refresh();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                        } else {
                            pwModLedState.setmMode(curMode);
                            LedStateCache.getInstance().ledStatesD.refresh();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                        }
                    }
                } else if (ID_AUTO.equals(id)) {
                    // Same pattern for the light-sensing row, whose mode number is 0.
                    if (0 != curMode || checkRepeat == false) {
                        pwModLedState.setmMode(0);

                        boolean ret = PwSdk.PwModuleDevice.setLedStateD(channel, pwModLedState);

                        // 同步结果
                        if (ret) {
                            LedStateCache.getInstance().ledStatesD.refresh();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                        } else {
                            pwModLedState.setmMode(curMode);
                            LedStateCache.getInstance().ledStatesD.refresh();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                        }
                    }
                } else if (ID_PLAN.equals(id)) {
                    // Same pattern for the schedule row, whose mode number is 1. The time pickers
                    // reach this branch with checkRepeat false, so it sends even while the mode is
                    // already 1.
                    if (1 != curMode || checkRepeat == false) {
                        pwModLedState.setmMode(1);

                        boolean ret = PwSdk.PwModuleDevice.setLedStateD(channel, pwModLedState);

                        // 同步结果
                        if (ret) {
                            LedStateCache.getInstance().ledStatesD.refresh();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                        } else {
                            pwModLedState.setmMode(curMode);
                            LedStateCache.getInstance().ledStatesD.refresh();
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                        }
                    }
                }

                // Runs after every branch, including the skipped-repeat and unknown-id cases, so
                // the dialog opened before the task always gets a close call.
                ProgressDialog.getInstance().close();
            }
        });
    }

    /**
     * Sends a fully prepared state, which is a slider-edited clone, to the device. On success it
     * stores newSate in the cache; on failure it stores oldState. Because the slider edited a
     * clone, oldState is still the unmodified object, so a failed send puts back exactly the
     * values the cache held before the drag. The cache is assigned a value in both outcomes.
     */
    private void setOrReset(PwModLedStateD oldState, PwModLedStateD newSate) {
        ProgressDialog.getInstance().show(mFragmentActivity);
        ThreadExeUtil.execGlobal("SetLightD", new Runnable() {
            @Override
            public void run() {
                // The channel is read when the task runs, not when the slider was released.
                int channel = LedStateCache.getInstance().getChannel();
                boolean ret = PwSdk.PwModuleDevice.setLedStateD(channel, newSate);
                if (ret) {
                    LedStateCache.getInstance().ledStatesD.setValue(newSate);
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                } else {
                    LedStateCache.getInstance().ledStatesD.setValue(oldState);
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                }

                ProgressDialog.getInstance().close();
            }
        });
    }

    /**
     * Binds two cached values to the view for as long as owner lives. lampStatus drives the mask
     * layers, and ledStatesD drives the four rows. This method reads vhMask, items and vh, so
     * onInitView must already have built them.
     */
    @Override
    public void initDataEvent(LifecycleOwner owner) {
        // 同步灯状态
        LedStateCache.getInstance().lampStatus.observe(owner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer status) {
                // Status 1 shows only the loading layer and 2 only the failure layer. Any other
                // value, such as 0, hides both.
                if (status == 1) { // 加载
                    vhMask.vLayerLoading.setVisibility(View.VISIBLE);
                    vhMask.vLayerFail.setVisibility(View.GONE);
                } else if (status == 2) { // 失败
                    vhMask.vLayerLoading.setVisibility(View.GONE);
                    vhMask.vLayerFail.setVisibility(View.VISIBLE);
                } else {
                    vhMask.vLayerLoading.setVisibility(View.GONE);
                    vhMask.vLayerFail.setVisibility(View.GONE);
                }
            }
        });

        // .同步灯详情（D状态）
        LedStateCache.getInstance().ledStatesD.observe(owner, new NonNullObserver<PwModLedStateD>() {
            @Override
            public void onChangeWithCheck(PwModLedStateD ledStateD) {
                int channel = LedStateCache.getInstance().getChannel();
                DeviceManager.getInstance().getDeviceById(channel);
                // Each row below shows the check mark and opens its config panel only when curMode
                // equals that row's mode number, so at most one row is expanded. A mode outside 0
                // to 3 leaves every row unchecked and closed.
                int curMode = ledStateD.getmMode();

                // 常灭
                Object oItem = items.get(ID_OFF);
                if (oItem != null) {
                    View vItem = vh.vSettings.findViewWithTag(oItem);
                    VhItemAppSettingSubtitle vhOff = new VhItemAppSettingSubtitle(vItem);

                    if (3 == curMode) {
                        vhOff.vIcon.setVisibility(View.VISIBLE);
                        vhOff.vIcon.setImageResource(R.drawable.vector_check_mark);
                    } else {
                        vhOff.vIcon.setVisibility(View.INVISIBLE);
                    }
                }

                // 常亮
                oItem = items.get(ID_ON);
                // The on row, mode 2, shows three sliders: brightness with nobody present,
                // brightness with a person present, and how long the latter lasts.
                if (oItem != null) {
                    View vItem = vh.vSettings.findViewWithTag(oItem);
                    VhItemAppSettingLampdOn vhOn = new VhItemAppSettingLampdOn(vItem);
                    if (2 == curMode) {
                        vhOn.vIcon.setVisibility(View.VISIBLE);
                        vhOn.vIcon.setImageResource(R.drawable.vector_check_mark);

                        // 配置
                        vhOn.vLayoutConfig.setVisibility(View.VISIBLE);

                        // .无人时亮度
                        vhOn.vBrigntNobodyContent.setText("" + ledStateD.getmBright());
                        // This inverts the slider mapping brightness = progress / 100 * 30 + 10.
                        // For example, brightness 25 gives (25 - 10) / 30 * 100 = 50. A brightness
                        // below 10 would give a negative progress.
                        vhOn.vBrightNobody.setProgress((int) ((ledStateD.getmBright() - 10) / 30.0 * 100));

                        // .有人时亮度
                        vhOn.vBrigntHasManContent.setText("" + ledStateD.getmBrightForHuman());
                        // Human brightness 60 gives (60 - 20) / 80 * 100 = 50, the inverse of
                        // progress / 100 * 80 + 20 in the slider listeners.
                        vhOn.vBrightHasMan.setProgress((int) ((ledStateD.getmBrightForHuman() - 20) / 80.0 * 100));

                        // .有人时亮度持续时长
                        vhOn.vBrigntManDurationContent.setText("" + ledStateD.getmLightDuraSec());
                        // Duration 315 gives (315 - 30) / 570 * 100 = 50, the inverse of progress
                        // / 100 * 570 + 30.
                        vhOn.vBrightManDuration.setProgress((int) ((ledStateD.getmLightDuraSec() - 30) / 570.0 * 100));
                    } else {
                        vhOn.vIcon.setVisibility(View.INVISIBLE);
                        // 配置
                        vhOn.vLayoutConfig.setVisibility(View.GONE);
                    }
                }

                // 光感
                oItem = items.get(ID_AUTO);
                if (oItem != null) {
                    View vItem = vh.vSettings.findViewWithTag(oItem);
                    VhItemAppSettingLampdDetect vhOn = new VhItemAppSettingLampdDetect(vItem);
                    // The light-sensing row, mode 0, swaps the nobody-present brightness slider
                    // for a back lux slider.
                    if (0 == curMode) {
                        vhOn.vIcon.setVisibility(View.VISIBLE);
                        vhOn.vIcon.setImageResource(R.drawable.vector_check_mark);

                        // 配置
                        vhOn.vLayoutConfig.setVisibility(View.VISIBLE);

                        // .无人时亮度
                        vhOn.vBrigntContent.setText("" + ledStateD.getmBackLux());
                        // Back lux is shown and set one to one with the slider progress, with no
                        // offset or scaling. The label and the slider therefore always show the
                        // same number.
                        vhOn.vBright.setProgress(ledStateD.getmBackLux());

                        // .有人时亮度
                        vhOn.vBrigntHasManContent.setText("" + ledStateD.getmBrightForHuman());
                        vhOn.vBrightHasMan.setProgress((int) ((ledStateD.getmBrightForHuman() - 20) / 80.0 * 100));

                        // .有人时亮度持续时长
                        vhOn.vBrigntManDurationContent.setText("" + ledStateD.getmLightDuraSec());
                        vhOn.vBrightManDuration.setProgress((int) ((ledStateD.getmLightDuraSec() - 30) / 570.0 * 100));
                    } else {
                        vhOn.vIcon.setVisibility(View.INVISIBLE);

                        // 配置
                        vhOn.vLayoutConfig.setVisibility(View.GONE);
                    }
                }

                // 计划
                oItem = items.get(ID_PLAN);
                if (oItem != null) {
                    View vItem = vh.vSettings.findViewWithTag(oItem);
                    VhItemAppSettingLampdPlan vhOn = new VhItemAppSettingLampdPlan(vItem);
                    // The schedule row, mode 1, adds start and end times to the three sliders of
                    // the on row.
                    if (1 == curMode) {
                        vhOn.vIcon.setVisibility(View.VISIBLE);
                        vhOn.vIcon.setImageResource(R.drawable.vector_check_mark);

                        // 配置
                        vhOn.vLayoutConfig.setVisibility(View.VISIBLE);

                        // 起始时间,结束时间
                        String startTime = String.format("%02d:%02d", ledStateD.getmHourStart(), ledStateD.getmMinStart());
                        String endTime = String.format("%02d:%02d", ledStateD.getmHourEnd(), ledStateD.getmMinEnd());
                        vhOn.vStartTime.setText(startTime);
                        vhOn.vEndTime.setText(endTime);

                        // .无人时亮度
                        vhOn.vBrigntNobodyContent.setText("" + ledStateD.getmBright());
                        vhOn.vBrightNobody.setProgress((int) ((ledStateD.getmBright() - 10) / 30.0 * 100));

                        // .有人时亮度
                        vhOn.vBrigntHasManContent.setText("" + ledStateD.getmBrightForHuman());
                        vhOn.vBrightHasMan.setProgress((int) ((ledStateD.getmBrightForHuman() - 20) / 80.0 * 100));

                        // .有人时亮度持续时长
                        vhOn.vBrigntManDurationContent.setText("" + ledStateD.getmLightDuraSec());
                        vhOn.vBrightManDuration.setProgress((int) ((ledStateD.getmLightDuraSec() - 30) / 570.0 * 100));
                    } else {
                        vhOn.vIcon.setVisibility(View.INVISIBLE);

                        // 配置
                        vhOn.vLayoutConfig.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Attaches listeners to the back button and to each of the four rows found through items. Row
     * taps switch mode with repeat checking on. Sliders update only their label while dragged and
     * commit on release. The schedule row's times open a time picker. Each listener rereads the
     * cached state when it fires instead of holding a copy from setup time.
     */
    @Override
    public void initViewEvent() {
        // 返回
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });

        // 常灭
        Object oItem = items.get(ID_OFF);
        if (oItem != null) {
            View vItem = vh.vSettings.findViewWithTag(oItem);
            // The off row has no config panel, so only the tap on vAll is wired.
            VhItemAppSettingSubtitle vhItem = new VhItemAppSettingSubtitle(vItem);
            vhItem.vAll.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    setMode(ID_OFF, true);
                }
            });
        }

        // 常亮
        oItem = items.get(ID_ON);
        if (oItem != null) {
            View vItem = vh.vSettings.findViewWithTag(oItem);
            VhItemAppSettingLampdOn vhItem = new VhItemAppSettingLampdOn(vItem);

            vhItem.vLayoutContent.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    setMode(ID_ON, true);
                }
            });

            // 无人时亮度
            vhItem.vBrightNobody.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the label, so the setProgress calls made by the state
                    // observer do not rewrite it. Nothing is sent to the device until the finger
                    // lifts.
                    if (fromUser) {
                        PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();

                        if (ledStateD == null) {
                            return;
                        }

                        // Maps progress 0 to 100 onto brightness 10 to 40. The cast truncates, so
                        // progress 33 gives 19.9 and the label shows 19.
                        int i = (int) (progress / 100.0 * 30 + 10);
                        vhItem.vBrigntNobodyContent.setText("" + i);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();
                    if (ledStateD == null) {
                        return;
                    }

                    // Recomputed from the final position with the same formula as the live label,
                    // so the value sent matches the last number shown.
                    int i = (int) (seekBar.getProgress() / 100.0 * 30 + 10);

                    // Edits a clone so the cached object stays intact as the rollback value.
                    // Example: releasing at progress 33 sends brightness 19. When that value is
                    // drawn back, the slider sits at (19 - 10) / 30 * 100 = 30, so it may shift
                    // slightly from where the finger left it.
                    PwModLedStateD ledStateD2 = (PwModLedStateD) ledStateD.clone();
                    ledStateD2.setmBright(i);
                    setOrReset(ledStateD, ledStateD2);
                }
            });

            // 有人时亮度
            vhItem.vBrightHasMan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();

                        if (ledStateD == null) {
                            return;
                        }

                        // Human brightness spans 20 to 100, so progress 50 gives 50 / 100 * 80 +
                        // 20 = 60.
                        int i = (int) (progress / 100.0 * 80 + 20);
                        vhItem.vBrigntHasManContent.setText("" + i);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();
                    if (ledStateD == null) {
                        return;
                    }

                    int i = (int) (seekBar.getProgress() / 100.0 * 80 + 20);

                    // Same clone-then-send step as the nobody-present slider, changing only the
                    // human brightness field.
                    PwModLedStateD ledStateD2 = (PwModLedStateD) ledStateD.clone();
                    ledStateD2.setmBrightForHuman(i);
                    setOrReset(ledStateD, ledStateD2);
                }
            });

            // 亮度持续时长
            vhItem.vBrightManDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();

                        if (ledStateD == null) {
                            return;
                        }

                        // Duration spans 30 to 600, so progress 50 gives 50 / 100 * 570 + 30 =
                        // 315.
                        int i = (int) (progress / 100.0 * 570 + 30);
                        vhItem.vBrigntManDurationContent.setText("" + i);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();
                    if (ledStateD == null) {
                        return;
                    }

                    int i = (int) (seekBar.getProgress() / 100.0 * 570 + 30);

                    // Only the duration field differs between the clone and the cached state, so a
                    // failure restores just this change.
                    PwModLedStateD ledStateD2 = (PwModLedStateD) ledStateD.clone();
                    ledStateD2.setmLightDuraSec(i);
                    setOrReset(ledStateD, ledStateD2);
                }
            });
        }

        // 光感
        oItem = items.get(ID_AUTO);
        if (oItem != null) {
            View vItem = vh.vSettings.findViewWithTag(oItem);
            VhItemAppSettingLampdDetect vhItem = new VhItemAppSettingLampdDetect(vItem);

            vhItem.vLayoutContent.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    // Repeat checking is on, so tapping the light-sensing row while in mode 0
                    // sends nothing.
                    setMode(ID_AUTO, true);
                }
            });

            // 无人时亮度
            vhItem.vBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();

                        if (ledStateD == null) {
                            return;
                        }

                        // The label shows the raw progress, matching the one-to-one back lux
                        // mapping in the observer.
                        vhItem.vBrigntContent.setText("" + progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();
                    if (ledStateD == null) {
                        return;
                    }

                    int progress = seekBar.getProgress();

                    // The back lux is stored exactly as the slider progress, with no offset.
                    PwModLedStateD ledStateD2 = (PwModLedStateD) ledStateD.clone();
                    ledStateD2.setmBackLux(progress);
                    setOrReset(ledStateD, ledStateD2);
                }
            });

            // 有人时亮度
            vhItem.vBrightHasMan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();

                        if (ledStateD == null) {
                            return;
                        }

                        // Same 20 to 100 mapping as the on row, so both rows show identical
                        // numbers for the same stored human brightness.
                        int i = (int) (progress / 100.0 * 80 + 20);
                        vhItem.vBrigntHasManContent.setText("" + i);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();
                    if (ledStateD == null) {
                        return;
                    }

                    int i = (int) (seekBar.getProgress() / 100.0 * 80 + 20);

                    PwModLedStateD ledStateD2 = (PwModLedStateD) ledStateD.clone();
                    ledStateD2.setmBrightForHuman(i);
                    setOrReset(ledStateD, ledStateD2);
                }
            });

            // 亮度持续时长
            vhItem.vBrightManDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();

                        if (ledStateD == null) {
                            return;
                        }

                        // Same 30 to 600 duration mapping as the on row.
                        int i = (int) (progress / 100.0 * 570 + 30);
                        vhItem.vBrigntManDurationContent.setText("" + i);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();
                    if (ledStateD == null) {
                        return;
                    }

                    int i = (int) (seekBar.getProgress() / 100.0 * 570 + 30);

                    PwModLedStateD ledStateD2 = (PwModLedStateD) ledStateD.clone();
                    ledStateD2.setmLightDuraSec(i);
                    setOrReset(ledStateD, ledStateD2);
                }
            });
        }

        // 计划
        oItem = items.get(ID_PLAN);
        if (oItem != null) {
            View vItem = vh.vSettings.findViewWithTag(oItem);
            VhItemAppSettingLampdPlan vhItem = new VhItemAppSettingLampdPlan(vItem);

            vhItem.vLayoutContent.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    setMode(ID_PLAN, true);
                }
            });

            // 起始时间
            vhItem.vStartTime.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    // Read at click time so the picker opens at the currently cached start time.
                    PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();
                    if (ledStateD == null) {
                        return;
                    }

                    DialogTimePicker
                            .newInstance()
                            .setTime(ledStateD.getmHourStart(), ledStateD.getmMinStart())
                            .setOnResult(new IntArrayCallback() {
                                @Override
                                public void onResult(int[] value) {// 回调为时分
                                    // Unlike the sliders, the picker writes into the cached object
                                    // itself, not a clone. The new time is therefore already in
                                    // the cache before anything is sent, and a failed send rolls
                                    // back only the mode.
                                    ledStateD.setmHourStart(value[0]);
                                    ledStateD.setmMinStart(value[1]);
                                    LedStateCache.getInstance().ledStates.refresh();

                                    // checkRepeat false forces the send even though the mode is
                                    // already 1, because only the time changed. setMode then sends
                                    // the whole cached object, including the new start.
                                    setMode(ID_PLAN, false);
                                }
                            })
                            .show(mFragmentActivity);
                }
            });

            // 结束时间
            vhItem.vEndTime.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();
                    if (ledStateD == null) {
                        return;
                    }

                    DialogTimePicker
                            .newInstance()
                            .setTime(ledStateD.getmHourEnd(), ledStateD.getmMinEnd())
                            .setOnResult(new IntArrayCallback() {
                                @Override
                                public void onResult(int[] value) {// 回调为时分
                                    // Same direct write into the cached object as for the start
                                    // time, this time for the end hour and minute.
                                    ledStateD.setmHourEnd(value[0]);
                                    ledStateD.setmMinEnd(value[1]);
                                    LedStateCache.getInstance().ledStates.refresh();

                                    // Forces a resend of mode 1 so the device receives the new end
                                    // time.
                                    setMode(ID_PLAN, false);
                                }
                            })
                            .show(mFragmentActivity);
                }
            });

            // 无人时亮度
            vhItem.vBrightNobody.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();

                        if (ledStateD == null) {
                            return;
                        }

                        // Same 10 to 40 mapping as the on row's nobody-present slider; progress 50
                        // shows 25.
                        int i = (int) (progress / 100.0 * 30 + 10);
                        vhItem.vBrigntNobodyContent.setText("" + i);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();
                    if (ledStateD == null) {
                        return;
                    }

                    int i = (int) (seekBar.getProgress() / 100.0 * 30 + 10);

                    // Works on a clone so setOrReset can restore the untouched cached state if the
                    // send fails.
                    PwModLedStateD ledStateD2 = (PwModLedStateD) ledStateD.clone();
                    ledStateD2.setmBright(i);
                    setOrReset(ledStateD, ledStateD2);
                }
            });

            // 有人时亮度
            vhItem.vBrightHasMan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();

                        if (ledStateD == null) {
                            return;
                        }

                        // Same 20 to 100 mapping; progress 0 shows 20 and progress 100 shows 100.
                        int i = (int) (progress / 100.0 * 80 + 20);
                        vhItem.vBrigntHasManContent.setText("" + i);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();
                    if (ledStateD == null) {
                        return;
                    }

                    int i = (int) (seekBar.getProgress() / 100.0 * 80 + 20);

                    PwModLedStateD ledStateD2 = (PwModLedStateD) ledStateD.clone();
                    ledStateD2.setmBrightForHuman(i);
                    setOrReset(ledStateD, ledStateD2);
                }
            });

            // 有人时亮度持续时长
            vhItem.vBrightManDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();

                        if (ledStateD == null) {
                            return;
                        }

                        // Same 30 to 600 mapping; progress 0 shows 30 and progress 100 shows 600.
                        int i = (int) (progress / 100.0 * 570 + 30);
                        vhItem.vBrigntManDurationContent.setText("" + i);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PwModLedStateD ledStateD = LedStateCache.getInstance().ledStatesD.getValue();
                    if (ledStateD == null) {
                        return;
                    }

                    int i = (int) (seekBar.getProgress() / 100.0 * 570 + 30);

                    PwModLedStateD ledStateD2 = (PwModLedStateD) ledStateD.clone();
                    ledStateD2.setmLightDuraSec(i);
                    setOrReset(ledStateD, ledStateD2);
                }
            });
        }
    }

    /**
     * Builds the four mode rows and the status mask. Each row is a CellConfig with a label and
     * hint, added under "light" with its id. After the items are added, the builder's tag map is
     * kept in items so the other methods can find row views by tag.
     */
    @Override
    public void onInitView() {
        super.onInitView();

        SettingListView.Builder builder = new SettingListView.Builder();
        builder.setAdapter(new AdapterSetting(mFragmentActivity));

        // 配置项
        int channel = LedStateCache.getInstance().getChannel();
        DeviceManager.getInstance().getDeviceById(channel);

        // 常灭
        {
            CellConfig item = new CellConfig();
            item.setSummary("light");
            item.setLabel(mFragmentActivity.getString(R.string.str_off));
            item.setHint(ResourceUtils.getString2(mFragmentActivity, R.string.str_sentance_light_control_always_off));
            // Positions are passed as given: 9 for the off row and 30000 to 30002 for the other
            // three.
            item.setPosition(9);
            builder.addItem("light", ID_OFF, item);
        }
        // 常亮
        {
            CellConfig item = new CellConfig();
            item.setSummary("light");
            item.setLabel(mFragmentActivity.getString(R.string.str_on));
            item.setHint(ResourceUtils.getString2(mFragmentActivity, R.string.str_sentance_light_control_always_on));
            item.setPosition(30000);
            builder.addItem("light", ID_ON, item);
        }

        // 光感
        {
            CellConfig item = new CellConfig();
            item.setSummary("light");
            item.setLabel(mFragmentActivity.getString(R.string.str_ipc_led_ctrl_mode_induction));
            item.setHint(mFragmentActivity.getString(R.string.str_sentence_light_control_auto_explain));
            item.setPosition(30001);
            builder.addItem("light", ID_AUTO, item);
        }

        // 时间
        {
            CellConfig item = new CellConfig();
            item.setSummary("light");
            item.setLabel(mFragmentActivity.getString(R.string.str_light_timer_mode));
            item.setHint(mFragmentActivity.getString(R.string.str_sentence_light_control_time_explain));
            item.setPosition(30002);
            builder.addItem("light", ID_PLAN, item);
        }

        // Taken after all four addItem calls, so every id has an entry. This map is what
        // initViewEvent and initDataEvent rely on.
        items = builder.getTagMap();

        // -1 and -2 are the MATCH_PARENT width and the WRAP_CONTENT height.
        vh.vSettings.addView(builder.build(mFragmentActivity), -1, -2);

        // 遮罩
        View vMask = LayoutInflater.from(mFragmentActivity).inflate(R.layout.layout_item_mask_prompt, vh.vContainer, false);
        // -1 in both directions is MATCH_PARENT, so the mask spans the whole container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        vh.vContainer.addView(vMask, layoutParams);
        vhMask = new VhItemMaskPrompt(vMask);
    }
}
