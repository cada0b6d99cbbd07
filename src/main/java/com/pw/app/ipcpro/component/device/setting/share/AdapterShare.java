/*
 * Shows one row per account the device is shared with, each with the sharee's name and a delete
 * button. The constructor gets the activity-scoped VmShare, the same instance DialogAddShare
 * obtains, so both components refresh one view model. A delete tap opens a confirm dialog, and
 * confirming calls the SDK removal on a background thread before asking the view model to reload
 * the accounts.
 */
package com.pw.app.ipcpro.component.device.setting.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.ui.dialog.ConfirmCancelDialog;
import app.device.cache.LedStateCache;
import app.audio.capture.ToastUtil;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhItemSharedAccount;
import com.pw.app.ipcpro.viewmodel.device.setting.share.VmShare;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModShareDeviceInfo;
import com.melmero.R;

import java.util.List;

public class AdapterShare extends BaseQuickAdapter<PwModShareDeviceInfo, VhItemSharedAccount> {

    private FragmentActivity mFragmentActivity;
    VmShare vm;

    public AdapterShare(FragmentActivity fragmentActivity, List<PwModShareDeviceInfo> data) {
        super(data);
        this.mFragmentActivity = fragmentActivity;
        // ViewModelProvider keyed on the activity returns one VmShare per activity, so the refresh
        // below reaches the same instance other components of this screen use.
        vm = new ViewModelProvider(fragmentActivity).get(VmShare.class);
    }

    @Override
    protected void convert(VhItemSharedAccount vh, PwModShareDeviceInfo item) {
        // DialogAddShare compares typed input against these same names, ignoring case, to reject
        // duplicates.
        vh.vAccount.setText(item.getmShareeName());
        // Rows are recycled, so the listener is set again on every bind and captures the item
        // currently bound to this row.
        vh.vDelete.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ConfirmCancelDialog.getInstance()
                    .setContentText(mFragmentActivity.getResources().getString(R.string.str_sentence_confirm_delete_shared_account))
                    .setOnConfirmEvent(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View v) {
                            // Uses the channel held in LedStateCache as the current device; the
                            // removal runs off the main thread, and the list is refreshed only when
                            // it reports success, otherwise it stays unchanged and a failure toast
                            // is shown.
                            ThreadExeUtil.execGlobal("RemoveSharee", new Runnable() {
                                @Override
                                public void run() {
                                    // Removal is keyed by the sharee's ID rather than the
                                    // displayed name, and the SDK reports the outcome as a
                                    // boolean.
                                    boolean isSuc = PwSdk.PwModuleDevice.removeSharee(LedStateCache.getInstance().getChannel(), item.getmShareeID());
                                    if (isSuc) {
                                        vm.refreshShareAccount();
                                    } else {
                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                    }
                                }
                            });
                        }
                    })
                    .show(mFragmentActivity);
            }
        });
    }

    @Override
    protected VhItemSharedAccount onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // mContext comes from BaseQuickAdapter; passing false leaves attaching the row to the
        // RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_shared_account, parent, false);
        return new VhItemSharedAccount(view);
    }
}
