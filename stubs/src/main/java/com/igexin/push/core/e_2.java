/*
 * Stand-in for the Getui push SDK: the SDK's core manager; only the access to the connection,
 * which sends heartbeats, is kept. The push service is a host, so nothing is sent.
 */
package com.igexin.push.core;

public class e_2 {
    private static final e_2 instance = new e_2();

    private final Connection connection = new Connection();

    public static e_2 a() {
        return instance;
    }

    public Connection i() {
        return connection;
    }

    /**
     * The connection to the push service.
     */
    public static class Connection {
        /**
         * Sends a heartbeat.
         */
        public void b() {
        }
    }
}
