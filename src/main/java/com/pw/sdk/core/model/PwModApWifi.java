/*
 * Describes one Wi-Fi network: BSSID bytes, SSID, password, signal strength and channel, as plain
 * fields with accessors.
 */
package com.pw.sdk.core.model;

public class PwModApWifi {

    /**
     * The array is stored and returned as the same reference, so a caller's edits change this
     * object.
     */
    byte[] bssid;
    String ssid;
    String psw;
    /**
     * rssi and channel stay 0 until set.
     */
    int rssi;
    int channel;

    public byte[] getBssid() {
        return bssid;
    }

    public int getChannel() {
        return channel;
    }

    public String getPsw() {
        return psw;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public void setBssid(byte[] bssid) {
        this.bssid = bssid;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
