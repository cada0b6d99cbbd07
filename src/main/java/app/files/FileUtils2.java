/*
 * File system helpers for copying a file, creating directories, deleting trees, and reading
 * modification time and existence. The delete methods all route through deleteFileTree, and the
 * ensure methods through ensureDirectory(File).
 */
package app.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {
    /**
     * Errors are printed and not rethrown, so the method returns normally whether or not the copy
     * succeeded, and dest may be left partly written.
     */
    public static void copyFile(File source, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so that a failing input close still lets the
            // output close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean ensureDirectory(File dir){
        if (dir == null) return false;
        // Returns true when something already exists at the path or mkdirs created it together
        // with any missing parents.
        return dir.exists() || dir.mkdirs();
    }

    public static boolean ensureDirectory(String path) {
        if (path == null) return false;
        File dir = new File(path);
        return ensureDirectory(dir);
    }

    public static boolean ensureParentDirectory(String filePath) {
        // 1. 파라미터 검증
        if (filePath == null) return false;

        // 2. 부모 디렉터리 가져오기
        File file = new File(filePath);
        File parent = file.getParentFile(); // null 가능 (ex. 이미 root)

        // A bare name such as "a.txt" also has no parent file, so it returns false as well.
        if (parent == null) {
            return false; // 부모가 없는 경우 (ex. "/")
        }

        // 3. 부모 디렉터리가 없으면 생성 시도
        if (!parent.exists()) {
            // ensureDirectory() 내부에서는
            // parent.exists() || parent.mkdirs()를 하므로
            // 재귀적으로 상위 디렉터리도 만들어 줌.
            return ensureDirectory(parent);
        }

        // 이미 있음 → 별도 작업 없음
        return true;
    }

    /**
     * The path must not be null, since new File(null) throws NullPointerException.
     */
    public static boolean deleteContents(File file) { return deleteFileTree(file, false); }
    public static boolean deleteContents(String path) { return deleteContents(new File(path)); }

    public static boolean deleteRecursively(File file) { return deleteFileTree(file, true); }

    /**
     * A missing or null file counts as success. Children are always deleted, but only the result
     * for the top-level file is returned; a child that fails to delete can leave the directory
     * non-empty, so the final delete returns false.
     */
    public static boolean deleteFileTree(File file, boolean targetDelete) {
        if (file == null || !file.exists()) return true;
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or when the directory can't be read, in which
            // case no children are visited.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File sub : files) {
                    deleteFileTree(sub, true);
                }
            }
            // the directory itself is removed only when targetDelete is set
            return !targetDelete || file.delete();
        } else {
            // this file only -> no recursive
            return file.delete();
        }
    }

    public static boolean deleteRecursively(String path) { return deleteRecursively(new File(path)); }


    public static long lastModified(String filePath) {
        File xfile = new File(filePath);
        // A missing file gives 0, the same value File.lastModified returns when it can't read the
        // time.
        return (xfile.exists()) ? xfile.lastModified() : 0;
    }

    public static boolean exists2(String path) {
        if (path == null || path.isEmpty()) return false;
        return new File(path).exists();
    }
}
