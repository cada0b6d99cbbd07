/*
 * Writes single files and whole folder trees into a ZipOutputStream the caller owns, naming each
 * entry by its path below the given entry name.
 */
package app.audio.capture;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Adds files to a zip archive.
 */
public class ZipUtil {

    /**
     * Adds file under entryName; a folder is added with everything below it ("name/child"). A
     * missing file adds nothing, and read errors are only printed, so the archive keeps what was
     * written before.
     */
    public static void addToZip(File file, String entryName, ZipOutputStream zos) {
        if (file == null || !file.exists() || zos == null) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                // Names nest through recursion: folder "logs" holding "2/a.txt" gives the entry
                // "logs/2/a.txt". An empty folder adds no entry at all.
                addToZip(child, entryName + "/" + child.getName(), zos);
            }
            return;
        }
        try {
            // The stream stays open, and the caller finishes and closes it. A repeated entry name
            // fails here as a ZipException and is only printed.
            zos.putNextEntry(new ZipEntry(entryName));
            Files.copy(file.toPath(), zos);
            zos.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
