/*
 * Both maps are static and every method locks the class, so all players in the process share one
 * store; nothing is written to disk, so the passwords are gone when the process ends.
 */
package com.nordaren.core.play;

import android.util.SparseArray;

/**
 * The passwords last set for each camera's encrypted video while the app runs: the one the user
 * typed (custom) and the default one, so a new start of the same camera can set them again.
 */
class SecurityPswStore {
    private static final SparseArray<String> customPsws = new SparseArray<>();
    private static final SparseArray<String> defaultPsws = new SparseArray<>();

    static synchronized String getCustomPsw(int cameraId) {
        // A camera with nothing stored gives an empty string, not null.
        return customPsws.get(cameraId, "");
    }

    static synchronized void setCustomPsw(int cameraId, String psw) {
        customPsws.put(cameraId, psw);
    }

    static synchronized void setDefaultPsw(int cameraId, String psw) {
        defaultPsws.put(cameraId, psw);
    }
}
