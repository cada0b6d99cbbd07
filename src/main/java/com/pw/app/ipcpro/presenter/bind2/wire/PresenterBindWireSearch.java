/*
 * Searches the LAN for wired devices for up to 15 seconds and lists each one found so the user can
 * pick one to bind. The search starts on the fragment's onCreate event and on "search again", and
 * stops on a tap, timeout, SDK completion or failure, back, "try other" and onStop. SDK results
 * are merged into the searchDevice list under a lock, dropping repeated MAC addresses, and the
 * list observer pushes each new list into the adapter. Choosing a device stores it in the shared
 * VmBind and emits BindEvent(41); back and the unplug dialog emit BindEvent(1).
 */
package com.pw.app.ipcpro.presenter.bind2.wire;

import android.os.CountDownTimer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import lib.app.core.common.flow.BindEvent;
import app.ui.dialog.ConfirmCancelDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.click.ThrottleClickListener;
import app.device.DeviceIdProvider;
import app.resources2.ResourceUtils;
import app.view.ViewCornerUtils;
import app.lifecycle.RefreshableLiveData;

import com.pw.app.ipcpro.component.common.AdapterSearchedDevices;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhBindWireSearch;
import com.pw.app.ipcpro.viewmodel.bind2.VmBind;
import com.pw.rv.decoration.DividerItemDecoration;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.cb.OnLanSearchResult;
import com.pw.sdk.core.model.PwSearchedDevice;
import com.pw.sdk.core.param.bind.ParamSearch;
import com.melmero.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 有线搜索
 */

public class PresenterBindWireSearch extends PresenterAndroidBase {
    public static final int STATE_DOING = 0;
    //搜索完成
    public static final int STATE_FINISH = 1;
    public static final int STATE_TIMEOUT = 2;

    private VmBind vm;
    private VhBindWireSearch vh;
    private AdapterSearchedDevices adapter;

    /**
     * Lock for addWireDevice, which reads, changes and writes back the searchDevice list.
     */
    public final Object syncSearchDevice = new Object();
    /**
     * Drives the scan animation, the countdown visibility and the retry buttons.
     */
    public RefreshableLiveData<Integer> liveDataSearchState = new RefreshableLiveData<>();
    public RefreshableLiveData<Integer> liveDataSearchTime = new RefreshableLiveData<>();
    /**
     * Devices found so far, at most one per MAC address; any non-null list set here replaces the
     * adapter's data.
     */
    public RefreshableLiveData<List<PwSearchedDevice>> searchDevice = new RefreshableLiveData<>();

    CountDownTimer searchTimer;

    @Override
    public void initData(Fragment fragment) {
        vm = new ViewModelProvider(mFragmentActivity).get(VmBind.class);
    }

    @Override
    public void initDataEvent(LifecycleOwner owner) {
        liveDataSearchState.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == null) return;
                if (integer == STATE_FINISH) {
                    vh.vScan.stop();
                    vh.vState.setText(R.string.str_done);
                    vh.vShowCount.setVisibility(View.GONE);
                    List<PwSearchedDevice> devices = searchDevice.getValue();
                    // The retry buttons appear only when the finished search found nothing; with
                    // results the list itself is the next step.
                    if (devices != null && devices.size() > 0) {
                        vh.vLayoutButton.setVisibility(View.GONE);
                    } else {
                        vh.vLayoutButton.setVisibility(View.VISIBLE);
                    }
                } else if (integer == STATE_DOING) {
                    vh.vScan.start();
                    vh.vState.setText(R.string.str_searching);
                    vh.vShowCount.setVisibility(View.VISIBLE);
                    vh.vLayoutButton.setVisibility(View.GONE);
                }
            }
        });
        liveDataSearchTime.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == null) return;
                vh.vCount.setText(String.format("%d", integer));
            }
        });
        searchDevice.observe(owner, new Observer<List<PwSearchedDevice>>() {
            @Override
            public void onChanged(List<PwSearchedDevice> devices) {
                if (devices == null) return;
                // Reads the adapter from the RecyclerView and skips the update if none is attached
                // yet.
                AdapterSearchedDevices adapter = (AdapterSearchedDevices) vh.vRecyclerView.getAdapter();
                if (adapter == null) return;
                adapter.replaceData(devices);
            }
        });
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                stopSearch();
                vm.workFlowBind.setValue(new BindEvent(1));
            }
        });
        vh.vTryOther.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                // Stops the search before the dialog, so no more results arrive while it is open.
                stopSearch();
                //提示拔掉网线
                ConfirmCancelDialog.getInstance()
                        .setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_unplug_cable))
                        .setConfirmText(ResourceUtils.getString2(mFragmentActivity, R.string.str_unpluged))
                        .setCancelText(ResourceUtils.getString2(mFragmentActivity, R.string.str_ignore))
                        .setOnCancelEvent(new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View view) {
                                vm.workFlowBind.setValue(new BindEvent(1));
                            }
                        })
                        .setOnConfirmEvent(new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View view) {
                                vm.workFlowBind.setValue(new BindEvent(1));
                            }
                        })
                        .show(mFragmentActivity);
            }
        });
        vh.vSearchAgain.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                // Restarts from an empty list and a new 15 s timer.
                startSearch();
            }
        });
    }

    @Override
    public void onBeforeInit() {
        super.onBeforeInit();
        // Added in onBeforeInit, earlier than the bind page adds its observer; onStop ends the
        // search when the page is no longer visible.
        mFragment.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onCreate() {
                startSearch();
            }

            @Override
            public void onStop() {
                stopSearch();
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        vh.vRecyclerView.setLayoutManager(new LinearLayoutManager(mFragmentActivity));
        vh.vRecyclerView.addItemDecoration(new DividerItemDecoration(mFragmentActivity, 1));
        adapter = new AdapterSearchedDevices(new ArrayList<PwSearchedDevice>());
        adapter.bindToRecyclerView(vh.vRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stops the search first so no results or SDK work remain from this page when the
                // flow moves on to binding.
                stopSearch();

                PwSearchedDevice item = (PwSearchedDevice) adapter.getItem(position);
                // The bind page reads this device back from the shared VmBind, so it must be set
                // before the flow event.
                vm.setWireDeviceInfo(item);
                vm.workFlowBind.setValue(new BindEvent(41));
            }
        });
        // The empty view shows while the list has no devices.
        adapter.setEmptyView(R.layout.layout_page_bind_device_wire_search_empty);

        int radius = ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small);
        ViewCornerUtils.setRadius(vh.vSearchAgain, radius);
        ViewCornerUtils.setRadius(vh.vTryOther, radius);
    }

    private void startSearch() {
        // Clears the list before the state switches to doing, so the list starts empty.
        clearWireDevices();
        liveDataSearchState.setValue(STATE_DOING);
        // 15 s search window, ticking every 500 ms.
        searchTimer = new SearchTimer(15000L, 500);
        searchTimer.start();

        // The SDK search is set up in order: initialise, set data, set callback, then start, so no
        // result arrives before the callback is registered.
        PwSdk.PwModuleBind.initSearch(1);
        DeviceIdProvider idProvider = new DeviceIdProvider(mFragmentActivity);
        ParamSearch paramSearch = new ParamSearch(idProvider.getPrimaryId(), idProvider.getSecondaryId());
        PwSdk.PwModuleBind.setSearchData(paramSearch);

        // Each result is merged into the list; connection failure and SDK completion both end the
        // search like a timeout.
        PwSdk.PwModuleBind.setSearchCallback(new OnLanSearchResult() {
            @Override
            public void onWireDeviceSearchResult(PwSearchedDevice device) {
                addWireDevice(device);
            }

            @Override
            public void onConnectFailed() {
                stopSearch();
            }

            @Override
            public void onSuc() {
                stopSearch();
            }
        });

        PwSdk.PwModuleBind.startSearch();
    }

    private void stopSearch() {
        // Stopping can run more than once for one search, e.g. onSuc then onStop; each call sets
        // STATE_FINISH again and queues another stop and release.
        liveDataSearchState.setValue(STATE_FINISH);
        if (searchTimer != null) searchTimer.cancel();
        // The SDK stop and release calls run on a background thread, not the UI thread.
        ThreadExeUtil.execGlobal("StopWireSearch", new Runnable() {
            @Override
            public void run() {
                PwSdk.PwModuleBind.stopSearch();
                PwSdk.PwModuleBind.releaseSearch();
            }
        });
    }

    public void addWireDevice(PwSearchedDevice device) {
        synchronized (syncSearchDevice) {
            // Changes the current list in place and sets it again, so observers get the same list
            // object with the new item added.
            List<PwSearchedDevice> devices = searchDevice.getValue();
            if (devices == null) devices = new ArrayList<>();

            for (PwSearchedDevice d : devices) {
                // Duplicate MAC addresses are dropped, e.g. results A, B, A leave [A, B] with no
                // update for the second A.
                if (d.getMac().equals(device.getMac())) return;
            }
            //添加新的设备
            devices.add(device);
            searchDevice.setValue(devices);
        }
    }

    public void clearWireDevices() {
        // A new empty list, not the old one cleared, so the adapter's data is fully replaced.
        searchDevice.setValue(new ArrayList<PwSearchedDevice>());
    }

    private class SearchTimer extends CountDownTimer {

        public SearchTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncates to whole seconds, e.g. 14500 ms left shows 14.
            int count = (int) (millisUntilFinished / 1000);
            liveDataSearchTime.setValue(count);
        }

        @Override
        public void onFinish() {
            // Timeout ends the search like any other stop, then the counter is set to 0 because
            // the last tick may have shown 1 or 0.
            stopSearch();
            liveDataSearchTime.setValue(0);
        }
    }
}
