/*
 * Robolectric tests that drive a camera's lamp controls through the app's screens and then read
 * what the camera kept. Each test signs in through PelrelioFlow and reaches the device row with
 * lampRow. It then clicks views and calls settle so the work those clicks start is done before it
 * checks the camera's "lamp" settings through lampOf. The timer page test starts its activity
 * straight from an Intent, so it needs no camera.
 */
package com.pelrelio.activity.device;

import static com.pelrelio.activity.device.DeviceSettingTest.camera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.sys.Camera;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** A camera's light (lamp): its modes on the device list and its pages. */
@RunWith(RobolectricTestRunner.class)
public class LampTest {

    /**
     * Runs before every test, so each test begins from the host PelrelioFlow sets up and not from
     * a state left by an earlier test.
     */
    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** The list shows the lamp's modes once the camera has told its own; a tap sets another on the camera. */
    @Test
    public void theListSetsTheLampsMode() {
        // The camera is given the lamp feature before sign-in, so the list built at sign-in
        // already sees it.
        Camera camera = camera("quinn@example.com", "Porch").addFeature(XmFeatureAction.Feature_Lamp_D);
        V2MainActivity main = PelrelioFlow.mainScreen("quinn@example.com", DeviceSettingTest.PASSWORD);
        View row = lampRow(main, "Porch");
        // The lamp controls on the row only show once the list has the lamp's mode, which lampRow
        // waits for.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_dev_lamp).getVisibility());

        row.findViewById(R.id.tv_lamp_mode2).performClick();
        // The tap only starts the set, so the test settles before it reads what the camera kept.
        PelrelioFlow.settle();

        // Key 1 of the lamp map is where the test expects the tapped mode: the second mode button
        // leaves 2.
        assertEquals(2, (int) lampOf(camera).get(1));
        assertEquals(main.getString(R.string.set_suc), PelrelioFlow.toast());
    }

    /** The light button opens the lamp's page: lit on a timer from 19:00, set on the camera. */
    @Test
    public void theLampIsSetOnATimer() {
        // Same setup as the list test, with a different account so the two tests do not share
        // sign-in data.
        Camera camera = camera("sam@example.com", "Porch").addFeature(XmFeatureAction.Feature_Lamp_D);
        V2MainActivity main = PelrelioFlow.mainScreen("sam@example.com", DeviceSettingTest.PASSWORD);
        lampRow(main, "Porch").findViewById(R.id.dev_led).performClick();
        PelrelioFlow.settle();
        // The light button opens a new activity, so next returns the lamp's page.
        Activity page = PelrelioFlow.next();

        page.findViewById(R.id.tvbtn_timer).performClick();
        // The begin field opens the time picker, which settle lets show before pickTime fills it.
        page.findViewById(R.id.tv_begin).performClick();
        PelrelioFlow.settle();
        PelrelioFlow.pickTime(page, "start", 19, 0);
        // The title bar's next button saves the timer, and settle lets the set reach the camera.
        page.findViewById(R.id.btn_common_title_next).performClick();
        PelrelioFlow.settle();

        assertEquals(1, (int) lampOf(camera).get(1));
        // The start time is kept as seconds since midnight: 19:00 is 19 * 3600 = 68400.
        assertEquals(19 * 3600, (int) lampOf(camera).get(6));
        // Saving closes the page.
        assertTrue(page.isFinishing());
    }

    /** The lamp's timer page, which nothing starts yet, runs when started: custom times show their fields. */
    @Test
    public void theLampTimerPageShowsCustomTimes() {
        PelrelioFlow.mainScreen("rex@example.com", DeviceSettingTest.PASSWORD);
        // The page is started from an Intent because no screen in the app opens it.
        Activity page = PelrelioFlow.open(new Intent(RuntimeEnvironment.getApplication(), DeviceLampSettingTimerActivity.class));

        page.findViewById(R.id.rl_custom).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_custom).getVisibility());
        page.findViewById(R.id.rl_always_open).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_custom).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_always_open).getVisibility());
        // Choosing an option only changes the page; it does not close it.
        assertFalse(page.isFinishing());
    }

    /**
     * The row of the camera with this name once the list shows its lamp's mode: the list asks the
     * lamps again when pulled down, at most once in 3 s (of the phone's clock), so the user waits.
     */
    static View lampRow(V2MainActivity main, String name) {
        try {
            // Sleeps on the phone's real clock so the 3 s limit on asking again has passed before
            // the pull.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag the sleep cleared, so a caller can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
        ListView list = main.findViewById(R.id.device_list);
        // The pull makes the list ask the lamps again, so the row it returns shows the lamp's
        // mode.
        PelrelioFlow.pull(list, 300);
        return PelrelioFlow.rowOf(list, name);
    }

    /**
     * The camera keeps its settings untyped, so the "lamp" entry is cast to the integer map the
     * tests expect; it is null if nothing was set.
     */
    @SuppressWarnings("unchecked")
    static Map<Integer, Integer> lampOf(Camera camera) {
        return (Map<Integer, Integer>) camera.settings.get("lamp");
    }
}
