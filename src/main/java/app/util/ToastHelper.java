/*
 * Exposes a static show method that takes a context and a message; its body is empty, so calls
 * have no effect.
 */
package app.util;

import android.content.Context;

public class ToastHelper {
    public static void show(Context context,String str){
    }
}
