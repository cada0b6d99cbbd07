package com.pelrelio.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.CameraMedia;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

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
        PelrelioFlow.settle();
        PelrelioFlow.settle();

        CameraMedia.Recording playing = camera.media.playback;
        assertNotNull("nothing plays back", playing);
        assertEquals(yesterday - 600_000, playing.start);
    }
}
