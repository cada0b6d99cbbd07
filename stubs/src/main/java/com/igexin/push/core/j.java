/*
 * Stand-in for the Getui push SDK: the SDK's connection settings; only the heartbeat interval
 * is kept.
 */
package com.igexin.push.core;

public class j {
    private static final j instance = new j();

    /** Heartbeat interval in ms. */
    private long heartbeatInterval = 240000;

    public static j a() {
        return instance;
    }

    public long b() {
        return heartbeatInterval;
    }
}
