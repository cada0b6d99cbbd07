/*
 * Singleton holding the latest PwModClientInfo in a RefreshableLiveData, so observers of
 * clientInfoHolder see each value passed to setClientInfo. clearInstance drops the singleton, and
 * the next getInstance builds a fresh cache with an empty holder. References obtained earlier keep
 * the old holder and are no longer updated through getInstance.
 */
package app.cache.client;

import lib.log.core.Logger;

import app.lifecycle.RefreshableLiveData;

import com.pw.sdk.core.model.PwModClientInfo;

public class ClientInfoCache {

    private volatile static ClientInfoCache instance;
    public RefreshableLiveData<PwModClientInfo> clientInfoHolder = new RefreshableLiveData<>();

    private ClientInfoCache() {

    }

    public static void clearInstance() {
        Logger.log("clearInstance");
        if (instance != null) {
            synchronized (ClientInfoCache.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    public static ClientInfoCache getInstance() {
        if (instance == null) {
            synchronized (ClientInfoCache.class) {
                if (instance == null) {
                    instance = new ClientInfoCache();
                }
            }
        }
        return instance;
    }

    public void setClientInfo(PwModClientInfo clientInfo) {
        clientInfoHolder.setValue(clientInfo);
    }
}
