/*
 * Keeps the shared, sorted list of devices fetched from the SDK and keeps it current from SDK
 * events. registerSubscribers hooks two listeners: a refresh subscriber that re-fetches the whole
 * list through refreshDevices, and a connect subscriber that flips one device's online flag
 * through updateOnlineState. Both writers hold the ReentrantLock while changing and re-sorting
 * devices, then set refreshState to 1. After the first successful fetch, and only if a boolean
 * resource enables it, a background task queries cloud purchase information once per instance.
 */
package app.device.cache;

import android.content.Context;

import app.cache.client.ClientInfoCache;
import app.callback.VoidCallback;
import app.lifecycle.RefreshableLiveData;
import lib.log.core.Logger;
import app.resources2.ResourceUtils;

import com.pw.app.ipcpro.net.cloud_purchase_dialog.QueryCloudPurchaseInformation;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkCb;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.cb.IOnGetDevicesResult;
import com.pw.sdk.core.model.PwDevice;
import com.melmero.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceManager {
    private static volatile DeviceManager instance;

    /**
     * Orders online devices before offline ones, then by name ignoring case. For example, an
     * online "zeta" sorts before an offline "Alpha", and two offline devices "b" and "A" give "A"
     * first.
     */
    private static Comparator deviceComparator = new Comparator<PwDevice>() {

        @Override
        public int compare(PwDevice d1, PwDevice d2) {
            int ret = 0;

            if (d1.isOnline()) {
                if (d2.isOnline()) {
                    ret = 0;
                } else {
                    ret = -1;
                }
            } else {
                if (d2.isOnline()) {
                    ret = 1;
                } else {
                    ret = 0;
                }
            }

            if (ret == 0) {
                ret = d1.getDeviceName().compareToIgnoreCase(d2.getDeviceName());
            }

            return ret;
        }
    };

    /**
     * Must be set before a refresh succeeds, because refreshDevices passes it to ResourceUtils and
     * to the cloud purchase queries.
     */
    public Context context;

    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Guarded by lock during refresh, online-state updates and cloud marking. getDevices returns
     * this same list, not a copy.
     */
    public List<PwDevice> devices = new ArrayList<>();
    public RefreshableLiveData<Integer> refreshState = new RefreshableLiveData<>();
    public RefreshableLiveData<Integer> queryState = new RefreshableLiveData<>();
    public RefreshableLiveData<Integer> alarmState = new RefreshableLiveData<>();
    /**
     * Set once the delayed cloud purchase task is scheduled, so later refreshes on this instance
     * do not schedule it again.
     */
    public boolean cloudDialogShown = false;
    private PwSdkCb.PwDeviceRefreshSubscriber refreshSubscriber = new PwSdkCb.PwDeviceRefreshSubscriber() {

        @Override
        public void onRefresh() {
            Logger.log("on device refresh");
            refreshDevices(false, null);
        }
    };
    private PwSdkCb.PwDeviceConnectSubscriber connectSubscriber = new PwSdkCb.PwDeviceConnectSubscriber() {

        @Override
        public void offline(int devId) {
            updateOnlineState(devId, false);
        }

        @Override
        public void online(int deviceId) {
            updateOnlineState(deviceId, true);
        }
    };

    private DeviceManager() {
    }

    /**
     * Only clears the reference; it does not call unregisterSubscribers, so the old instance's
     * subscribers are left as they were.
     */
    public static void clearInstance() {
        if (instance != null) {
            synchronized (DeviceManager.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    /**
     * Linear search that returns the first device with this ID or null. updateOnlineState calls it
     * while holding the lock.
     */
    private PwDevice findDeviceInList(int deviceId) {
        if (devices == null || devices.isEmpty()) {
            return null;
        }
        PwDevice device = null;
        for (PwDevice pwDevice : devices) {
            if (pwDevice.getDeviceId() == deviceId) {
                return pwDevice;
            }
        }
        return device;
    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Compares names case-sensitively and skips the device whose own ID is given, so renaming a
     * device to its current name is not a duplicate.
     */
    public boolean hasDuplicateName(final int deviceId, String deviceName) {
        if (devices == null)
            return false;

        for (PwDevice dev : devices) {
            if (dev.getDeviceId() == deviceId)
                continue;
            if (dev.getDeviceName().equals(deviceName))
                return true;
        }
        return false;
    }

    /**
     * Linear scan that returns the first device with this ID or null, taking no lock;
     * containsDevice is built on it.
     */
    public PwDevice getDeviceById(int deviceId) {
        PwDevice device = null;
        if (devices != null && devices.size() > 0) {
            for (PwDevice pwDevice : devices) {
                if (pwDevice.getDeviceId() == deviceId) {
                    return pwDevice;
                }
            }
        }
        return device;
    }

    public List<PwDevice> getDevices() {
        if (devices == null) {
            return new ArrayList<>();
        }
        return devices;
    }

    /**
     * Asks the SDK for the list asynchronously. voidCallback runs only on success and only when
     * callback is true, so it must be non-null then. refreshState is set to 1 on both success and
     * error.
     */
    public void refreshDevices(final boolean callback, final VoidCallback
            voidCallback) {
        Logger.log("[Device]get devices begin");
		PwSdk.PwModuleUser.getDevicesIpc(new IOnGetDevicesResult() {

            @Override
            public void onErr(int err) {
                Logger.log("[Device]get devices error");
                refreshState.setValue(1);
            }

            @Override
            public void onSuc(ArrayList<PwDevice> devices2) {
                Logger.log("[Device]get devices success");

                // The whole list is rebuilt under the lock, so code holding the same lock never
                // sees it half-cleared.
                lock.lock();
                devices.clear();

				if (devices2 != null && devices2.size() > 0) {
					for (int i = 0; i < devices2.size(); i++) {
                        PwDevice d = devices2.get(i);

						// The list was just cleared, so a match here means an ID is repeated
						// inside devices2. The later entry replaces the earlier one and goes to
						// the end before sorting.
						if (!containsDevice(d.getDeviceId())) {
                            devices.add(d);
                        } else {
                            PwDevice temp = getDeviceById(d.getDeviceId());
                            devices.remove(temp);
                            devices.add(d);
                        }
                    }
                }

                Collections.sort(devices, deviceComparator);
                lock.unlock();

                if (callback) {
                    voidCallback.onResult();
                }

                Logger.log("[Device]refresh devices data1");

				if (ResourceUtils.getBool(context, R.bool
						.biz_pop_cloud_dialog)) {
                    Logger.log("[Device]refresh devices data2");
                    if (!cloudDialogShown) {
						Logger.log
								("[Device]refresh devices data3");
                        cloudDialogShown = true;
                        ThreadExeUtil.execGlobal("getCloudPurchaseInformationFirst", new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // first cloud purchase query runs delayed and only with client info present
                                    Thread.sleep(12000L);
                                    ClientInfoCache clientInfoCache = ClientInfoCache.getInstance();
                                    if (clientInfoCache.clientInfoHolder.getValue() == null) {
                                        return;
                                    }
                                    List<PwDevice> queryList = QueryCloudPurchaseInformation.devicesListFilter(devices, context, false);
                                    // Runs twelve seconds after the fetch and reads devices
                                    // without the lock. A non-empty filtered list is queried for
                                    // purchase information; with nothing to query but at least one
                                    // device, the cache is filled from an empty map instead.
                                    if (queryList.size() > 0) {
                                        Logger.log("[Device]refresh devices data4");
                                        QueryCloudPurchaseInformation.getCloudPurchaseInformation(queryList, context, null, false);
									} else {
										if (devices.size() > 0) {
                                            Logger.log("[Device]refresh devices data5");
											QueryCloudPurchaseInformation.fillCloudPurchaseCache(context, new HashMap<>());
                                        }
                                    }

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                Logger.log("[Device]refresh devices data end");
                refreshState.setValue(1);
            }
        });
    }

    public boolean containsDevice(int deviceId) {
        return getDeviceById(deviceId) != null;
    }

    /**
     * Every lock call must be paired with unlock. The lock is reentrant, so a thread that already
     * holds it can call methods that lock again.
     */
    public void lock() {
        lock.lock();
    }

    /**
     * Takes the public lock so it runs one at a time with refreshDevices. An unknown ID returns
     * without touching refreshState. After the flag flips, the list is re-sorted, so a device
     * coming online moves ahead of offline ones.
     */
    public void updateOnlineState(int deviceId, boolean online) {
        lock();
        PwDevice device = findDeviceInList(deviceId);
        if (device == null) {
            unlock();
            return;
        }
        device.setOnline(online);
        if (devices == null || devices.isEmpty()) {
            unlock();
            return;
        }
        Collections.sort(devices, deviceComparator);
        unlock();
        refreshState.setValue(1);
    }

	/**
	 * Only triggers the SDK refresh on a global worker thread. The list itself is loaded by
	 * refreshDevices, which refreshSubscriber calls on each refresh event.
	 */
	public void requestDeviceRefresh() {
        ThreadExeUtil.execGlobal("RefDevs", new Runnable() {

            @Override
            public void run() {
                PwSdk.PwModuleUser.refreshDevicesIpc();
            }
        });
    }

	public void registerSubscribers() {
        PwSdk.PwModuleSubscriber.registerDeviceRefreshSubscriber(refreshSubscriber);
        PwSdk.PwModuleSubscriber.registerDeviceConnectSubscriber(connectSubscriber);
    }

    public void unlock() {
        lock.unlock();
    }

	public void unregisterSubscribers() {
        PwSdk.PwModuleSubscriber.unregisterDeviceConnectSubscriber(connectSubscriber);
        PwSdk.PwModuleSubscriber.unregisterDeviceRefreshSubscriber(refreshSubscriber);
    }

    /**
     * Sets isCloudOk to 1 for each device that QueryCloudPurchaseInformation reports as having
     * cloud. Other devices keep their current value.
     */
    public void markCloudDevices() {
        lock();
		for (int i = 0; i < devices.size(); i++) {
            PwDevice pwDevice = devices.get(i);
            if (QueryCloudPurchaseInformation.deviceHasCloud(pwDevice.getDeviceId())) {
                pwDevice.setIsCloudOk(1);
            }
        }
        unlock();
    }

    /**
     * Marks only the device with this ID, using the same test as markCloudDevices. An unknown ID
     * changes nothing.
     */
    public void markCloudDevice(int deviceId) {
        lock();
		for (int i = 0; i < devices.size(); i++) {
            PwDevice pwDevice = getDeviceById(deviceId);
            if (pwDevice != null) {
                if (QueryCloudPurchaseInformation.deviceHasCloud(pwDevice.getDeviceId())) {
                    pwDevice.setIsCloudOk(1);
                }
            }
        }
        unlock();
    }
}
