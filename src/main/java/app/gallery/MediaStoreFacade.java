/*
 * Routes each gallery operation to MediaStoreApi on Android Q or later and to MediaStoreLegacy
 * otherwise, as VersionUtils.isAndroidQOrLater decides. Callers use only these methods, and both
 * back ends take the same arguments.
 */
package app.gallery;

import android.content.Context;

import app.device2.VersionUtils;

import java.util.List;

public class MediaStoreFacade {


    /**
     * Passes true for deleteFile, which is the flag that makes either back end copy the file's
     * bytes into the gallery location.
     */
    public static void saveToGallery(Context context, String filePath, String outputDir) {

        if (VersionUtils.isAndroidQOrLater()) {
            MediaStoreApi.copyToMediaStore(context, filePath, outputDir, true);
        } else {
            MediaStoreLegacy.copyToMediaStore(context, filePath, outputDir, true);
        }

    }


    public static void deleteFromGallery(Context context, long id, String filePath) {

        if (VersionUtils.isAndroidQOrLater()) {
            MediaStoreApi.deleteFromMediaStore(context, id, filePath);
        } else {
            MediaStoreLegacy.deleteFromMediaStore(context, id, filePath);
        }

    }


    public static List<MediaItem> queryGalleryFolder(Context context, String albumDir) {

        if (VersionUtils.isAndroidQOrLater()) {
            return MediaStoreApi.queryMediaItemsByFolder(context, albumDir);
        } else {
            return MediaStoreLegacy.queryMediaItemsByFolder(context, albumDir);
        }

    }




}
