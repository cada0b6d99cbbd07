/*
 * Checks the cloud pages of a camera registered through PlayFlow. The path goes from the camera's
 * settings row in the device list to its cloud page, then to cloud playback on a picked day. A
 * camera with a cloud plan is given one ten-minute recording centred on yesterday's noon. The
 * tests then check that the cloud page enables playback, that the timeline marks the recording,
 * and that dragging into it fetches an .mp4 into the day's cloud folder and plays it. Capturing
 * and recording then save a picture and a clip.
 */
package com.pelrelio.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.view.widget.timeline.TimeRange;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.device.DevCloudActivity;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.myutil.storage.StoragePathUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackTest {

    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

    /** The camera's cloud page, from its settings in the device list. */
    private static DevCloudActivity cloudPage(String name) {
        V2MainActivity main = PelrelioFlow.mainScreen(PlayFlow.account, PlayFlow.PASSWORD);
        // The settings gear sits on the camera's row; its page opens the cloud page through the
        // lay_cloud row.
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
        // Without a plan, the playback row is disabled as well as the buy text changed.
        assertFalse(cloud.findViewById(R.id.rev_gotoPlayback).isEnabled());
    }

    /** Yesterday at noon (ms): a recording around it lies within that day, whatever the time now. */
    private static long yesterdayNoon() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 12);
        // Only the day and hour change, and the minutes stay as they are now. For example, if it
        // is now 15:37, this gives yesterday at 12:37, and ±10 minutes spans 12:27 to 12:47,
        // always inside yesterday.
        return day.getTimeInMillis();
    }

    /**
     * A plan for the camera and its cloud recording from yesterday at the time given (ms): its cloud
     * playback, opened from its cloud page, on yesterday picked on the timeline.
     */
    private static CloudPlayBackActivity yesterdaysCloudPlayback(Camera camera, long yesterday) {
        // The plan is set, and the recording is added from 600,000 ms (ten minutes) before the
        // given time to ten minutes after it.
        camera.setCloudPlan(7).media.addRecording(yesterday - 600_000, yesterday + 600_000, false, true);
        // The storage permissions are granted to the app before playback opens, so the page finds
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DevCloudActivity cloud = cloudPage("Front door");
        // With a plan, the playback row is enabled; this is the opposite of
        // withoutAPlanThereIsNoCloudPlayback.
        assertTrue(cloud.findViewById(R.id.rev_gotoPlayback).isEnabled());
        cloud.findViewById(R.id.rev_gotoPlayback).performClick();
        PelrelioFlow.settle();
        CloudPlayBackActivity playback = PlayFlow.opened((CloudPlayBackActivity) PelrelioFlow.next());
        PlayFlow.shown(playback);
        // Picks the day one back on the timeline, which is yesterday.
        PlayFlow.pickDay(playback, 1);
        return playback;
    }

    /**
     * A picked day's cloud recording plays when the timeline is dragged into it (the player fetches
     * it from the cloud first), and its picture and a clip of it go to the album.
     */
    @Test
    public void aPickedDaysCloudRecordingPlaysAndIsCapturedAndRecorded() {
        Camera camera = PlayFlow.camera("Front door");
        long yesterday = yesterdayNoon();
        CloudPlayBackActivity playback = yesterdaysCloudPlayback(camera, yesterday);

        PlayFlow.dragTimelineTo(playback, yesterday);
        IXmFilePlayCtrl player = XmSystemManager.getSystem().xmGetFilePlayController();
        // The day folder is named yyyy-MM-dd in Locale.US, so the digits are ASCII. The wait that
        // follows requires three things: the file player reports cloud playback, exactly one .mp4
        // has arrived in the folder, and the capture button exists.
        File dayFolder = new File(StoragePathUtil.getCloudDirPath(PlayFlow.username(), camera.id,
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(yesterday))));
        // the recording is fetched from the cloud into the day's folder, then it plays
        PelrelioFlow.settleUntil(() -> player.isCloudFileplaying() && dayFolder.list((dir, name) -> name.endsWith(".mp4")).length == 1
                && playback.findViewById(R.id.btn_capture) != null);

        playback.findViewById(R.id.btn_capture).performClick();
        PelrelioFlow.settle();
        assertEquals(playback.getString(R.string.save_picture_success), PelrelioFlow.toast());
        // The first click starts recording and the second stops it; the save toast comes after the
        // stop.
        playback.findViewById(R.id.btn_record).performClick();
        PelrelioFlow.settle();
        playback.findViewById(R.id.btn_record).performClick();
        PelrelioFlow.settle();
        assertEquals(playback.getString(R.string.save_video_success), PelrelioFlow.toast());
        // Only the clip is counted in the record folder; the picture captured above is not there.
        assertEquals(1, new File(StoragePathUtil.recordDir(PlayFlow.username())).listFiles().length);
    }

    /** With a plan, cloud playback opens and lists the day's cloud recordings from the camera's cloud index. */
    @Test
    public void withAPlanCloudPlaybackListsTheDaysRecordings() {
        long yesterday = yesterdayNoon();
        CloudPlayBackActivity playback = yesterdaysCloudPlayback(PlayFlow.camera("Front door"), yesterday);
        PelrelioFlow.settle();

        // The timeline marks the day's cloud recording, as the camera's cloud index of that day lists it.
        Object timeline = ReflectionHelpers.getField(playback.findViewById(R.id.play_timeline), "renderer");
        List<TimeRange> marked = ReflectionHelpers.getField(timeline, "signRects");
        assertEquals(1, marked.size());
        // Each end of the marked range is compared within 1000 ms of the recording's end.
        assertEquals(yesterday - 600_000, marked.get(0).start.toMillis(false), 1000);
        assertEquals(yesterday + 600_000, marked.get(0).end.toMillis(false), 1000);
        // A cloud recording has no camera to keep guard: the guard control and its word are hidden.
        assertNull(PelrelioFlow.findText(playback.getWindow().getDecorView(), playback.getString(R.string.play_ctrl_guard)));
    }
}
