/*
 * Keeps one shared map of cloud purchase records keyed by device UID inside a refreshable live
 * value, replaced whole by setPurchases or trimmed by removePurchase. The instance is built lazily
 * under double-checked locking on the class, and clearInstance drops it so the next getInstance
 * returns a fresh, empty cache.
 */
package app.device.cache;

import com.pw.app.ipcpro.net.cloud_purchase_dialog.CloudPurchase;

import app.lifecycle.RefreshableLiveData;
import lib.log.core.Logger;

import java.util.Map;

public class CloudPurchaseCache {
    private static volatile CloudPurchaseCache instance;

    public RefreshableLiveData<Map<String, CloudPurchase>> purchases = new RefreshableLiveData<>();

    private CloudPurchaseCache() {

    }

    public static void clearInstance() {
        Logger.log("clearInstance");
        if (instance != null) {
            synchronized (CloudPurchaseCache.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    public static CloudPurchaseCache getInstance() {
        if (instance == null) {
            synchronized (CloudPurchaseCache.class) {
                if (instance == null) {
                    instance = new CloudPurchaseCache();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the entry from the map held by purchases in place, without calling setValue. Returns
     * false when no map is set or the UID has no entry.
     */
    public boolean removePurchase(String deviceUid) {
        Map<String, CloudPurchase> deviceMaps = purchases.getValue();
        if(deviceMaps != null) {
            CloudPurchase purchase = deviceMaps.get(deviceUid);
            if(purchase != null) {
                deviceMaps.remove(deviceUid);
                return true;
            }
        }
        return false;
    }

    public void setPurchases(Map<String, CloudPurchase> datas) {
        purchases.setValue(datas);
    }
}
