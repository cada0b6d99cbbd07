/*
 * Builds folder and file paths under a root that init picks. init must run before any getter,
 * because storagePath stays null until then and every path would begin with "null". Every folder
 * getter passes its path through dir, which creates missing folders, so callers can write into the
 * result at once. captureDir, getPtzPicDir, recordDir, getCameraDir and getDeviceDir return the
 * same folders as the getters they call.
 */
package com.pelrelio.myutil.storage;

import android.content.Context;
import android.text.format.Time;

import java.io.File;

/**
 * Where the app keeps its files, under the app's external files folder (its files folder when
 * there is no external storage): MelmeRo holds the logs, each account's photos and videos (the
 * album) and pictures per camera; MelmeRo/Cache holds what can be fetched or made again (the
 * user centre's "clear cache" empties it). Each getter of a folder creates it.
 */
public class StoragePathUtil {
    private static final String BASE_DIR = "MelmeRo";
    /**
     * Volatile so that a root set by init on one thread is seen by getters on other threads.
     */
    private static volatile String storagePath;

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is unavailable, so the internal
        // files folder is used instead.
        if (root == null) {
            root = context.getFilesDir();
        }
        storagePath = root.getAbsolutePath();
    }

    /**
     * mkdirs also creates missing parent folders; the path is returned as given either way.
     */
    private static String dir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    public static String getStoragePath() {
        return storagePath;
    }

    public static String getBasePath() {
        return dir(storagePath + File.separator + BASE_DIR);
    }

    /** The app's and the SDK's logs (applog.log, nordaren.log), which feedback sends. */
    public static String getLogDir() {
        // The same folder as getBasePath.
        return getBasePath();
    }

    /** What can be made again: decrypted copies, thumbnails, downloaded indexes and alarm pictures. */
    public static String getSdCardPath() {
        return dir(getBasePath() + File.separator + "Cache");
    }

    public static String getUserPath(String username) {
        return dir(getBasePath() + File.separator + username);
    }

    /** Pictures by camera id (e.g. an alarm area's background), named <cameraId>.jpg. */
    public static String getUserDir(int userId) {
        // Takes an int id, unlike getUserPath which takes a name; both folders sit directly under
        // the base folder.
        return dir(getBasePath() + File.separator + userId);
    }

    /** The account's photos (snapshots, panoramas), shown in the album. */
    public static String getCameraPath(String username) {
        return dir(getUserPath(username) + File.separator + "Photo");
    }

    public static String captureDir(String username) {
        return getCameraPath(username);
    }

    public static String getPtzPicDir(String username) {
        return getCameraPath(username);
    }

    /** The account's video recordings, shown in the album. */
    public static String getMediaPath(String username) {
        return dir(getUserPath(username) + File.separator + "Video");
    }

    public static String recordDir(String username) {
        return getMediaPath(username);
    }

    public static String captureFileName(int cameraId, Time time) {
        // The camera id, an underscore and the time as 14 digits (year, month, day, hour, minute,
        // second), e.g. camera 7 gives 7_ plus those digits and .jpg.
        return cameraId + "_" + time.format("%Y%m%d%H%M%S") + ".jpg";
    }

    public static String recordFileName(int cameraId) {
        Time time = new Time();
        // Uses the current time to the second, in the same pattern as captureFileName, but the
        // name ends in .mp4.
        time.setToNow();
        return cameraId + "_" + time.format("%Y%m%d%H%M%S") + ".mp4";
    }

    /** One camera's picture folder: its preview picture <cameraId>.jpg. */
    public static String getCameraPicPath(String username, int cameraId) {
        // The folder is Capture, then the user name, then the camera id under the base folder, not
        // under the account's own folder.
        return dir(getBasePath() + File.separator + "Capture" + File.separator + username + File.separator + cameraId);
    }

    public static String getCameraDir(String username, int cameraId) {
        return getCameraPicPath(username, cameraId);
    }

    public static String getDeviceDir(String username, int cameraId) {
        return getCameraPicPath(username, cameraId);
    }

    /** The parts a panorama is joined from. */
    public static String getSubPicDir(String username) {
        return dir(getUserPath(username) + File.separator + "PanoParts");
    }

    public static String getThumbnailDir(int userId) {
        // Lives under the cache folder, so clearing the cache removes the thumbnails too.
        return dir(getSdCardPath() + File.separator + "Thumbnail" + File.separator + userId);
    }

    /** The thumbnail made of a video (its name up to the first dot, .jpg), or "" when there is none. */
    public static String getThumbnailPath(String videoName, int userId) {
        // Splitting on dots keeps the part before the first dot, e.g. clip.part.mp4 looks for
        // clip.jpg; a name with no dot is used whole.
        File thumb = new File(getThumbnailDir(userId), videoName.split("\\.")[0] + ".jpg");
        return thumb.exists() ? thumb.getAbsolutePath() : "";
    }

    public static String getDecryptDir() {
        return dir(getSdCardPath() + File.separator + "Decrypt");
    }

    public static String getAlarmPicDir() {
        return dir(getSdCardPath() + File.separator + "AlarmPicture");
    }

    /** A day's cloud alarm index of a camera. */
    public static String getAlarmDir(String username, int cameraId, String day) {
        // Nested by account, then camera, then the day string as passed, all under the cache
        // folder.
        return dir(getSdCardPath() + File.separator + username + File.separator + "Alarm" + File.separator + cameraId + File.separator + day);
    }

    /** A day's cloud recording index of a camera. */
    public static String getCloudDirPath(String username, int cameraId, String day) {
        return dir(getSdCardPath() + File.separator + username + File.separator + "Cloud" + File.separator + cameraId + File.separator + day);
    }
}
