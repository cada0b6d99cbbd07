/*
 * Stand-in for the Getui push SDK: the reconnect timer, started when polling finds the push
 * service reachable. It only keeps whether it was started.
 */
package com.igexin.push.g.b;

public class f {
    private static final f instance = new f();

    private boolean started;

    public static f i() {
        return instance;
    }

    /**
     * Starts the reconnect timer.
     */
    public void j() {
        started = true;
    }
}
