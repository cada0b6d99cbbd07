/*
 * Gives a do-nothing base for LAN search results: every method, the three from
 * IOnNativeSearchResultBase and seven more, only writes its own name to the Android log at info
 * level under the tag PwLog. None reads its argument or returns anything, so a subclass overrides
 * whichever events it needs to act on.
 */
package com.pw.sdk.core.cb;

import android.util.Log;

import com.pw.sdk.core.model.PwBindApDevice;
import com.pw.sdk.core.model.PwModApWifi;
import com.pw.sdk.core.model.PwSearchedDevice;

/*
内网搜索结果回调, 默认实现只输出日志
*/
public class OnLanSearchResult implements IOnNativeSearchResultBase {
    @Override
    public void onSuc() {
        Log.i("PwLog", "onSuc");
    }

    @Override
    public void onConnectFailed() {
        Log.i("PwLog", "onConnectFailed");
    }

    @Override
    public void onSocketCreateFailed() {
        Log.i("PwLog", "onSocketCreateFailed");
    }

    /**
     * The search result object is ignored here; only the event name is logged.
     */
    public void onWifiSearchResult(PwModApWifi pwModApWifi) {
        Log.i("PwLog", "onWifiSearchResult");
    }

    public void onGetDeviceModel(PwBindApDevice pwDevice) {
        Log.i("PwLog", "onGetDeviceModel");
    }

    public void onSendBindFinish() {
        Log.i("PwLog", "onSendBindFinish");
    }

    public void onWireDeviceSearchResult(PwSearchedDevice pwSearchGateway) {
        Log.i("PwLog", "onWireDeviceSearchResult");
    }

    public void onSendLangFailed() {
        Log.i("PwLog", "onSendLangFailed");
    }

    public void onDisconnect() {
        Log.i("PwLog", "onDisconnect");
    }

    public void onUnhandleCmd() {
        Log.i("PwLog", "onUnhandleCmd");
    }
}
