/*
 * Plain mutable holder for the string parameters of a cloud purchase request. Every field is a
 * String with a matching getter and setter, and nothing is validated. A field that is never set
 * stays null, so the code that reads these values must tolerate missing entries.
 */
package com.pw.app.ipcpro.net.cloud_purchase_dialog;

public class RequestCloudPurchaseParam {

    /**
     * Holds the whole device info list as one String rather than a collection, so any encoding of
     * the entries is done by whoever sets it.
     */
    private String device_info_list;
    private String app_id;
    private String name;
    private String user_id;
    private String key;
    private String api_type;
    private String api_version;
    /**
     * Stored as a String like every other field, not a boolean, so callers pass the exact text
     * value to send.
     */
    private String debug;
    private String lan;
    private String region;

    public String getApi_type() {
        return api_type;
    }

    public String getApi_version() {
        return api_version;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getDebug() {
        return debug;
    }

    public String getDevice_info_list() {
        return device_info_list;
    }

    public String getKey() {
        return key;
    }

    public String getLan() {
        return lan;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setApi_type(String api_type) {
        this.api_type = api_type;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public void setDevice_info_list(String device_info_list) {
        this.device_info_list = device_info_list;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
