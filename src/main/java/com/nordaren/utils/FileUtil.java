/*
 * Checks and prepares storage paths before the app writes to them: free space on a volume, whether
 * a folder can be written to (making it on demand), and copying one file to another. The space
 * check walks up to the nearest ancestor that exists, so a path that does not exist yet can still
 * be measured.
 */
package com.nordaren.utils;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files and folders the players write to. */
public class FileUtil {

    /** Whether the volume the path is on has at least that many MB free. */
    public static boolean hasEnoughSpace(String path, int megabytes) {
        // StatFs needs a path that exists, so the nearest existing ancestor is measured in place
        // of a folder not yet made.
        File dir = existingParent(path);
        if (dir == null) {
            return false;
        }
        StatFs stat = new StatFs(dir.getPath());
        // The long factors keep the product from overflowing int: 4096 MB is 4096 * 1048576 =
        // 4294967296 bytes, which is past int's range.
        return stat.getAvailableBytes() >= megabytes * 1024L * 1024L;
    }

    /**
     * Whether the folder can be written to; a file's path (isFile) names the file's folder, which
     * is made when it is missing.
     */
    public static boolean isValidPath(String path, boolean isFile) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = isFile ? new File(path).getAbsoluteFile().getParentFile() : new File(path);
        if (!dir.exists() && isFile) {
            // The result of mkdirs is not checked; the isDirectory test below decides.
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.canWrite();
    }

    public static boolean prepareDir(String path) {
        new File(path).mkdirs();
        // Returns false when the folder could not be made or cannot be written to.
        return isValidPath(path, false);
    }

    public static boolean copyFile(String from, String to) {
        // Opening the target creates or truncates it; any IOException, including a missing source,
        // gives false.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static File existingParent(String path) {
        File file = path == null ? null : new File(path);
        // Climbs one parent at a time; a relative path with no existing part ends at null, so
        // hasEnoughSpace returns false.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file;
    }
}
