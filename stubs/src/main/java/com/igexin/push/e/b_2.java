/*
 * Stand-in for the Getui push SDK: the SDK's connection manager; only the reconnect request is
 * kept. The push service is a host, so nothing connects.
 */
package com.igexin.push.e;

public class b_2 {
    private static final b_2 instance = new b_2();

    public static b_2 a() {
        return instance;
    }

    /**
     * Asks for a reconnect to the push service.
     */
    public void g() {
    }
}
