/*
 * Clears the signed-in user's app state and then logs out of the SDK.
 */
package app.device;

import android.content.Context;

import app.alarm.cache.AlarmCacheManager;
import app.cache.client.ActiveRecordHolder;
import app.cache.client.ClientInfoCache;
import app.device.cache.CloudPurchaseCache;
import app.device.cache.DeviceManager;

import lib.log.core.Logger;

import com.pw.app.ipcpro.push.PushHelper;
import com.pw.sdk.android.PwSdk;

/**
 * User logout.
 *
 */
public class UserLogout {
    /**
     * Finishes the active record with the context first. It then drops the client, device, cloud
     * purchase and alarm caches and the push token, and calls the SDK logout last, after the local
     * state is gone.
     */
    public static void logout(Context context) {
        Logger.log("BizFlowUser.logout");

        ActiveRecordHolder.getInstance().finishActiveRecord(context);
        ClientInfoCache.clearInstance();
        // The manager's own subscribers are taken off the SDK before the manager is dropped.
        DeviceManager.getInstance().unregisterSubscribers();
        DeviceManager.clearInstance();
        CloudPurchaseCache.clearInstance();
        AlarmCacheManager.release();
        PushHelper.clearPushToken();
        PwSdk.PwModuleUser.logout();
    }
}
