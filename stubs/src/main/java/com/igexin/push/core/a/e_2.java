/*
 * Stand-in for the Getui push SDK: the SDK's action dispatcher; only the hook run before each
 * heartbeat is kept.
 */
package com.igexin.push.core.a;

public class e_2 {
    private static final e_2 instance = new e_2();

    public static e_2 a() {
        return instance;
    }

    /**
     * Runs before each heartbeat.
     */
    public void l() {
    }
}
