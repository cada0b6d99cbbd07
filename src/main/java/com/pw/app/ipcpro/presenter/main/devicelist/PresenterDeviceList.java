/*
 * Keeps the adapter in step with DeviceManager. onInitView builds the adapter and empty view and
 * draws any devices already held. onAfterInit and pull-to-refresh ask the manager to load, and
 * every refreshState post redraws from a locked copy of the manager's list. Changes to
 * CloudPurchaseCache only rebind the existing rows. Both observers use the adapter created in
 * onInitView, so their callbacks need onInitView to have run first.
 */
package com.pw.app.ipcpro.presenter.main.devicelist;

import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.click.ThrottleClickListener;
import app.device.cache.CloudPurchaseCache;
import app.device.cache.DeviceManager;
import app.model.item.DeviceItem;
import app.navigation.ActivityNavigator;

import com.pw.app.ipcpro.component.bind2.ActivityBind;
import com.pw.app.ipcpro.component.common.adapter.AdapterMultiDevice;
import com.pw.app.ipcpro.net.cloud_purchase_dialog.CloudPurchase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhDeviceList;
import com.pw.app.ipcpro.viewholder.VhEmptyDevice;
import com.pw.app.ipcpro.viewmodel.main.devicelist.VmDeviceList;
import com.pw.rv.helper.RecycleViewHelper;
import com.pw.sdk.core.model.PwDevice;
import com.un.componentax.widget.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the device list tab. It shows DeviceManager's devices, one AdapterMultiDevice row
 * each, redraws them whenever the manager posts refreshState, and opens the add-camera flow from
 * the bind entry and from the empty view.
 */
public class PresenterDeviceList extends PresenterAndroidBase {

    // Views

    VhDeviceList vh;

    // Models
    VmDeviceList vm;

    /**
     * Created in onInitView; it holds the empty view and receives a whole new list on every
     * redraw.
     */
    private AdapterMultiDevice adapter;

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        // Every refresh of the device list, whether it succeeded or failed, ends the pull spinner
        // and redraws the rows from the manager's current list.
        DeviceManager.getInstance().refreshState.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // A null state carries no result and is skipped, so the spinner keeps turning.
                if (state == null) return;
                vh.vPullLayout.setRefreshing(false);
                showDevices();
            }
        });

        // Rows show cloud offers from CloudPurchaseCache, so they are rebound when it changes.
        CloudPurchaseCache.getInstance().purchases.observe(owner, new Observer<Map<String, CloudPurchase>>() {
            @Override
            public void onChanged(Map<String, CloudPurchase> purchases) {
                // Only rebinds the current rows; the device list itself is not read again.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBindDevice.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                toBind();
            }
        });

        vh.vPullLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // The SDK is asked to query the server again (its refresh event reloads the list
                // once more), and the list it holds now is loaded at once; either load posts
                // refreshState, which stops the spinner.
                DeviceManager.getInstance().requestDeviceRefresh();
                DeviceManager.getInstance().refreshDevices(false, null);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();

        // Starts with an empty list; showDevices fills it by replacing the whole list.
        adapter = new AdapterMultiDevice(mFragmentActivity, new ArrayList<>());
        RecycleViewHelper.setupRecycleView(mFragmentActivity, vh.vDeviceList, adapter);

        // The empty view carries its own add button, which opens the same flow as the bind entry.
        View emptyView = LayoutInflater.from(mFragmentActivity).inflate(VhEmptyDevice.LAYOUT_RES, vh.vDeviceList, false);
        VhEmptyDevice vhEmpty = new VhEmptyDevice(emptyView);
        vhEmpty.vAdd.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                toBind();
            }
        });
        adapter.setEmptyView(emptyView);

        vh.vPullLayout.setTargetScrollWithLayout(false);

        // Devices loaded before the tab opened are shown at once.
        showDevices();
    }

    @Override
    public void onAfterInit() {
        // Loads the SDK's current list; the result arrives through refreshState.
        DeviceManager.getInstance().refreshDevices(false, null);
    }

    private void toBind() {
        // Both the bind entry and the empty view's add button lead here.
        ActivityNavigator.startActivity(mFragmentActivity, ActivityBind.class);
    }

    /**
     * Copies the manager's list under its lock, so a refresh running on another thread cannot
     * change it while the rows are built.
     */
    private void showDevices() {
        List<DeviceItem> items = new ArrayList<>();
        DeviceManager manager = DeviceManager.getInstance();
        manager.lock();
        try {
            // Each device is wrapped in a new DeviceItem. The lock covers only this copy, not the
            // adapter update after it.
            for (PwDevice device : manager.getDevices()) {
                items.add(new DeviceItem(device));
            }
        } finally {
            // Unlocking in finally releases the lock even if wrapping a device throws.
            manager.unlock();
        }
        // The adapter gets the copy, so later changes to the manager's list leave the rows as they
        // are until the next redraw.
        adapter.replaceData(items);
    }
}
