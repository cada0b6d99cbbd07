/*
 * Holds a camera's Wi-Fi report, fixed at construction and read through getters.
 */
package com.nordaren.core.model;

/**
 * A camera's Wi-Fi connection.
 */
public class XmWifi {
    private String currentssid;
    private int localIp;
    private String mac;
    private String version;
    private int wifiDb;

    /** The network joined, the camera's address on it (first byte lowest), MAC, full version and signal (0 none, 1 to 5). */
    public XmWifi(String currentssid, int localIp, String mac, String version, int wifiDb) {
        this.currentssid = currentssid;
        this.localIp = localIp;
        this.mac = mac;
        this.version = version;
        this.wifiDb = wifiDb;
    }

    public String getCurrentssid() {
        return currentssid;
    }

    public int getLocalIp() {
        return localIp;
    }

    public String getMac() {
        return mac;
    }

    public String getVersion() {
        return version;
    }

    public int getWifiDb() {
        return wifiDb;
    }
}
