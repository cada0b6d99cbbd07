/*
 * Performs the same gallery operations as MediaStoreApi for older Android releases, working with
 * absolute file paths in the DATA column. A copy inserts a row holding name, size, date and target
 * path, then copies the file to that path. A delete reads the stored path, removes the row and
 * deletes that path on disk. A listing matches DATA against a LIKE pattern and builds MediaItem
 * objects.
 */
package app.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import app.files.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreLegacy {



    /**
     * The target path is the external storage root + "/" + relativeDir + file name, with no
     * separator added before the name, so relativeDir must end with "/": "DCIM/App/" and "a.jpg"
     * give ".../DCIM/App/a.jpg".
     */
    public static void copyToMediaStore(Context context, String filePath, String relativeDir, boolean deleteFile) {

        File file = new File(filePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // DATE_MODIFIED is stored in seconds, so the milliseconds from lastModified are divided by
        // 1000, e.g. 1700000000123 becomes 1700000000.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);

        // Takes the text after the last "/"; when there is no slash, lastIndexOf gives -1 and the
        // whole path becomes the name.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + relativeDir;
        String newPath = externalDir + fileName;
        values.put(MediaStore.MediaColumns.DATA, newPath);

        String mime = MimeTypes.getMimeType(filePath);

        Uri uri = null;
        if (MimeTypes.isImage(mime)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MimeTypes.isVideo(mime)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        // Paths with an unknown extension return before the insert and before any copy.
        if (uri == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        // The row is inserted, pointing at newPath, before the file exists there; the file reaches
        // that path only through the copy below.
        resolver.insert(uri, values);

        if (deleteFile) {

            // Parent directories of newPath are created first so that the copy has a folder to
            // write into.
            FileUtils2.ensureParentDirectory(newPath);

            File file2 = new File(newPath);
            FileUtils2.copyFile(new File(filePath), file2);
        }
    }

    /**
     * As in MediaStoreApi, the collection comes from the substring "image" or "video" in filePath.
     * The file removed from disk is the path stored in the row's DATA column, not filePath.
     */
    public static void deleteFromMediaStore(Context context, long id, String filePath) {

        Uri contentUri = null;

        if (MimeTypes.isImage(filePath)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MimeTypes.isVideo(filePath)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(
                contentUri,
                null,
                MediaStore.MediaColumns._ID + "=?",
                new String[]{ String.valueOf(id) },
                null
        );

        // When no row has this id, the method returns without deleting anything.
        if (!cursor.moveToFirst()) {
            return;
        }

        int pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        String filePath2 = cursor.getString(pathColumn);

        // The stored path was read before this call because the row, and with it the path, is gone
        // after the delete.
        resolver.delete(contentUri,
                "_id=?",
                new String[]{ String.valueOf(id) }
        );

        FileUtils2.deleteRecursively(filePath2);
    }


    /**
     * DATA is matched with "%" on both sides, so any path containing parentDir + "/" + albumDir
     * qualifies, e.g. "%Pictures/Trip%" also matches ".../Pictures/Trip2/x.jpg". No matches give
     * an empty list.
     */
    public static List<MediaItem> queryMediaItems(Context context, Uri uri, String parentDir, String albumDir) {

        ContentResolver resolver = context.getContentResolver();

        String folder = parentDir + "/" + albumDir;

        List<MediaItem> items = new ArrayList<>();
        String selection = MediaStore.MediaColumns.DATA + " like ?";

                Cursor cursor = resolver.query(uri,
                null,
                selection,
                new String[]{ "%" + folder + "%" },
                null);

        if (cursor != null && cursor.moveToFirst()) {

            // _ID and DATE_MODIFIED use getColumnIndexOrThrow, so a missing column throws
            // IllegalArgumentException, while MIME_TYPE and DATA use getColumnIndex, which returns
            // -1 instead.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);
            int typeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
            int pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

            while (!cursor.isAfterLast()) {

                long id = cursor.getLong(idColumn);
                long time = cursor.getLong(dateColumn);
                String type = cursor.getString(typeColumn);
                String path = cursor.getString(pathColumn);

                // Each matched path is logged at info level under the tag "PwLog".
                Log.i("PwLog", path);

                Uri contentUri = ContentUris.withAppendedId(uri, id);

                items.add(
                        new MediaItem(id, contentUri, time * 1000, type) //timestamp is in seconds so convert to milliseconds
                );

                cursor.moveToNext();
            }

            cursor.close();
        }

        return items;
    }




    public static List<MediaItem> queryMediaItemsByFolder(Context context, String albumDir) {

        List<MediaItem> items = new ArrayList<>();

        List<MediaItem> images = queryMediaItems(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES, albumDir);
        List<MediaItem> videos = queryMediaItems(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, albumDir);

        items.addAll(images);
        items.addAll(videos);

        return items;
    }



}
