/*
 * Builds absolute file and directory paths for logs, captures, recordings, thumbnails, union
 * images and a log archive. Log paths live under the app's private log directory, split into err
 * or info and then a compact date folder. Media paths live under the AppStorage root, grouped by
 * username and, where one is given, by channel or device code. File builders call
 * ensureParentDirectory and the thumbnail and union directory builders call ensureDirectory. The
 * err and info directory builders only format a path and create nothing.
 */
package app.file;

import android.content.Context;

import app.files.FileUtils2;
import app.storage.AppStorage;

import java.util.Locale;

import static app.date.DateFormatUtils.formatCompactDate;
import static app.date.DateFormatUtils.formatTimeWithSeconds;

public class StoragePaths {
    public static String errorLogPath(Context context, long createTime) {
        // getDir creates the private log folder if it is absent. The file name is createTime
        // formatted by formatTimeWithSeconds, so two times that format alike map to the same file.
        String format = String.format(Locale.getDefault(), "%s/%s/%s/%s.log", context.getDir("log", Context.MODE_PRIVATE).getAbsolutePath(), "err", formatCompactDate(createTime), formatTimeWithSeconds(createTime));
        FileUtils2.ensureParentDirectory(format);
        return format;
    }

    public static String infoLogPath(Context context, long createTime) {
        String format = String.format(Locale.getDefault(), "%s/%s/%s/%s.log", context.getDir("log", Context.MODE_PRIVATE).getAbsolutePath(), "info", formatCompactDate(createTime), formatTimeWithSeconds(createTime));
        FileUtils2.ensureParentDirectory(format);
        return format;
    }

    public static String alarmThumbnailDirPath(Context context, String username) {
        String format = String.format(Locale.getDefault(), "%s/%s/%s/%s/", AppStorage.getRootDir(context), "thumbnail", username, "alarm");
        FileUtils2.ensureDirectory(format);
        return format;
    }

    public static String alarmThumbnailPath(Context context, String username, int channelCode, long createTime) {
        // Unlike the directory builder above, this adds channelCode and date folders, so files are
        // not direct children of alarmThumbnailDirPath. The name is the raw millisecond time:
        // channel 3 with createTime 1234 ends in alarm/3/<date>/1234.jpg.
        String format = String.format(Locale.getDefault(), "%s/%s/%s/%s/%d/%s/%d.jpg", AppStorage.getRootDir(context), "thumbnail", username, "alarm", channelCode, formatCompactDate(createTime), createTime);
        FileUtils2.ensureParentDirectory(format);
        return format;
    }

    public static String capturePath(Context context, String username, int channelCode) {
        // The clock is read once, so the date folder and the file name agree. Two captures in the
        // same millisecond for one user and channel share a path.
        long now = System.currentTimeMillis();
        String path = String.format(Locale.getDefault(),
                "%s/%s/%s/%d/%s/%d.jpg",
                AppStorage.getRootDir(context), "capture", username, channelCode, formatCompactDate(now), now);
        FileUtils2.ensureParentDirectory(path);
        return path;
    }

    public static String errorLogDirPath(Context context) {
        return String.format(
                Locale.getDefault(),
                "%s/%s",
                context.getDir("log", Context.MODE_PRIVATE).getAbsolutePath(), "err"
        );
    }

    public static String errorLogDayDirPath(Context context, long mdate) {
        return String.format(
                Locale.getDefault(),
                "%s/%s/%s",
                context.getDir("log", Context.MODE_PRIVATE).getAbsolutePath(), "err", formatCompactDate(mdate));
    }

    public static String infoLogDirPath(Context context) {
        return String.format(
                Locale.getDefault(),
                "%s/%s",
                context.getDir("log", Context.MODE_PRIVATE).getAbsolutePath(), "info"
        );
    }

    public static String infoLogDayDirPath(Context context, long mdate) {
        return String.format(
                Locale.getDefault(),
                "%s/%s/%s",
                context.getDir("log", Context.MODE_PRIVATE).getAbsolutePath(), "info", formatCompactDate(mdate));
    }

    public static String logDirPath(Context context) {
        String path = String.format(
                Locale.getDefault(),
                "%s",
                context.getDir("log", Context.MODE_PRIVATE).getAbsolutePath()
        );
        // This ensures the parent of the log folder, not the folder itself, which getDir has
        // already created.
        FileUtils2.ensureParentDirectory(path);
        return path;
    }


    public static String recordPath(Context context, String username, int channelCode) {
        long now = System.currentTimeMillis();
        // Same layout as capturePath, but under record and with an .mp4 extension.
        String format = String.format(Locale.getDefault(), "%s/%s/%s/%d/%s/%d.mp4", AppStorage.getRootDir(context), "record", username, channelCode, formatCompactDate(now), now);
        FileUtils2.ensureParentDirectory(format);
        return format;
    }

    public static String deviceThumbnailDirPath(Context context, String username) {
        String format = String.format(Locale.getDefault(), "%s/%s/%s/%s/", AppStorage.getRootDir(context), "thumbnail", username, "device");
        FileUtils2.ensureDirectory(format);
        return format;
    }

    public static String deviceThumbnailPath(Context context, String username, int deviceCode) {
        // The path carries no time, so repeated calls for one user and device code return the same
        // path.
        String format = String.format(Locale.getDefault(), "%s/%s/%s/%s/%d.jpg", AppStorage.getRootDir(context), "thumbnail", username, "device", deviceCode);
        FileUtils2.ensureParentDirectory(format);
        return format;
    }

    public static String unionDirPath(Context context, String username) {
        String format = String.format(Locale.getDefault(), "%s/%s/%s", AppStorage.getRootDir(context), "union", username);
        FileUtils2.ensureDirectory(format);
        return format;
    }

    /**
     * Calls ensureParentDirectory on the file path, like the other file path builders.
     */
    public static String unionPath(Context context, String username, int key) {
        String format = String.format(Locale.getDefault(), "%s/%s/%s/%d.jpg", AppStorage.getRootDir(context), "union", username, key);
        FileUtils2.ensureParentDirectory(format);
        return format;
    }

    public static String logArchivePath(Context context) {
        // A single fixed archive path under the private temp folder, identical on every call.
        String path = String.format(Locale.getDefault(), "%s/%s.zip", context.getDir("temp", Context.MODE_PRIVATE).getAbsolutePath(), "log");
        FileUtils2.ensureParentDirectory(path);
        return path;
    }
}
