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
