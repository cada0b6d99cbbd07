/*
 * Checks the alerts V2MainActivity raises when PlayerSystem toggles the manager server or raises a
 * camera alarm. The two timeout tests instrument com.pelrelio.service so that its timing runs on
 * Robolectric's main looper, and idleFor moves that clock forward by a set number of seconds.
 * serverBack runs after every test, so a test that took the server down doesn't leave it down for
 * the next one.
 */
package com.pelrelio.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** What the main screen raises from the SDK: the manager connection timing out, a doorbell call. */
@RunWith(RobolectricTestRunner.class)
public class MainAlertTest {

    @Before
    public void host() {
        PelrelioFlow.host();
        // Wi-Fi is set for every test here, before any main screen is opened.
        PelrelioFlow.onWifi();
    }

    @After
    public void serverBack() {
        PlayerSystem.setManagerServerUp(true);
    }

    /**
     * The manager server stops: the app keeps trying to reconnect, and after a minute without it
     * asks the user to log in again; confirming signs out to the login screen. (The keep-alive
     * service's clock is Robolectric's, so the minute passes on the main looper.)
     */
    @Test
    @Config(instrumentedPackages = "com.pelrelio.service")
    public void aLostManagerConnectionTimesOutToLogin() {
        V2MainActivity main = PelrelioFlow.mainScreen("xena@example.com", "secret1");
        // The connection is up at the start, so any later disconnect comes from the server going
        // down.
        assertTrue(XmSystemManager.getSystem().isXmMgrConnected());

        PlayerSystem.setManagerServerUp(false);
        PelrelioFlow.settle();
        // Right after the server drops, no dialog is shown yet; the timeout fires only after the
        // clock moves.
        assertFalse(PelrelioFlow.dialogShown());
        // 61 seconds takes the clock just past the one-minute limit; settle afterwards lets the
        // posted work raise the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        PelrelioFlow.settle();

        Dialog dialog = PelrelioFlow.dialog();
        assertEquals(main.getString(R.string.the_mgr_connect_out_of_time),
                ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Confirming clears the current account, so xmGetCurAccount returns null, and starts
        // LoginActivity.
        PelrelioFlow.tapInDialog(main.getString(R.string.confirm));
        assertNull(XmSystemManager.getSystem().xmGetCurAccount());
        assertTrue(PelrelioFlow.next() instanceof LoginActivity);
    }

    /** The server comes back within the minute: the connection is made again and nothing is asked. */
    @Test
    @Config(instrumentedPackages = "com.pelrelio.service")
    public void aManagerServerBackInTimeAsksNothing() {
        PelrelioFlow.mainScreen("xaver@example.com", "secret1");
        PlayerSystem.setManagerServerUp(false);
        // 30 seconds down and then 40 seconds up make 70 seconds in all, past the minute, yet no
        // dialog may appear: the timeout has to stop once the connection is back instead of
        // counting the whole span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        PlayerSystem.setManagerServerUp(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        PelrelioFlow.settle();

        assertTrue(XmSystemManager.getSystem().isXmMgrConnected());
        assertFalse(PelrelioFlow.dialogShown());
    }

    /** A doorbell camera calls (alarm type 40): the main screen shows the call, naming the camera, with a "View" button. */
    @Test
    public void aDoorbellCallRaisesTheCallDialog() {
        PlayerSystem.addAccount("yara@example.com", "secret1");
        Camera door = PlayerSystem.addCamera("yara@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("yara@example.com", "secret1");
        // inFront brings the main screen to the front, and the call dialog is checked with the
        // activity in that state.
        PelrelioFlow.inFront(main);

        door.raiseAlarm(40);
        // The alarm arrives asynchronously, so the test settles until a dialog shows instead of
        // settling once.
        PelrelioFlow.settleUntil(PelrelioFlow::dialogShown);

        Dialog dialog = PelrelioFlow.dialog();
        // The expected title is the device_name string followed directly by the camera name, with
        // no separator added by the test.
        assertEquals(main.getString(R.string.device_name) + "Front door",
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(main.getString(R.string.call_request), ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The View button is found by its text anywhere in the dialog's decor view, not by its id.
        assertTrue(PelrelioFlow.findText(dialog.getWindow().getDecorView(), main.getString(R.string.record_goto_look)) != null);
    }
}
