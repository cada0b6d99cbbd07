/*
 * Relays AndroidX lifecycle events to one empty hook method per event, so a subclass overrides
 * only the events it needs. For owners whose simple class name starts with "Fragment", each event
 * except ON_ANY is also logged before its hook runs.
 */
package com.pw.app.ipcpro.presenter.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import lib.log.core.Logger;

public abstract class LifecycleEventObserverBase implements LifecycleEventObserver {
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The check is a prefix match on the runtime simple name: an owner class FragmentQrCode
        // logs "[Lifecycle]FragmentQrCode:onCreated", while an activity or any class not starting
        // with "Fragment" runs its hooks silently.
        String className = source.getClass().getSimpleName();
        String fragmentPattern = "Fragment";
        boolean isFragment = className.startsWith(fragmentPattern);
        switch (event) {
            case ON_CREATE:
                if(isFragment) {
                    Logger.info("[Lifecycle]%s:onCreated", className);
                }
                onCreate();
                break;
            case ON_START:
                if(isFragment) {
                    Logger.info("[Lifecycle]%s:onStarted", className);
                }
                onStart();
                break;
            case ON_RESUME:
                if(isFragment) {
                    Logger.info("[Lifecycle]%s:onResumed", className);
                }
                onResume();
                break;
            case ON_PAUSE:
                if(isFragment) {
                    Logger.info("[Lifecycle]%s:onPaused", className);
                }
                onPause();
                break;
            case ON_STOP:
                if(isFragment) {
                    Logger.info("[Lifecycle]%s:onStopped", className);
                }
                onStop();
                break;
            case ON_DESTROY:
                if(isFragment) {
                    Logger.info("[Lifecycle]%s:onDestroyed", className);
                }
                onDestroy();
                break;
            case ON_ANY:
                onAny();
                break;
            default:
                break;
        }
    }

    /**
     * Default hooks do nothing; the switch calls exactly one of them per event.
     */
    public void onAny(){

    }

    public void onCreate() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }
}
