/*
 * Tests the live view's timeline against recordings on the camera's card: today's marks, dragging
 * back into a recording to play it, going back to live, the previous-day arrow, and the date
 * picker. Each test inserts a card, adds recordings at times counted from now, opens the live view
 * and shows it so the timeline draws. It then drives the timeline through PlayFlow and waits on
 * camera.media.playback. The default time zone is moved before each test and put back after, so
 * times taken from the clock stay inside the day they are meant for.
 */
package com.pelrelio.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.CameraMedia;
import com.nordaren.core.view.widget.timeline.TimeRange;
import com.nordaren.core.view.widget.timeline.TimelineView;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

    /**
     * Read when the test object is built, which is before awayFromMidnight changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * The recordings lie earlier today and yesterday at this time: the phone's clock is set to a
     * zone whose day stands near noon, so that near midnight they don't spill into the next day.
     */
    @Before
    public void awayFromMidnight() {
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset puts local time near noon: at UTC hour 20 the zone is UTC-8 and local time is
        // 12; at UTC hour 3 it is UTC+9, also 12.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - hour)));
    }

    @After
    public void backToTheZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * The live view searches the day it shows: today's recordings on the card are marked on the
     * timeline, and dragging back into one plays it back.
     */
    @Test
    public void todaysRecordingsAreMarkedAndADragBackPlaysOne() {
        Camera camera = PlayFlow.camera("Front door").insertCard(16000);
        long earlier = earlierToday();
        // A ten-minute recording centred on earlier, 300_000 ms on each side.
        camera.media.addRecording(earlier - 300_000, earlier + 300_000, true, false);
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");
        PlayFlow.shown(play);

        // The marks are read from the renderer's private signRects; the one recording gives
        // exactly one mark.
        List<TimeRange> marked = ReflectionHelpers.getField(ReflectionHelpers.getField(play.findViewById(R.id.play_timeline), "renderer"), "signRects");
        assertEquals(1, marked.size());
        // The mark starts at the recording's start, within one second.
        assertEquals(earlier - 300_000, marked.get(0).start.toMillis(false), 1000);

        // Drags the centre line to the middle of the recording.
        PlayFlow.dragTimelineTo(play, earlier);
        PelrelioFlow.settleUntil(() -> camera.media.playback != null);
        assertEquals(earlier - 300_000, camera.media.playback.start);
        PelrelioFlow.settleUntil(() -> play.getString(R.string.playback).equals(((TextView) play.findViewById(R.id.tv_play_mode)).getText().toString()));
    }

    /** Back to live from a playback: the timeline's centre goes back to now. */
    @Test
    public void backToLiveTheTimelineStandsOnNow() {
        Camera camera = PlayFlow.camera("Front door").insertCard(16000);
        long earlier = earlierToday();
        camera.media.addRecording(earlier - 300_000, earlier + 300_000, true, false);
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");
        PlayFlow.shown(play);
        PlayFlow.dragTimelineTo(play, earlier);
        PelrelioFlow.settleUntil(() -> camera.media.playback != null);

        // Dragging to the present moment is what takes the page back to live here.
        PlayFlow.dragTimelineTo(play, System.currentTimeMillis());
        TimelineView timeline = play.findViewById(R.id.play_timeline);
        PelrelioFlow.settleUntil(() -> !(Boolean) ReflectionHelpers.getField(timeline, "scrolling"));
        // Two minutes of tolerance allow for the clock moving between the drag and the check.
        assertEquals(System.currentTimeMillis(), timeline.getCenterTime().toMillis(false), 120_000);
    }

    /**
     * The previous-day arrow during a playback goes back a day and plays that day's recording,
     * even when the page's handlers run ahead of the timeline's scroll (a busy phone): the day is
     * searched once the timeline stands on it.
     */
    @Test
    public void thePreviousDayArrowPlaysTheRecordingOfTheDayBefore() {
        Camera camera = PlayFlow.camera("Front door").insertCard(16000);
        // Both days are counted back from now in whole 24-hour steps, and each recording spans 20
        // minutes centred on its time.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        long dayBefore = yesterday - 24 * 3600 * 1000L;
        camera.media.addRecording(yesterday - 600_000, yesterday + 600_000, true, false);
        camera.media.addRecording(dayBefore - 600_000, dayBefore + 600_000, true, false);
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");
        PlayFlow.shown(play);
        PlayFlow.pickDay(play, 1);
        // Picking yesterday first makes yesterday's recording the one playing back.
        PelrelioFlow.settleUntil(() -> camera.media.playback != null && camera.media.playback.start == yesterday - 600_000);

        play.findViewById(R.id.left_btn).performClick();
        // idleFor moves the main looper's clock 5 s ahead, so the page's handlers run before the
        // timeline's scroll has settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        PelrelioFlow.settleUntil(() -> camera.media.playback != null && camera.media.playback.start == dayBefore - 600_000);
        // on the day before (the playback moves the centre on as the recording plays)
        assertEquals(dayBefore, ((TimelineView) play.findViewById(R.id.play_timeline)).getCenterTime().toMillis(false), 3600_000);
        // No toast appeared on the way to the earlier day.
        assertNull(PelrelioFlow.toast());
    }

    /**
     * The timeline's date picker: choosing yesterday searches the card's index of that day and plays
     * back the camera's recording at the time shown.
     */
    @Test
    public void aDayPickedOnTheTimelinePlaysTheCardsRecordingOfThatDay() {
        Camera camera = PlayFlow.camera("Front door").insertCard(16000);
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        camera.media.addRecording(yesterday - 600_000, yesterday + 600_000, true, false);
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");
        PlayFlow.shown(play);
        PelrelioFlow.settle();

        PlayFlow.pickDay(play, 1);
        // Settled twice: one settle is not enough for the day's search and its playback to both
        // finish.
        PelrelioFlow.settle();
        PelrelioFlow.settle();

        CameraMedia.Recording playing = camera.media.playback;
        assertNotNull("nothing plays back", playing);
        assertEquals(yesterday - 600_000, playing.start);
    }

    /** A time of today, halfway between midnight and now: the live view's timeline shows today. */
    private static long earlierToday() {
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        // Halfway between midnight and now: with now near noon from awayFromMidnight, this is
        // about 06:00, so a ten-minute recording around it stays within today.
        return (day.getTimeInMillis() + now) / 2;
    }
}
