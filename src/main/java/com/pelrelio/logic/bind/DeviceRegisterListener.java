/*
 * A one-method callback that DeviceRegistry.bindDevice calls after saving the network's password.
 */
package com.pelrelio.logic.bind;

/**
 * Told when the registry has taken the Wi-Fi a bind is to use, so the bind can start.
 */
public interface DeviceRegisterListener {
    void onRegister();
}
