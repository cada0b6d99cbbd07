/*
 * Mutable record of server information for one device: type, detail text, an act code, a URL and a
 * urlSet value. Fields are package-private and default to null or 0 until set.
 */
package com.pw.sdk.core.model;

public class PwModelServerInfo {
      String type;
      String detail;
      int act;

    public int getAct() {
        return act;
    }

    public String getDetail() {
        return detail;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getUrlSet() {
        return urlSet;
    }

    /**
     * Declared after the getters, which Java allows; placement has no effect on behavior.
     */
    int deviceId;
      String url;
    int urlSet;
    public void setAct(int act) {
        this.act = act;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlSet(int urlSet) {
        this.urlSet = urlSet;
    }

}
