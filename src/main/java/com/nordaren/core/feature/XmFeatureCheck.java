/*
 * Answers whether a firmware version string reaches the first version listed for a feature, by
 * reading FIRST_VERSION at the feature's value and comparing the two field by field. The named
 * constants and supportsTfAndCloud are fixed features passed to the same test, and isAtLeast,
 * matches and checkFeature always give the same result as isSupported. No state is kept beyond the
 * fixed table, so calls can come in any order and from any thread.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmVersionFeature;

/**
 * Whether a camera's firmware has a feature: each feature comes with a firmware version, and a
 * camera whose version (as "V3.1.2.70", digits compared field by field) is at least that one has
 * it.
 */
public class XmFeatureCheck {
    /** Cameras before the new encryption are set back to the default password. */
    public static final XmVersionFeature BASE_VERSION = XmVersionFeature.Version_Encryption;
    /** Cameras with ONVIF/RTSP, whose stream password is set only after checking it. */
    public static final XmVersionFeature ONVIF_VERSION = XmVersionFeature.Version_VRTSP;
    /** Cameras that can record to the cloud. */
    public static final XmVersionFeature CLOUD_FEATURE = XmVersionFeature.Version_MinCloudIPCVersion6;
    /** Cameras whose storage place can be chosen. */
    public static final XmVersionFeature storageFeature = XmVersionFeature.Version_MinCloudIPCVersion6;

    /** The first firmware with each feature, in the order of XmVersionFeature. */
    private static final String[] FIRST_VERSION = {
            "3.1.0.0", "3.1.0.10", "3.1.1.0", "3.1.1.20", "3.1.2.0",
            "3.1.2.20", "3.1.2.50", "3.1.2.70", "3.1.3.0", "3.1.3.10"};

    public static boolean isSupported(XmVersionFeature feature, String version) {
        return compare(version, FIRST_VERSION[feature.value]) >= 0;
    }

    public static boolean isAtLeast(XmVersionFeature feature, String version) {
        return isSupported(feature, version);
    }

    public static boolean matches(XmVersionFeature feature, String version) {
        return isSupported(feature, version);
    }

    public static boolean checkFeature(XmVersionFeature feature, String version) {
        return isSupported(feature, version);
    }

    /** Both memory card and cloud recording. */
    public static boolean supportsTfAndCloud(String version) {
        return isSupported(XmVersionFeature.Version_BothTfCloudAlarm, version);
    }

    /** Compares the digit fields of two versions; a version without digits is the oldest. */
    private static int compare(String version, String other) {
        String[] a = version == null ? new String[0] : version.replaceAll("[^0-9.]", "").split("\\.");
        // Table entries hold only digits and dots, so they need no cleaning.
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        // Every field is equal, padding zeros included, so the version meets the entry exactly and
        // isSupported returns true.
        return 0;
    }
}
