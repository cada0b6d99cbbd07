/*
 * Register and unregister calls for stream rate and count listeners; each register has an
 * unregister that takes the same listener type.
 */
package com.nordaren.core.sysInterface;

public interface INordaRenStreamCalculator {
    void registerOnStreamRateListener(OnStreamRateListener listener);

    void unregisterOnStreamRateListener(OnStreamRateListener listener);

    void registerOnStreamCountListener(OnStreamCountListener listener);

    void unregisterOnStreamCountListener(OnStreamCountListener listener);
}
