/*
 * A plain data holder that FragmentCloud fills in getPuachaseParam and reads in getPurchaseParam
 * to build the page query string. Each field has one setter and one getter with no checks, so
 * values, null strings included, pass through unchanged.
 */
package com.pw.sdk.android.web;

/**
 * 云服务购买参数
 */
public class PurchaseParam {
    String name;
    int cameraId;
    String deviceType;
    /**
     * Holds the fragment's appCode and is written as app_id in the query.
     */
    int OsType;
    int pageSign;
    /**
     * Written as the region parameter; getPuachaseParam always sets it to "CN".
     */
    String countryCode;
    String serverCode;
    /**
     * 1 means online and 0 offline, as set by the caller, and it is written as the online value of
     * the query.
     */
    int Online;
    /**
     * Comes either from the fragment arguments or from the device lookup, depending on whether a
     * mac was passed in.
     */
    String mac;
    String deviceName;

    public void setName(String name) {
        this.name = name;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOsType(int osType) {
        OsType = osType;
    }

    public void setPageSign(int pageSign) {
        this.pageSign = pageSign;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public void setOnline(int online) {
        Online = online;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getName() {
        return name;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getOsType() {
        return OsType;
    }

    public int getPageSign() {
        return pageSign;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getServerCode() {
        return serverCode;
    }

    public int getOnline() {
        return Online;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
