/*
 * Copies files into the media store, deletes rows from it and lists album contents through
 * content-URI calls marked for Android Q and later. Each operation picks the images or videos
 * collection, for copies from the MIME type that MimeTypes derives from the file's extension.
 * Listings select rows by the RELATIVE_PATH column and wrap each row in a MediaItem with its own
 * content URI. queryMediaItemsByFolder joins the picture and movie listings for one album name.
 */
package app.gallery;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreApi {


    /**
     * Only RELATIVE_PATH is put into the values before the insert. The file's bytes are written
     * into the new row only when deleteFile is true, and nothing in this method removes the source
     * path.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static void copyToMediaStore(Context context, String filePath, String outputDir, boolean deleteFile) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.RELATIVE_PATH, outputDir);

        // Example: "/sdcard/a.JPG" lowercases to a path ending in "jpg" and gives "image/jpeg", so
        // the images collection is used; "notes.txt" gives "" and matches neither collection.
        String mime = MimeTypes.getMimeType(filePath);

        Uri uri = null;
        if (MimeTypes.isImage(mime)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MimeTypes.isVideo(mime)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        // A file with no image or video type returns here, before any row is inserted.
        if (uri == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        // The insert creates the row first, and its returned URI is the stream target that the
        // copy below opens for writing.
        Uri insertUri = resolver.insert(uri, values);
        if (deleteFile) {
            FileInputStream fileIn = null;
            OutputStream fileOut = null;
            try {
                File file = new File(filePath);
                fileIn = new FileInputStream(file);
                fileOut = resolver.openOutputStream(insertUri);

                // android.os.FileUtils.copy streams the whole file from the input stream into the
                // media store entry.
                FileUtils.copy(fileIn, fileOut);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not skip the
                // other; either may still be null if opening it failed.
                if (fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * The collection is chosen by passing filePath itself to isImage and isVideo, which look for
     * the substring "image" or "video" in that text rather than in a MIME type. The row whose _id
     * equals id is then deleted.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static void deleteFromMediaStore(Context context, long id, String filePath) {

        Uri uri = null;
        if (MimeTypes.isImage(filePath)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (MimeTypes.isVideo(filePath)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri,
                "_id=?",
                new String[]{ String.valueOf(id) }
        );

    }

    /**
     * Selects rows whose RELATIVE_PATH equals parentDir + "/" + albumDir exactly, e.g. "Pictures"
     * and "Trip" give "Pictures/Trip". A null cursor or a query with no rows gives an empty list.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static List<MediaItem> queryMediaItems(Context context, Uri uri, String parentDir, String albumDir) {

        ContentResolver resolver = context.getContentResolver();

        String folder = parentDir + "/" + albumDir;

        List<MediaItem> items = new ArrayList<>();
        Cursor cursor = resolver.query(uri, null, MediaStore.MediaColumns.RELATIVE_PATH + "=?", new String[]{ folder }, null);

        if (cursor != null && cursor.moveToFirst()) {

            // Column indexes are looked up once, before the loop, since they do not change from
            // row to row.
            int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int dateColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
            int typeColumn = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);

            while (!cursor.isAfterLast()) {

                long id = cursor.getLong(idColumn);
                long time = cursor.getLong(dateColumn);
                String type = cursor.getString(typeColumn);

                // Appends the row id to the collection URI, e.g. id 42 in the images collection
                // gives that collection's URI ending in "/42".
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


    /**
     * Images are looked up under the Pictures directory and videos under Movies for the same album
     * name. All images come before all videos in the result, with no sorting by date.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static List<MediaItem> queryMediaItemsByFolder(Context context, String albumDir) {

        List<MediaItem> items = new ArrayList<>();

        List<MediaItem> images = queryMediaItems(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES, albumDir);
        List<MediaItem> videos = queryMediaItems(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, albumDir);

        items.addAll(images);
        items.addAll(videos);

        return items;
    }


}
