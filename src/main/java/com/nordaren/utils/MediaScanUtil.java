/*
 * Asks the media scanner to index one saved file, with no MIME type given and no completion
 * callback.
 */
package com.nordaren.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Tells the media store about a picture or video the app saved, so galleries show it. */
public class MediaScanUtil {
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
