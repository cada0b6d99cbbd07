/*
 * Stand-in for the Getui push SDK: the SDK's configuration; only the polling interval is kept.
 */
package com.igexin.push.config;

public class m {
    /** Polling interval in ms. */
    public static long G = 3600000;
}
