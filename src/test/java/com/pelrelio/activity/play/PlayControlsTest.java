/*
 * Robolectric tests for the live view's stream quality, sound and light controls, checking what
 * reaches the camera model or the realplay controller. Each test registers a camera named "Front
 * door" through PlayFlow, opens its live view, clicks a control and then reads state back. Calls
 * that work asynchronously are followed by PelrelioFlow.settle or settleUntil before any
 * assertion.
 */
package com.pelrelio.activity.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmStreamMode;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.XmSystemManager;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayControlsTest {

    /**
     * JUnit requires a rule field to be public; this rule wraps every test in a PlayFlow session.
     */
    @Rule
    public final PlayFlow.Session session = new PlayFlow.Session();

    /** The quality chosen in the popup is what the camera sends: fluent, then automatic (which starts in HD). */
    @Test
    public void theQualityChosenIsWhatTheCameraSends() {
        Camera camera = PlayFlow.camera("Front door");
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");
        // The camera starts in HD, so the fluent choice below is a real change.
        assertEquals(XmStreamMode.ModeHd.value, camera.media.streamMode);

        play.findViewById(R.id.btn_stream).performClick();
        // Robolectric's shadow application returns the most recently shown popup, which is the
        // quality menu just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_stream_fluency).performClick();
        // Waiting for the toast means the stream change has finished before the asserts run.
        PelrelioFlow.settleUntil(() -> play.getString(R.string.sd_mode).equals(PelrelioFlow.toast()));
        assertEquals(XmStreamMode.ModeFluency.value, camera.media.streamMode);
        assertEquals(play.getString(R.string.sd_mode), PelrelioFlow.toast());

        play.findViewById(R.id.btn_stream).performClick();
        // The popup is fetched again because the second click shows a new one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_stream_auto).performClick();
        // Automatic mode is only visible on the controller; the camera's stream mode goes back to
        // HD.
        PelrelioFlow.settleUntil(() -> XmSystemManager.getSystem().xmGetRealplayController().getStreamMode() == XmStreamMode.ModeAdapter);
        assertEquals(XmStreamMode.ModeHd.value, camera.media.streamMode);
        assertEquals(XmStreamMode.ModeAdapter, XmSystemManager.getSystem().xmGetRealplayController().getStreamMode());
    }

    /** The sound button turns the stream's sound on and off again. */
    @Test
    public void theSoundButtonTurnsTheSoundOnAndOff() {
        PlayFlow.camera("Front door");
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");
        View sound = play.findViewById(R.id.btn_sound);

        // Each click toggles the audio, so two clicks return it to closed.
        sound.performClick();
        assertTrue(XmSystemManager.getSystem().xmGetRealplayController().isPlayAudioOpen());
        sound.performClick();
        assertFalse(XmSystemManager.getSystem().xmGetRealplayController().isPlayAudioOpen());
    }

    /** The light button shows the camera's brightness; moving the slider sets the camera's light. */
    @Test
    public void theLightSliderSetsTheCamerasBrightness() {
        // The brightness feature is what enables the light control; the last test omits it.
        Camera camera = PlayFlow.camera("Front door").addFeature(XmFeatureAction.Feature_brightness);
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");

        play.findViewById(R.id.btn_light).performClick();
        PelrelioFlow.settle();
        assertEquals(View.VISIBLE, play.findViewById(R.id.play_lightcontainer).getVisibility());
        SeekBar slider = play.findViewById(R.id.ctrl_light_seekBar);
        // Before any drag, the slider shows the camera's starting brightness of 50.
        assertEquals(50, slider.getProgress());

        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        // Calling start and stop around setProgress makes the screen see a complete drag, as a
        // user's touch would.
        listener.onStartTrackingTouch(slider);
        slider.setProgress(80);
        listener.onStopTrackingTouch(slider);
        PelrelioFlow.settle();

        // The slider value 80 is what the camera stores as its brightness.
        assertEquals(80, camera.settings.get("brightness"));
    }

    /** A camera without a light says so and shows no slider. */
    @Test
    public void aCameraWithoutALightSaysSo() {
        // No brightness feature is added, so the light button must refuse.
        PlayFlow.camera("Front door");
        V2DevicePlayActivity play = PlayFlow.liveView("Front door");

        play.findViewById(R.id.btn_light).performClick();

        assertEquals(play.getString(R.string.can_not_set_led), PelrelioFlow.toast());
        // The light container stays hidden when the camera has no light.
        assertEquals(View.GONE, play.findViewById(R.id.play_lightcontainer).getVisibility());
    }
}
