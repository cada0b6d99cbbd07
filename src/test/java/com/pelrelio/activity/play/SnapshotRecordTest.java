/*
 * Tests the capture and record buttons of the live view by the files they leave in the signed-in
 * user's album folders. files lists a folder by suffix, so the counts check that exactly one photo
 * or one video was written, and the toasts check what the user is told. The second test shows that
 * a recording stopped right after it starts leaves no video behind.
 */
package com.pelrelio.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.myutil.storage.StoragePathUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SnapshotRecordTest {

    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

    /**
     * listFiles answers null when the folder is missing or can't be read; an empty array is
     * returned instead, so a missing folder counts as no files.
     */
    private static File[] files(String dir, String suffix) {
        File[] files = new File(dir).listFiles((d, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    /** A snapshot goes to the album's photo folder, a recording (started and stopped) to its video folder. */
    @Test
    public void aSnapshotAndARecordingGoToTheAlbum() {
        PlayFlow.camera("Front door");
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");

        play.findViewById(R.id.btn_capture).performClick();
        PelrelioFlow.settle();
        File[] photos = files(StoragePathUtil.captureDir(PlayFlow.username()), ".jpg");
        assertEquals(1, photos.length);
        // More than 2048 bytes, so an empty file or one with no picture data fails.
        assertTrue(photos[0].length() > 2048);
        assertEquals(play.getString(R.string.save_picture_success), PelrelioFlow.toast());

        // The first click starts a recording and the second stops it, with a settle after each so
        // the recording runs between them.
        play.findViewById(R.id.btn_record).performClick();
        PelrelioFlow.settle();
        play.findViewById(R.id.btn_record).performClick();
        PelrelioFlow.settle();
        File[] videos = files(StoragePathUtil.recordDir(PlayFlow.username()), ".mp4");
        assertEquals(1, videos.length);
        assertEquals(play.getString(R.string.save_video_success), PelrelioFlow.toast());
    }

    /** A recording stopped at once is too short to keep: nothing is saved and the user is told. */
    @Test
    public void aRecordingTooShortIsNotKept() throws InterruptedException {
        PlayFlow.camera("Front door");
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");

        // No settle between the two clicks, so the stop comes straight after the start.
        play.findViewById(R.id.btn_record).performClick();
        play.findViewById(R.id.btn_record).performClick();
        // the clip is measured on a worker thread: the clock waits for its answer (a toast)
        long end = System.currentTimeMillis() + 15000;
        while (PelrelioFlow.toast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        PelrelioFlow.settle();

        assertEquals(0, files(StoragePathUtil.recordDir(PlayFlow.username()), ".mp4").length);
        assertEquals(play.getString(R.string.recording_time_is_too_short), PelrelioFlow.toast());
        // The record button is still there after the refused recording.
        assertNotNull(play.findViewById(R.id.btn_record));
    }
}
