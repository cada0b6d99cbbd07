/*
 * Makes sure the storage root exists and gives its path, which it takes from
 * AppStorage.getRootDir.
 */
package b.i.c.c;

import android.content.Context;

import app.storage.AppStorage;

import java.io.File;

/**
 * App storage for the SDK: a(context) makes sure the app's storage root exists, b(context) gives
 * its path (the same root as AppStorage.getRootDir).
 */
public class a_2 {

    /**
     * True when the root folder exists or could be created.
     */
    public static boolean a(Context context) {
        if (context == null) {
            return false;
        }
        File root = new File(b(context));
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists; a plain file at that path makes both checks false.
        return root.isDirectory() || root.mkdirs();
    }

    public static String b(Context context) {
        return AppStorage.getRootDir(context);
    }
}
