/*
 * Tests the hold-to-talk button of the live view: the microphone request on the first press, a
 * talk that opens on press and closes on release, and the refusal when the camera already talks
 * with someone else. PlayFlow.press sends the down and up touch events, and the camera model's
 * talking flags show what the camera sees.
 */
package com.pelrelio.activity.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TalkTest {

    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

    /**
     * Holding the talk button first asks for the microphone; once it is allowed, holding it again
     * opens a talk the camera hears, and letting go closes it.
     */
    @Test
    public void holdingTheTalkButtonTalksToTheCamera() {
        Camera camera = PlayFlow.camera("Front door");
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");
        View talk = play.findViewById(R.id.btn_intercom);

        PlayFlow.press(talk, MotionEvent.ACTION_DOWN);
        PelrelioFlow.settle();
        // The first press only asks for RECORD_AUDIO; no talk has opened yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(play).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        assertFalse(camera.media.talking);
        // The first press is released, so the next down is a new press.
        PlayFlow.press(talk, MotionEvent.ACTION_UP);

        // The permission is granted in the shadow first, then the result is handed to the page
        // with the request's own code, as the system would report it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        play.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        PlayFlow.press(talk, MotionEvent.ACTION_DOWN);
        PelrelioFlow.settle();
        assertTrue(camera.media.talking);
        // While talking, the volume container shows and the tip tells the user to let go.
        assertEquals(View.VISIBLE, play.findViewById(R.id.play_volumcontainer).getVisibility());
        assertEquals(play.getString(R.string.release_intercom), ((TextView) play.findViewById(R.id.intercom_state_tip)).getText().toString());

        PlayFlow.press(talk, MotionEvent.ACTION_UP);
        PelrelioFlow.settle();
        assertFalse(camera.media.talking);
        assertEquals(View.GONE, play.findViewById(R.id.play_volumcontainer).getVisibility());
    }

    /** A camera already talking with someone else: the app says so and no talk opens. */
    @Test
    public void aCameraTalkingElsewhereIsNotInterrupted() {
        Camera camera = PlayFlow.camera("Front door");
        // Granted before the live view opens, so the press goes straight to the talk and no
        // permission request comes in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");
        // Set after the page is open, so the camera is already busy when the talk button is
        // pressed.
        camera.media.talkingElsewhere = true;

        PlayFlow.press(play.findViewById(R.id.btn_intercom), MotionEvent.ACTION_DOWN);
        PelrelioFlow.settle();

        assertFalse(camera.media.talking);
        assertEquals(play.getString(R.string.ipc_is_talking), PelrelioFlow.toast());
    }
}
