/*
 * Caches two per-device maps keyed by integer device ID, display names and last-update timestamps,
 * each inside a refreshable live value on a lazily created shared instance. The put methods create
 * the map on first use, add the entry and pass the same map to setValue again. The query methods
 * read the current map and treat a missing map or entry as false.
 */
package app.device.cache;

import android.text.TextUtils;

import app.lifecycle.RefreshableLiveData;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoCache {
    private static volatile DeviceInfoCache instance;
    public RefreshableLiveData<Map<Integer, String>> names = new RefreshableLiveData<>();
    public RefreshableLiveData<Map<Integer, Long>> timestamps = new
            RefreshableLiveData<>();

    private DeviceInfoCache() {
    }

    public static DeviceInfoCache getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoCache.class) {
                if (instance == null) {
                    instance = new DeviceInfoCache();
                }
            }
        }
        return instance;
    }

    public boolean isRecentlyUpdated(int deviceId) {
		boolean updated = false;
        Map<Integer, Long> map = timestamps.getValue();
        if (map == null) {
            return false;
        }
		Long timestamp = map.get(deviceId);
        if (timestamp == null) {
            return updated;
        }
		long current = System.currentTimeMillis();
        // Recent means under two minutes: a timestamp 90,000 ms old gives true, and one 120,000 ms
        // or older gives false.
        updated = (current - timestamp) < 2 * 60 * 1000;

        return updated;
    }

    public boolean hasName(int deviceId) {
        Map<Integer, String> map = names.getValue();
        if (map == null)
            return false;
        String name = map.get(deviceId);
        // A stored null or empty name counts as absent.
        return !TextUtils.isEmpty(name);
    }

    public void putName(int deviceId, String deviceNmae) {
        Map<Integer, String> map = names.getValue();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(deviceId, deviceNmae);
        names.setValue(map);
    }

    public void putTimestamp(int deviceId, Long timestamp) {
        Map<Integer, Long> map = timestamps.getValue();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(deviceId, timestamp);
        timestamps.setValue(map);
    }
}
