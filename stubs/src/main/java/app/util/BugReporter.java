// Stand-in for the crash-report service the app registers with at start (a host that is not
// rebuilt here): it only remembers the app id it was given and sends nothing anywhere.
package app.util;

import android.content.Context;

public class BugReporter {

    private static String appId;

    public static void doOnInit(Context context, String reporterAppId) {
        appId = reporterAppId;
    }
}
