/*
 * Provides a base Android service that other services extend. It creates a handler with itself as
 * host in onCreate and reports itself alive until onDestroy runs, through the HandlerHost isAlive
 * check. Binding is not offered, because onBind returns null. The other lifecycle overrides only
 * pass through to Service.
 */
package com.pelrelio.base;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.nordaren.utils.handler.HandlerHost;

public class BaseService extends Service implements HandlerHost {
    protected Handler handler;

    private boolean destroyed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is built here, not in a field initializer, so it exists only after onCreate;
        // a subclass must call super.onCreate() before using it.
        handler = new com.nordaren.utils.handler.WeakHandler<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // From here on isAlive returns false, so code holding this service as a HandlerHost can
        // tell that it has ended.
        destroyed = true;
    }

    @Override
    public boolean isAlive() {
        return !destroyed;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
