package com.huawei.hms.push;

/** Stand-in for the Huawei push SDK's message model (the push service is a host). */
public class RemoteMessage {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
