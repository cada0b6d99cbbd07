/*
 * Stand-in for the Getui push SDK: the SDK's internal log.
 */
package com.igexin.b.a.c;

import android.util.Log;

public class b_2 {
    public static void a(String msg) {
        Log.d("Getui", msg);
    }
}
