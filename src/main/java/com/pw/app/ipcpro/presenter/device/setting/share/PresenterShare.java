/*
 * Shows the accounts a device is shared with and limits when a new share can be added. onInitView
 * sets up the RecyclerView with an AdapterShare, a divider and an empty-state layout.
 * initDataEvent then pushes each list published by vm.liveDataSharedAccount into that adapter,
 * storing its size in shareNum and its sharee names in sharedAccountSet. The add button reads
 * shareNum, so its limit check uses the count from the most recent non-null list. The observer
 * reads the adapter back from the view, so it relies on onInitView having installed it.
 */
package com.pw.app.ipcpro.presenter.device.setting.share;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.audio.capture.ToastUtil;
import app.click.ThrottleClickListener;
import app.view.ViewCornerUtils;
import app.resources2.ResourceUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.pw.app.ipcpro.component.device.setting.share.AdapterShare;
import com.pw.app.ipcpro.component.device.setting.share.DialogAddShare;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhItemSharedAccount;
import com.pw.app.ipcpro.viewholder.VhShare;
import com.pw.app.ipcpro.viewmodel.device.setting.share.VmShare;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.core.model.PwModShareDeviceInfo;
import com.melmero.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PresenterShare extends PresenterAndroidBase {

    VhShare vh;
    VmShare vm;
    /**
     * Size of the last non-null list delivered; a null list empties the adapter but leaves this
     * value as it was.
     */
    int shareNum = 0;
    /**
     * Sharee names gathered from the delivered lists; the observer only ever adds to it.
     */
    Set<String> sharedAccountSet = new HashSet<>();

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {

        vm.liveDataSharedAccount.observe(lifecycleOwner, new Observer<List<PwModShareDeviceInfo>>() {
            @Override
            public void onChanged(List<PwModShareDeviceInfo> shareDeviceInfos) {

                // Casts back to the adapter installed in onInitView, typed with the same element
                // and holder types used there.
                BaseQuickAdapter<PwModShareDeviceInfo, VhItemSharedAccount> adapter = (AdapterShare) vh.vSharedDevices.getAdapter();

                if (shareDeviceInfos == null) {

                    // A null list is shown as an empty one, which lets the empty view set in
                    // onInitView appear.
                    adapter.replaceData(new ArrayList<PwModShareDeviceInfo>());
                }

                else {

                    adapter.replaceData(shareDeviceInfos);
                    shareNum = shareDeviceInfos.size();

                    for (PwModShareDeviceInfo shareDeviceInfo : shareDeviceInfos) {

                        sharedAccountSet.add(shareDeviceInfo.getmShareeName());
                    }
                }

            }
        });

    }

    @Override
    public void initViewEvent() {

        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

                mFragmentActivity.finish();
            }
        });

        vh.vAdd.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

                // At most five shares per device
                if (shareNum >= 5) {
                    ToastUtil.showToastById(mFragmentActivity, R.string.str_share_account_number_has_been_capped);
                    return;
                }

                DialogAddShare.getInstance().show(mFragmentActivity);
            }
        });

    }

    @Override
    public void onInitView() {
        super.onInitView();

        // The theme's small radius, resolved to pixels, rounds the corners of the add button.
        int rRadius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);

        ViewCornerUtils.setRadius(vh.vAdd, rRadius);

        // Starts with an empty list; the observer in initDataEvent replaces the data later.
        BaseQuickAdapter<PwModShareDeviceInfo, VhItemSharedAccount> adapter = new AdapterShare(mFragmentActivity, new ArrayList<PwModShareDeviceInfo>());

        RecycleViewHelper.setupRecycleView(mFragmentActivity, vh.vSharedDevices, adapter);
        vh.vSharedDevices.addItemDecoration(new DividerDecoration(mFragmentActivity));

        adapter.setEmptyView(R.layout.layout_page_empty_share);

    }
}
