/*
 * Stand-in for the Getui push SDK: the SDK's global state. Nothing connects to the push service
 * here, so the client stays offline.
 */
package com.igexin.push.core;

public class f_2 {
    /** Connected to the push service. */
    public static boolean l;
    /** Push is turned on. */
    public static boolean h;
    /** The SDK is initialised. */
    public static boolean i;
    /** Time of the last heartbeat request, in ms. */
    public static long E;
    /** Delay before the next reconnect, in ms. */
    public static long D;
}
