package app.logcat;

import java.util.ArrayList;
import java.util.List;

public class Logcat {

    private static final String TAG = Logcat.class.getPackage().getName();


    /**
     * Start logging a tag with Info level
     *
     * @param file the file the log is written to
     * @param tag  the tag to log
     * @return the logcat process, or null if it could not be started
     */
    public static Process startLog(String file, String tag) {
        // Filters to the given tag at level I, which logcat also treats as including W, E and
        // higher.
        return startLogcat(file, tag, "I");
    }

    /**
     * Start logging all tags with Error level
     *
     * @param logFile the file the log is written to
     * @return the logcat process, or null if it could not be started
     */
    public static Process startErrorLog(String logFile) {
        return startLogcat(logFile, "*", "E");
    }

    /**
     * Builds a command such as "logcat -f out.txt -v time -s *:E", where -s silences every tag not
     * named in the filter.
     */
    public static Process startLogcat(String logFile, String tag, String level) {
        List<String> cmdList = new ArrayList<>();
        cmdList.add("logcat");

        cmdList.add("-f");
        cmdList.add(logFile);
        cmdList.add("-v");
        cmdList.add("time");

        cmdList.add("-s");
        cmdList.add(tag + ":" + level);

        Process p = null;
        try {
            // Returns null when the process cannot be started; a started process keeps writing
            // until the caller destroys it.
            p = Runtime.getRuntime().exec(cmdList.toArray(new String[cmdList.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return p;
    }

}
