/*
 * Wide dialog for managing up to three timed PTZ guard points on the current channel. It reads and
 * edits the PwModPtzGuard wrapper in the activity-scoped VmPlay liveDataPtzGuard and shows the
 * points through an AdapterPlanPoint that shares that wrapper. Clear deletes every point on the
 * device and then empties the wrapper and the list. Add first checks the limit and the current
 * pan/tilt, then asks for a time and a confirmation, gives the point the first free name from 1 to
 * 3, and adds it on the device. Device calls run on a global worker thread behind a progress
 * dialog, and list changes are posted to the UI thread.
 */
package com.pw.app.ipcpro.component.device.play;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.audio.capture.ToastUtil;
import app.callback.IntArrayCallback;
import app.device.cache.LedStateCache;
import app.dialog.WideDialog;
import app.resources2.ResourceUtils;
import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.ProgressDialog;
import app.ui.dialog.RoundedCornerSetting;

import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.component.common.DialogTimePicker;
import com.pw.app.ipcpro.viewholder.VhDialogPlanPoint;
import com.pw.app.ipcpro.viewmodel.device.play.VmPlay;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModGuardCFG;
import com.pw.sdk.core.model.PwModPtzGuard;
import com.pw.sdk.core.model.common.PwModelCommonVectorInt2;
import com.melmero.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预设点
 */
public class DialogPlanPoint extends WideDialog {
    VmPlay vm;
    private IntArrayCallback onResult;
    /**
     * Created in onViewCreated; the clear and add handlers reach the adapter through its list
     * view.
     */
    VhDialogPlanPoint vh;

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_plan_point;
    }

    public static DialogPlanPoint newInstance() {
        return new DialogPlanPoint();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rounded-corner styling is applied in onCreate, before the view is built.
        setDialogViewSetting(new RoundedCornerSetting());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same activity-scoped instance is handed to AdapterPlanPoint, so both work on one
        // wrapper.
        vm = new ViewModelProvider(mFragmentActivity).get(VmPlay.class);

        vh = new VhDialogPlanPoint(view);
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        vh.vClearPoint.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ProgressDialog.getInstance().show(mFragmentActivity);
                ThreadExeUtil.execGlobal("ClearPlanPoint", new Runnable() {
                    @Override
                    public void run() {
                        // The channel comes from LedStateCache, the same source AdapterPlanPoint
                        // uses for deletes.
                        int channelId = LedStateCache.getInstance().getChannel();
                        PwModPtzGuard wrapper = vm.liveDataPtzGuard.getValue();
                        // With no wrapper loaded there is nothing to delete, so the progress
                        // dialog is closed before returning, since it would otherwise stay open.
                        if (wrapper == null) {
                            ProgressDialog.getInstance().close();
                            return;
                        }
                        int ret = wrapper.getmNum();
                        // Each of the first mNum points is deleted by name. The result of each
                        // device call is not checked, so the local data is cleared even if a
                        // deletion returns false.
                        for (int i = 0; i < ret; i++) {
                            PwModGuardCFG item = wrapper.getmGuard().get(i);
                            PwSdk.PwModuleDevice.delPtzGuard(channelId, item.getmName());
                        }

                        // The guard list and the count are both reset, which keeps mNum equal to
                        // the list size.
                        wrapper.getmGuard().clear();
                        wrapper.setmNum(0);
                        vm.liveDataPtzGuard.setValue(wrapper);
                        mFragmentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((AdapterPlanPoint) vh.vList.getAdapter()).replaceData(new ArrayList<>());
                            }
                        });

                        ProgressDialog.getInstance().close();
                    }
                });
            }
        });
        vh.vAddPoint.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The checks run in order: data not loaded, list full, then pan/tilt not yet
                // known, and each shows its own toast.
                PwModPtzGuard wrapper = vm.liveDataPtzGuard.getValue();
                if (wrapper == null) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                    return;
                }

                int num = wrapper.getmNum();
                // Three points at most, so with mNum at 3 the add is refused before any dialog
                // opens.
                if (num >= 3) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_plan_full);
                    return;
                }

                // The current pan/tilt position becomes the new point's position. A null value
                // means it is not known yet.
                PwModelCommonVectorInt2 data = vm.liveDataPanTilt.getValue();
                if (data == null) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_wait_stream_first);
                    return;
                }

                // The picker starts at 00:00 and returns {hour, minute}. The chosen time is shown
                // in a confirmation dialog before anything is sent to the device.
                DialogTimePicker.newInstance().setTime(0, 0).setOnResult(new IntArrayCallback() {
                    @Override
                    public void onResult(final int[] hourMinute) {
                        ConfirmCancelDialog.getInstance().setContentText(String.format(ResourceUtils.getString2(mFragmentActivity, R.string.str_camera_has_set_guardpoint), String.format("%02d:%02d", hourMinute[0], hourMinute[1]))).setOnConfirmEvent(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProgressDialog.getInstance().show(mFragmentActivity);
                                ThreadExeUtil.execGlobal("AddPlan", new Runnable() {
                                    @Override
                                    public void run() {
                                        // This code runs on the worker thread only after the user
                                        // confirms.
                                        int channelId = LedStateCache.getInstance().getChannel();

                                        PwModGuardCFG item = new PwModGuardCFG();
                                        item.setmHourInDay(hourMinute[0]);
                                        item.setmMinInDay(hourMinute[1]);
                                        // Pan and tilt are the values read when Add was tapped,
                                        // not when the user confirmed: v0 becomes pan and v1
                                        // becomes tilt.
                                        item.setmPan(data.getV0());
                                        item.setmTilt(data.getV1());
                                        // 取 1~3 中第一个未被占用的名称
                                        String currentName = "";
                                        // Tries "1", "2" and "3" in turn. For example, with "1"
                                        // and "3" taken, "1" is found, "2" is not, and the loop
                                        // stops at "2". If all three were taken, the name would
                                        // end as "3", but the earlier limit check on mNum stops
                                        // that case.
                                        for (int i = 1; i <= 3; i++) {
                                            currentName = String.format("%d", i);
                                            boolean found = false;
                                            for (PwModGuardCFG item1 : wrapper.getmGuard()) {
                                                if (currentName.equals(item1.getmName())) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                            if (!found) {
                                                break;
                                            }
                                        }
                                        item.setmName(currentName);

                                        // The local wrapper and the list are changed only if the
                                        // device accepts the point.
                                        boolean ret = PwSdk.PwModuleDevice.addPtzGuard(channelId, item);
                                        if (ret) {
                                            wrapper.getmGuard().add(item);
                                            // The count is set from num, which was read when Add
                                            // was tapped, plus one, rather than from mNum read
                                            // again now.
                                            wrapper.setmNum(num + 1);
                                            vm.liveDataPtzGuard.refresh();
                                            mFragmentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((AdapterPlanPoint) vh.vList.getAdapter()).addData(item);
                                                }
                                            });
                                            // The success and failure toasts are requested from
                                            // the worker thread.
                                            ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                        } else {
                                            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                        }
                                        // The progress dialog is closed after both outcomes.
                                        ProgressDialog.getInstance().close();
                                    }
                                });
                            }
                        }).show(mFragmentActivity);
                    }
                }).show(mFragmentActivity);
            }
        });

        // The first mNum wrapper items are copied into a new list, so the adapter holds a list
        // separate from the wrapper's. This is why deletes and adds change both lists. With no
        // wrapper loaded, the adapter gets null data.
        PwModPtzGuard wrapper = vm.liveDataPtzGuard.getValue();
        List<PwModGuardCFG> data = null;
        if (wrapper != null) {
            data = new ArrayList<>();
            int ret = wrapper.getmNum();
            for (int i = 0; i < ret; i++) {
                PwModGuardCFG item = wrapper.getmGuard().get(i);
                data.add(item);
            }
        }
        AdapterPlanPoint adapter = new AdapterPlanPoint(mFragmentActivity, data);
        RecycleViewHelper.setupRecycleView(mFragmentActivity, vh.vList, adapter);
    }

    /**
     * Returns this so the call can be chained after newInstance().
     */
    public DialogPlanPoint setOnResult(IntArrayCallback onResult) {
        this.onResult = onResult;
        return this;
    }
}
