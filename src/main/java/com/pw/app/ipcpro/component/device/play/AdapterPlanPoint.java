/*
 * Adapter for the list of timed PTZ guard points. Each row shows the point's 1-based position, its
 * hour:minute time and a delete icon. A delete tap shows a progress dialog and then, on a global
 * worker thread, removes the point on the device for the LedStateCache channel. On success it
 * removes the same item from the wrapper in the activity-scoped VmPlay liveDataPtzGuard, lowers
 * its count, calls refresh, and drops the row on the UI thread. DialogPlanPoint reads and edits
 * that same wrapper.
 */
package com.pw.app.ipcpro.component.device.play;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.audio.capture.ToastUtil;
import app.callback.IntCallback;
import app.device.cache.LedStateCache;
import app.ui.dialog.ProgressDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhItemPlan;
import com.pw.app.ipcpro.viewmodel.device.play.VmPlay;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModGuardCFG;
import com.pw.sdk.core.model.PwModPtzGuard;
import com.melmero.R;

import java.util.List;

/**
 * 预设点列表适配器
 */
public class AdapterPlanPoint extends BaseQuickAdapter<PwModGuardCFG, VhItemPlan> {
    private VmPlay vm;
    private FragmentActivity mFragmentActivity;
    private IntCallback onIntResult;

    public AdapterPlanPoint(FragmentActivity fragmentActivity, List<PwModGuardCFG> data) {
        super(data);
        this.mFragmentActivity = fragmentActivity;
        // Scoped to the activity, so this is the same VmPlay instance that DialogPlanPoint gets.
        vm = new ViewModelProvider(mFragmentActivity).get(VmPlay.class);
    }


    public void setOnIntResult(IntCallback onIntResult) {
        this.onIntResult = onIntResult;
    }

    @Override
    protected void convert(VhItemPlan holder, final PwModGuardCFG item) {
        // The label is the item's list index plus one, so the second row shows 2; indexOf returns
        // the first equal item.
        holder.vPlanName.setText(String.format("%d", getData().indexOf(item) + 1));
        // Both parts are zero-padded, so hour 7 and minute 5 give 07:05.
        holder.vPlanTime.setText(String.format("%02d:%02d", item.getmHourInDay(), item.getmMinInDay()));
        holder.vIcon.setImageResource(R.drawable.vector_clear);
        holder.vDelPlan.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ProgressDialog.getInstance().show(mFragmentActivity);
                ThreadExeUtil.execGlobal("DelPlanPoint", new Runnable() {
                    @Override
                    public void run() {
                        int channelId = LedStateCache.getInstance().getChannel();
                        // The device deletes a point by its name, not by its position in the list.
                        boolean ret = PwSdk.PwModuleDevice.delPtzGuard(channelId, item.getmName());
                        if (ret) {
                            // The same object is removed from the shared wrapper and mNum is
                            // lowered by one, which keeps the count equal to the guard list size.
                            PwModPtzGuard wrapper = vm.liveDataPtzGuard.getValue();
                            wrapper.getmGuard().remove(item);
                            wrapper.setmNum(wrapper.getmNum() - 1);
                            // The wrapper is changed in place, and refresh() is then called on the
                            // live data that holds it.
                            vm.liveDataPtzGuard.refresh();
                            mFragmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter's own list is a separate list from the
                                    // wrapper's, so the item is removed from it as well, on the UI
                                    // thread where RecyclerView data is changed.
                                    getData().remove(item);
                                    notifyDataSetChanged();
                                }
                            });

                        } else {
                            // When the device call fails, both the shared wrapper and the row are
                            // left as they were.
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                        }
                        // The progress dialog is closed after both the success path and the
                        // failure path.
                        ProgressDialog.getInstance().close();
                    }
                });
            }
        });
    }

    @Override
    protected VhItemPlan onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_plan, parent, false);
        return new VhItemPlan(view);
    }
}
