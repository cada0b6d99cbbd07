package com.vivo.push.model;

/** Stand-in for the vivo push SDK's notification model (the push service is a host). */
public class UPSNotificationMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
