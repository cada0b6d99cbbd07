package com.pelrelio.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.view.widget.timeline.TimeRange;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.device.DevCloudActivity;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackTest {

    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

    /** The camera's cloud page, from its settings in the device list. */
    private static DevCloudActivity cloudPage(String name) {
        V2MainActivity main = PelrelioFlow.mainScreen(PlayFlow.account, PlayFlow.PASSWORD);
        PlayFlow.row(main, name).findViewById(R.id.dev_setting).performClick();
        PelrelioFlow.settle();
        Activity settings = PelrelioFlow.next();
        settings.findViewById(R.id.lay_cloud).performClick();
        PelrelioFlow.settle();
        return (DevCloudActivity) PelrelioFlow.next();
    }

    /** Without a cloud plan the cloud page says so and its playback row stays shut. */
    @Test
    public void withoutAPlanThereIsNoCloudPlayback() {
        PlayFlow.camera("Front door");

        DevCloudActivity cloud = cloudPage("Front door");

        assertEquals(cloud.getString(R.string.cloud_tip_not_have), ((TextView) cloud.findViewById(R.id.tv_buy)).getText().toString());
        assertFalse(cloud.findViewById(R.id.rev_gotoPlayback).isEnabled());
    }

    /** With a plan, cloud playback opens and lists the day's cloud recordings from the camera's cloud index. */
    @Test
    public void withAPlanCloudPlaybackListsTheDaysRecordings() {
        Camera camera = PlayFlow.camera("Front door").setCloudPlan(7);
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        camera.media.addRecording(yesterday - 600_000, yesterday + 600_000, false, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        DevCloudActivity cloud = cloudPage("Front door");
        assertTrue(cloud.findViewById(R.id.rev_gotoPlayback).isEnabled());
        cloud.findViewById(R.id.rev_gotoPlayback).performClick();
        PelrelioFlow.settle();
        CloudPlayBackActivity playback = (CloudPlayBackActivity) PelrelioFlow.next();
        assertNotNull(playback);
        PlayFlow.shown(playback);
        PlayFlow.pickDay(playback, 1);
        PelrelioFlow.settle();

        // The timeline marks the day's cloud recording, as the camera's cloud index of that day lists it.
        Object timeline = ReflectionHelpers.getField(playback.findViewById(R.id.play_timeline), "renderer");
        List<TimeRange> marked = ReflectionHelpers.getField(timeline, "signRects");
        assertEquals(1, marked.size());
        assertEquals(yesterday - 600_000, marked.get(0).start.toMillis(false), 1000);
        assertEquals(yesterday + 600_000, marked.get(0).end.toMillis(false), 1000);
    }
}
