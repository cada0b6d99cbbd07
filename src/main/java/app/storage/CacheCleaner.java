/*
 * A singleton that rotates logcat capture and prunes old logs. refresh stops both capture
 * processes, deletes log entries outside the newest three day directories, then starts new error
 * and info captures with paths built from the current time. startCleanTimer runs refresh
 * immediately and then every 30 minutes.
 */
package app.storage;

import android.content.Context;

import app.file.StoragePaths;
import app.files.FileUtils2;
import app.logcat.Logcat;
import app.process.ProcessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 * 缓存清理器
 * </pre>
 */
public class CacheCleaner {
    private static volatile CacheCleaner instance = null;

    Process dailyLogProcess;
    Process logProcess;

    Timer cleanTimer;

    private CacheCleaner() {
    }

    public static CacheCleaner getInstance() {
        if (instance == null) {
            synchronized (CacheCleaner.class) {
                if (instance == null) {
                    instance = new CacheCleaner();
                }
            }
        }
        return instance;
    }

    /**
     * The first refresh runs on the calling thread. The scheduled ones run on the Timer's own
     * thread, starting 30 minutes after this call.
     */
    public void startCleanTimer(final Context context) {
        cleanTimer = new Timer();
        refresh(context);


        cleanTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                refresh(context);
            }
        }, 30 * 60 * 1000, 30 * 60 * 1000);
    }

    public void startDailyLog(Context context) {
        dailyLogProcess = Logcat.startErrorLog(StoragePaths.errorLogPath(context, System.currentTimeMillis()));
    }

    public void startLog(Context context) {
        logProcess = Logcat.startLog(StoragePaths.infoLogPath(context, System.currentTimeMillis()), "PwLog");
    }

    public void refresh(Context context) {
        // Both captures stop before cleanup, so neither is still writing while directories are
        // deleted, and the restarted captures get paths for the current time.
        stopDailyLog();
        stopLog();

        cleanOldFiles(context);

        startDailyLog(context);
        startLog(context);
    }

    public void stopDailyLog() {
        if (ProcessUtils.isAlive(dailyLogProcess)) {
            dailyLogProcess.destroy();
        }
    }

    public void stopLog() {
        if (ProcessUtils.isAlive(logProcess)) {
            logProcess.destroy();
        }
    }

    /**
     * Description
     * 3天之外的东西清理掉
     */
    private void cleanOldFiles(Context context) {
        long now = System.currentTimeMillis();

        List<String> shouldKeepDirs = new ArrayList<>();

        // i runs from 0 to 2, keeping the directories for now, one day ago and two days ago. The
        // offset uses int arithmetic, which holds up to 24 days and overflows from 25.
        int keepDays = 3;
        for (int i = 0; i < keepDays; i++) {
            long daysBefore = now - i * 24 * 60 * 60 * 1000;
            String errorDir = StoragePaths.errorLogDayDirPath(context, daysBefore);
            String infoDir = StoragePaths.infoLogDayDirPath(context, daysBefore);
            shouldKeepDirs.add(errorDir);
            shouldKeepDirs.add(infoDir);
        }

        String errorBaseDir = StoragePaths.errorLogDirPath(context);
        File errorBase = new File(errorBaseDir);
        if (errorBase.exists()) {
            File[] children = errorBase.listFiles();
            // listFiles returns null when the path isn't a readable directory, and in that case
            // nothing is deleted.
            if (children != null) {
                for (File child : children) {
                    // Matching compares exact absolute path strings, so any child, file or
                    // directory, whose path is not in the kept list is deleted recursively.
                    if (!shouldKeepDirs.contains(child.getAbsolutePath())) {
                        FileUtils2.deleteRecursively(child);
                    }
                }
            }
        }

        String infoBaseDir = StoragePaths.infoLogDirPath(context);
        File infoBase = new File(infoBaseDir);
        if (infoBase.exists()) {
            File[] children = infoBase.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!shouldKeepDirs.contains(child.getAbsolutePath())) {
                        FileUtils2.deleteRecursively(child);
                    }
                }
            }
        }
    }
}
