// Stand-in for the crash-report service's upload of earlier reports (a host that is not rebuilt
// here): it writes nothing and sends nothing.
package app.audio.capture;

public class ReportLauncher {

    /**
     * @param tag log tag the reports were written under
     */
    public static void submitReport(String tag) {
    }
}
