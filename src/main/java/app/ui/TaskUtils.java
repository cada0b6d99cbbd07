/*
 * Brings this app's task to the foreground by scanning the running tasks.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TaskUtils {

    /**
     * Looks at up to 100 running tasks and moves the first one whose top activity belongs to this
     * app's package to the front. Tasks with no top activity are skipped, and nothing happens if
     * none match.
     */
    public static void bringAppToFront(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTasks = am.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo task : appTasks) {
            ComponentName topActivity = task.topActivity;
            if (topActivity == null) {
                continue;
            }
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                am.moveTaskToFront(task.id, 0);
                break;
            }
        }
    }
}
