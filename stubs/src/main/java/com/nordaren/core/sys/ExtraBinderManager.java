package com.nordaren.core.sys;

import android.content.Context;

import com.nordaren.core.sysInterface.IXmExtraBinderManager;
import com.nordaren.core.sysInterface.IXmOnLanSearchDevListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native core's search for cameras on the phone's network: the search starts
 * and ends as asked, and finds no camera, since none is near yet.
 */
class ExtraBinderManager implements IXmExtraBinderManager {
    private final PlayerSystem system;
    private final List<IXmOnLanSearchDevListener> listeners = new ArrayList<>();

    ExtraBinderManager(PlayerSystem system) {
        this.system = system;
    }

    @Override
    public synchronized void xmAddLanSearchListener(IXmOnLanSearchDevListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void xmRemoveLanSearchListener(IXmOnLanSearchDevListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean xmBeginSearchDevInLan(Context context, OnXmSimpleListener listener) {
        system.answer(listener::onSuc);
        return true;
    }

    @Override
    public boolean xmEndSearchDev(OnXmSimpleListener listener) {
        system.answer(listener::onSuc);
        return true;
    }
}
