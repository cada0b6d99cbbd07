package com.nordaren.core.play;

import com.nordaren.core.sys.XmSystemManager;

/**
 * Stand-in for the native core's error cache: an error a player meets before reaching the core is
 * kept there, and IXmSystem.xmGetErrInfo reads it back.
 */
class NativeErrorCache {
    static void native_cacheErrData(int errId, int errCode, String describe) {
        XmSystemManager.cacheErr(errId, errCode, describe);
    }
}
