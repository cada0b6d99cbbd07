/*
 * Matches a network name against a fixed list of name prefixes.
 */
package com.pelrelio.activity.addDevice.util;

/**
 * Tells a device's own hotspot from other Wi-Fi networks by its name: a camera's hotspot is named
 * IPC365_AP-..., an IoT device's after its product (QQ or PWIOT).
 */
public class WifiSsidChecker {
    private static final String[] AP_PREFIXES = {"IPC365_AP-", "QQ", "PWIOT"};

    public static boolean isDeviceApSsid(String ssid) {
        // A null name is never a hotspot. The match is case-sensitive, so IPC365_AP-01 matches and
        // ipc365_ap-01 does not.
        if (ssid == null) {
            return false;
        }
        for (String prefix : AP_PREFIXES) {
            if (ssid.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
