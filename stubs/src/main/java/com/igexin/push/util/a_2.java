/*
 * Stand-in for the Getui push SDK: the SDK's checks before polling. Nothing is forbidden, and
 * there is no push service to reach, so polling never proceeds.
 */
package com.igexin.push.util;

public class a_2 {
    /**
     * Whether the SDK is forbidden to work at the given time (ms).
     */
    public static boolean a(long time) {
        return false;
    }

    /**
     * Whether the push service can be reached now.
     */
    public static boolean b() {
        return false;
    }
}
