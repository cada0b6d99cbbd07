/*
 * Marker file named init.pid in the app's files directory. a() creates it only when b() reports
 * that it is absent.
 */
package com.igexin.sdk.a;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class b_2 {

    /**
     * file full path
     */
    private String a;

    public b_2(Context context) {
        if (context == null) {
            // With a null context the path field stays unset.
            return;
        }
        a = context.getFilesDir().getPath() + "/" + "init.pid";
    }

    public void a() {
        if (!b()) {
            try {
                // An IOException is swallowed, so b() keeps returning false after a failed
                // creation.
                new File(a).createNewFile();
            } catch (IOException e) {
            }
        }
    }

    public boolean b() {
        return new File(a).exists();
    }
}
