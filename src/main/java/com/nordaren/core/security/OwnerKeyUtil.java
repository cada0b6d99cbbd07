/*
 * Every public method comes down to one of three hashes, each of a tagged string "tag:owner:UUID"
 * cut to its first 16 characters: getDefaultPassword, getDevKey and getSecurityPsw. The other
 * methods are different names for these three. The tags "psw", "key", and "psw" followed by the
 * version keep the results apart for the same owner and camera.
 */
package com.nordaren.core.security;

import com.nordaren.core.model.XmDevice;
import com.nordaren.utils.HashUtil;

/**
 * The passwords and keys a camera's video is encrypted with by default, worked out from the
 * owner's account name and the camera, so that every phone of the owner gets the same ones.
 * A security version above 1 gives another password for the same owner and camera.
 */
public class OwnerKeyUtil {

    private static String uuid(XmDevice device) {
        // Upper-casing means the UUID's letter case does not change the result; a null device or
        // null UUID becomes an empty string, so all such cameras of one owner give the same
        // result.
        return device == null || device.getmUuid() == null ? "" : device.getmUuid().toUpperCase();
    }

    /** The default password of the owner's camera. */
    public static String getDefaultPassword(String owner, XmDevice device) {
        // The owner goes in as given, so "Bob" and "bob" give different passwords; the hash must
        // be at least 16 characters long or substring throws.
        return HashUtil.hash("psw:" + owner + ":" + uuid(device)).substring(0, 16);
    }

    /** The key the default password goes with. */
    public static String getDevKey(String owner, XmDevice device) {
        return HashUtil.hash("key:" + owner + ":" + uuid(device)).substring(0, 16);
    }

    /** The password for a security version; version 1 and below is the default password. */
    public static String getSecurityPsw(int version, String owner, XmDevice device) {
        // Version 0, 1 or any negative number falls back to the default; version 2 hashes
        // "psw2:owner:UUID" instead of the default's "psw:owner:UUID".
        if (version <= 1) {
            return getDefaultPassword(owner, device);
        }
        return HashUtil.hash("psw" + version + ":" + owner + ":" + uuid(device)).substring(0, 16);
    }

    public static String defaultPsw(String owner, XmDevice device) {
        return getDefaultPassword(owner, device);
    }

    public static String getDefaultSecurityPsw(String owner, XmDevice device) {
        return getDefaultPassword(owner, device);
    }

    public static String defaultKey(String owner, XmDevice device) {
        return getDevKey(owner, device);
    }

    public static String getAuthKey(String owner, XmDevice device) {
        return getDevKey(owner, device);
    }

    public static String getSecurityKey(String owner, XmDevice device) {
        return getDevKey(owner, device);
    }

    public static String buildOwnerKey(String owner, XmDevice device) {
        return getDevKey(owner, device);
    }

    public static String versionedPsw(int version, String owner, XmDevice device) {
        return getSecurityPsw(version, owner, device);
    }

    public static String getPassword(int version, String owner, XmDevice device) {
        return getSecurityPsw(version, owner, device);
    }

    public static String getDefaultSecurityPswByVersion(int version, String owner, XmDevice device) {
        return getSecurityPsw(version, owner, device);
    }
}
