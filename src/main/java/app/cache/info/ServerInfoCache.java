/*
 * Singleton with two observable holders: currentInfo for a single PwModelServerInfo, and
 * deviceInfoMap for entries keyed by device id. Callers observe the public fields, and the setters
 * push each new value through setValue.
 */
package app.cache.info;

import com.pw.sdk.core.model.PwModelServerInfo;

import app.lifecycle.RefreshableLiveData;

import java.util.HashMap;
import java.util.Map;

public class ServerInfoCache {

    private volatile static ServerInfoCache instance;

    public RefreshableLiveData<Map<Integer, PwModelServerInfo>> deviceInfoMap = new RefreshableLiveData<>();
    public RefreshableLiveData<PwModelServerInfo> currentInfo = new RefreshableLiveData<>();

    private ServerInfoCache() {

    }

    public static ServerInfoCache getInstance() {
        if (instance == null) {
            synchronized (ServerInfoCache.class) {
                if (instance == null) {
                    instance = new ServerInfoCache();
                }
            }
        }
        return instance;
    }

    public void setCurrentInfo(PwModelServerInfo currentInfo) {
        this.currentInfo.setValue(currentInfo);
    }

    public void putDeviceInfo(PwModelServerInfo info) {
        // Mutates the map already held and sets it back so observers fire; the first call creates
        // the map. A later info with the same device id replaces the earlier entry.
        Map<Integer, PwModelServerInfo> deviceInfoMap = this.deviceInfoMap.getValue();
        if (deviceInfoMap == null) deviceInfoMap = new HashMap<>();
        deviceInfoMap.put(info.getDeviceId(), info);
        this.deviceInfoMap.setValue(deviceInfoMap);
    }


}
