/*
 * Robolectric tests of entry points that the system or other apps use, each driven through
 * PelrelioFlow after host() prepares the host. One launches the app and reads its start event back
 * through the log content provider. One routes a share response through
 * WXEntryActivityTest.weChatAnswers into this app's entry screen and looks for the handler's log
 * line. One takes the camera list's share guide from shown to dismissed and checks that the
 * dismissal is stored in a preference.
 */
package com.pelrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.melmero.wxapi.WXEntryActivityTest;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.utils.log.Logger;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.provider.XmLogProvider;
import com.pelrelio.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The app's parts that the phone or other apps start (the event log's provider, the WeChat entry) and the camera list's share guide. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    @Before
    public void host() {
        // Runs before each test, so the static started-services map starts empty every time.
        PelrelioFlow.host();
    }

    /** The app's start logs the SDK's start as an event, written through the log provider and read back from it. */
    @Test
    public void theStartIsLoggedThroughTheLogProvider() {
        // Presets the first-run preferences so the launch goes on as a later start would, with
        // country US.
        PelrelioFlow.firstRunDone("US");
        PelrelioFlow.launch();
        // Opens the screen that the launcher started; its settle gives the start's logging work
        // time to write.
        PelrelioFlow.next();

        List<String> events = new ArrayList<>();
        // No selection and no sort order, so the cursor holds every logged row; try-with-resources
        // closes it.
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(XmLogProvider.CONTENT_URI,
                new String[]{"actionType", "actionJson", "isExceptionOption"}, null, null, null)) {
            while (rows.moveToNext()) {
                // Each row becomes "type json flag", so an Init row with flag 0 reads "Init {...}
                // 0".
                events.add(rows.getString(0) + " " + rows.getString(1) + " " + rows.getInt(2));
            }
        }
        // A second row, such as the start logged twice, fails here.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("Init {"));
        assertTrue(events.get(0), events.get(0).contains("\"initend\":\"\""));
        assertTrue(events.get(0), events.get(0).endsWith("\"success\":\"true\"} 0"));
    }

    /** WeChat answers a share: its channel starts the app's entry screen, whose handler logs the answer (a debug build's log). */
    @Test
    public void weChatsAnswerReachesTheEntryScreen() {
        // Debug mode goes on before the screen opens, matching the debug-build log that the check
        // below reads.
        Logger.setDebugMode(true);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Intent started = WXEntryActivityTest.weChatAnswers(resp);

        // The send is addressed to this app's package, so the answer must start this app's own
        // WXEntryActivity.
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
        // open builds and settles the screen, so its handler has run before the log is checked.
        PelrelioFlow.open(started);
        // ShadowLog keeps every message logged during the test; any entry under this tag with
        // exactly this text passes.
        assertTrue(ShadowLog.getLogsForTag("AAAAAEEEEE").stream().anyMatch(log -> log.msg.equals("IWXAPIEventHandler onResp!")));
    }

    /** The camera list shows once, over the first camera's share button, how to share it; a tap takes the guide away for good. */
    @Test
    public void theShareGuideIsShownOnce() {
        PlayerSystem.addAccount("gus21", "secret21");
        PlayerSystem.addCamera("gus21", "Garden");
        // Signs in through the login dialog, so the main screen lists the account's one camera.
        V2MainActivity main = PelrelioFlow.mainScreen("gus21", "secret21");
        String tip = main.getString(R.string.guide_share_device);
        // Dispatches a frame's scroll callback and settles before searching, so any view added in
        // response is already in the tree.
        frameDrawn(main);
        View guide = PelrelioFlow.findText(main.getWindow().getDecorView(), tip);
        assertNotNull(guide);

        // The tip's text view may not take clicks, so the loop climbs to the first clickable
        // ancestor and taps that.
        while (!guide.isClickable()) {
            guide = (View) guide.getParent();
        }
        guide.performClick();
        frameDrawn(main);
        // findText skips views that aren't visible, so a guide that is hidden but still attached
        // also passes.
        assertNull(PelrelioFlow.findText(main.getWindow().getDecorView(), tip));
        // The dismissal is stored under this key, so it outlives this screen.
        assertTrue(main.getBoolean2("sp_key_device_guide", false));
    }

    /** The window draws a frame: as a phone's view root does then, it tells the views' observers the list has scrolled (laid out). */
    private static void frameDrawn(V2MainActivity main) {
        // dispatchOnScrollChanged is not in the public API, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView().getViewTreeObserver(), "dispatchOnScrollChanged");
        PelrelioFlow.settle();
    }
}
