/*
 * Holds what a device reports during access point binding: SSID, MAC, type, language, versions and
 * bind status, as plain fields with getters and setters.
 */
package com.pw.sdk.core.model;

public class PwBindApDevice {

    /**
     * Fields are package-private, so classes in this package can set them without the setters.
     */
    String apSsid;
    /**
     * The int fields bindStatus, bindVer and protocolVer stay 0 until set, and the string fields
     * stay null.
     */
    int bindStatus;
    int bindVer;
    String extensive;
    String ipcType;
    String lang;
    String macId;
    int protocolVer;
    String version;

    public String getApSsid() {
        return apSsid;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public int getBindVer() {
        return bindVer;
    }

    public String getExtensive() {
        return extensive;
    }

    public String getIpcType() {
        return ipcType;
    }

    public String getLang() {
        return lang;
    }

    public String getMacId() {
        return macId;
    }

    public int getProtocolVer() {
        return protocolVer;
    }

    public String getVersion() {
        return version;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setBindVer(int bindVer) {
        this.bindVer = bindVer;
    }

    public void setExtensive(String extensive) {
        this.extensive = extensive;
    }

    public void setIpcType(String ipcType) {
        this.ipcType = ipcType;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public void setProtocolVer(int protocolVer) {
        this.protocolVer = protocolVer;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
