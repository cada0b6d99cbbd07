package com.xiaomi.mipush.sdk;

/** Stand-in for the Xiaomi push SDK's message model (the push service is a host). */
public class MiPushMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
