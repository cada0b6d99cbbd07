/*
 * Resolves the app's storage locations: a private file root, and a gallery album name taken from
 * VersionUtil.getAppName.
 */
package app.storage;

import android.content.Context;

import java.io.File;

import app.ipc.common.base.util.VersionUtil;

/**
 * Where the app keeps its files.
 */
public class AppStorage {

    private AppStorage() {
    }

    /**
     * Root of the app's own files (thumbnails, captures and recordings before they are copied to
     * the gallery): the app-specific external directory, or internal storage when no external
     * storage is mounted. No permission is needed for either.
     */
    public static String getRootDir(Context context) {
        // A null argument asks for the root of the app-specific external directory rather than a
        // typed subfolder; the call gives null when external storage is unavailable.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The returned path may not exist yet; a_2.a in b.i.c.c creates it when needed.
        return dir.getAbsolutePath();
    }

    /**
     * Name of the app's album folder under the gallery's Pictures/ and Movies/ directories, where
     * captures and recordings are saved per account.
     */
    public static String getGalleryFolderName(Context context) {
        return VersionUtil.getAppName(context);
    }
}
