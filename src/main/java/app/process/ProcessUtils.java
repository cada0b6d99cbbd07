/*
 * Tells whether a child process is still running without blocking, by probing exitValue instead of
 * waiting for the process.
 */
package app.process;

/**
 * Helpers for child processes such as the logcat writers.
 */
public class ProcessUtils {

    /**
     * True while the process runs; false for null or a process that has ended.
     */
    public static boolean isAlive(Process process) {
        if (process == null) {
            return false;
        }
        try {
            // exitValue throws IllegalThreadStateException while the process runs and returns its
            // exit code once it has ended.
            process.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }
}
