/*
 * Opens a camera's live view from the device list and checks four cases. These are the stream and
 * title, full screen in landscape and back, a camera that drops offline while the page opens, and
 * a camera with its own video password. Robolectric records the requested orientation but does not
 * rotate, so the tests switch the configuration themselves and pass it to the page. The password
 * case sets the camera's encryption through the system manager before the page opens, then follows
 * the prompt through a wrong password and the right one.
 */
package com.pelrelio.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.play.NativePlayer;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

    /** Tapping a camera's picture in the device list opens its live view: the camera streams to it. */
    @Test
    public void theCameraStreamsToItsLiveView() {
        Camera camera = PlayFlow.camera("Front door");

        V2DevicePlayActivity play = PlayFlow.liveView("Front door");

        assertTrue(camera.media.live);
        assertEquals("Front door", ((TextView) play.findViewById(R.id.tv_bar_title)).getText().toString());
        assertEquals(play.getString(R.string.realTime), ((TextView) play.findViewById(R.id.tv_play_mode)).getText().toString());
        // The capture button only exists once the page shows live controls, so its presence is
        // checked as well as the streaming.
        assertNotNull(play.findViewById(R.id.btn_capture));
    }

    /** Full screen turns the page to landscape, which gives the picture the whole screen; back again restores it. */
    @Test
    public void fullScreenShowsOnlyThePicture() {
        PlayFlow.camera("Front door");
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");

        play.findViewById(R.id.img_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        // The test switches the resources to landscape itself and hands the new configuration to
        // the page, which is what a real rotation would deliver.
        RuntimeEnvironment.setQualifiers("land");
        play.onConfigurationChanged(play.getResources().getConfiguration());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, play.getResources().getConfiguration().orientation);

        assertEquals(View.GONE, play.findViewById(R.id.play_titlebar).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.play_ctrlcontainer).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.img_exitfull).getVisibility());

        play.findViewById(R.id.img_exitfull).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
        // The same manual step in reverse, back to portrait.
        RuntimeEnvironment.setQualifiers("port");
        play.onConfigurationChanged(play.getResources().getConfiguration());
        assertEquals(View.VISIBLE, play.findViewById(R.id.play_titlebar).getVisibility());
    }

    /** A camera that stops answering while the page opens: the page tries again, then says so and closes. */
    @Test
    public void aCameraThatDoesNotAnswerClosesThePage() {
        Camera camera = PlayFlow.camera("Front door");
        com.pelrelio.activity.main.V2MainActivity main = PelrelioFlow.mainScreen(PlayFlow.account, PlayFlow.PASSWORD);
        PlayFlow.onWifi();
        PlayFlow.row(main, "Front door").findViewById(R.id.fl_dev_thumb).performClick();
        // The camera goes offline after the thumbnail is tapped but before anything settles, so
        // the page opens against a camera that no longer answers.
        camera.setOnline(false);
        PelrelioFlow.settle();
        V2DevicePlayActivity play = (V2DevicePlayActivity) PelrelioFlow.next();

        // The page tries again before giving up, so the test settles until it finishes instead of
        // a fixed number of times.
        PelrelioFlow.settleUntil(play::isFinishing);

        assertFalse(camera.media.live);
        assertEquals(play.getString(R.string.camera_is_not_online), PelrelioFlow.toast());
        assertTrue(play.isFinishing());
    }

    /**
     * A camera given a video password of its own: its live view shows no picture but asks for the
     * password, says so when a wrong one is typed, and shows the camera once the right one is.
     */
    @Test
    public void aVideoPasswordIsAskedForAndAWrongOneRefused() {
        Camera camera = PlayFlow.camera("Front door");
        com.pelrelio.activity.main.V2MainActivity main = PelrelioFlow.mainScreen(PlayFlow.account, PlayFlow.PASSWORD);
        // Sets encryption level 2 with the video password "video1234".
        XmEncryption own = new XmEncryption();
        own.setLevel(2);
        XmSystemManager.getSystem().xmGetInfoManager(camera.id).xmSetEncryptionInfo(own, "", "video1234", new OnXmSimpleListener() {
            @Override
            public void onSuc() {
            }

            @Override
            public void onErr(XmErrInfo errInfo) {
                // A refused setting fails the test at once, rather than later at the missing
                // prompt.
                throw new AssertionError(errInfo);
            }
        });
        // Settles so the password is in place before the live view opens.
        PelrelioFlow.settle();

        V2DevicePlayActivity play = PlayFlow.liveView(main, "Front door");
        View prompt = play.findViewById(R.id.play_security_input_layout);
        EditText input = play.findViewById(R.id.play_security_input);
        PelrelioFlow.settleUntil(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals(play.getString(R.string.device_encryption_enter_psw), input.getHint().toString());
        // NativePlayer.shown() is null while no camera picture has been drawn.
        assertNull(NativePlayer.shown());

        input.setText("wrong1234");
        play.findViewById(R.id.security_psw_sure).performClick();
        // After the wrong password the prompt stays visible, and its hint changes to
        // incorrect_password.
        PelrelioFlow.settleUntil(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals(play.getString(R.string.incorrect_password), input.getHint().toString());
        assertNull(NativePlayer.shown());

        input.setText("video1234");
        play.findViewById(R.id.security_psw_sure).performClick();
        PelrelioFlow.settle();
        assertEquals(View.GONE, prompt.getVisibility());
        // After the right password the prompt is hidden, and the player shows this camera.
        assertEquals(camera, NativePlayer.shown());
    }
}
