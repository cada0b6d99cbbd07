/*
 * Starts and ends a search for cameras on the local network and keeps listeners for its results.
 */
package com.nordaren.core.sysInterface;

import android.content.Context;

public interface IXmExtraBinderManager {
    void xmAddLanSearchListener(IXmOnLanSearchDevListener listener);

    void xmRemoveLanSearchListener(IXmOnLanSearchDevListener listener);

    boolean xmBeginSearchDevInLan(Context context, OnXmSimpleListener listener);

    boolean xmEndSearchDev(OnXmSimpleListener listener);
}
