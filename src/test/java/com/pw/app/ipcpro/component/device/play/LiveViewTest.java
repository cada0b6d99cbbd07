/*
 * Exercises live view of the one camera PlayFlow signs in. The tests cover the half-screen player
 * and its controls, a camera low on battery, drag and pinch on the video surface with the switch
 * to landscape, and a rotated lens with its time-zone prompt. Every result is read from the
 * ShadowPwNativeApi CameraMedia and CameraSettings records for PlayFlow.CAMERA, which the app's
 * native calls fill in. PlayFlow.reset in tearDown clears that static state and the device cache.
 */
package com.pw.app.ipcpro.component.device.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.ConfirmCancelDialog;
import app.ui.dialog.SingleButtonDialog;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;
import com.pw.sdk.core.model.PwDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    @After
    public void tearDown() {
        PlayFlow.reset();
    }

    @Test
    public void liveViewWithDefinitionMuteSnapshotAndRecord() {
        PlayFlow.signInWithCamera();
        ActivityPlay play = PlayFlow.tapPlay();
        ShadowPwNativeApi.CameraMedia camera = ShadowPwNativeApi.media(PlayFlow.CAMERA);
        // The player's layout fragment is looked up under the tag "extra". The playing value is 1
        // for live, against 10 and 11 in the playback tests.
        assertTrue(play.getSupportFragmentManager().findFragmentByTag("extra") instanceof FragmentRealPlayHalf);
        assertEquals(1, camera.playing);
        // texts joins visible TextViews with '|', so this checks that the camera name is directly
        // followed by the live label.
        assertTrue(PlayFlow.texts(play).contains("Door|" + play.getString(R.string.str_live)));

        // A single tap on the voice switch must leave the camera's audio off.
        AppFlow.click(play, R.id.vSwitchVoice);
        assertFalse(camera.audio);

        AppFlow.click(play, R.id.vDefinitionLayout);
        DialogFragment dialog = PlayFlow.dialog(play, DialogVideoDefinitionSelect.class);
        // Row 1 of the definition list, clicked through its vAll view, is expected to set
        // definition 2 on the camera.
        PlayFlow.clickRow((RecyclerView) dialog.getView().findViewById(R.id.vList), 1, R.id.vAll);
        assertEquals(2, camera.definition);

        AppFlow.click(play, R.id.vCapture);
        assertEquals(play.getString(R.string.str_success), AppFlow.toast());
        // The first tap starts recording and the second stops it. The success toast is checked
        // only after the stop.
        AppFlow.click(play, R.id.vRecord);
        AppFlow.click(play, R.id.vRecord);
        assertEquals(play.getString(R.string.str_success), AppFlow.toast());
    }

    @Test
    public void batteryRowOfALowPowerCamera() {
        // The low-power flag goes on the returned PwDevice before live view opens, so the screen
        // is built with the battery row.
        PlayFlow.signInWithCamera().setLowPower(true);
        ShadowPwNativeApi.setBattery(PlayFlow.CAMERA, 2, false);
        ActivityPlay play = PlayFlow.openLive();
        // The low-battery dialog may appear only after several looper passes, so this waits up to
        // 30 settles.
        for (int i = 0; i < 30 && PlayFlow.dialog(play, SingleButtonDialog.class) == null; i++) {
            AppFlow.settle();
        }
        assertEquals(View.VISIBLE, play.findViewById(R.id.vLayoutBattery).getVisibility());
        assertEquals("2", ((TextView) play.findViewById(R.id.vBatteryPersent)).getText().toString());
        assertEquals(2, ((ProgressBar) play.findViewById(R.id.vBatteryIcon)).getProgress());
        // The rate label is expected to read 65536, written as 64 * 1024.
        assertEquals(String.valueOf(64 * 1024), ((TextView) play.findViewById(R.id.vBps)).getText().toString());

        // nearly empty: the user is told to charge first, and live view closes
        SingleButtonDialog low = PlayFlow.dialog(play, SingleButtonDialog.class);
        assertTrue(PlayFlow.texts(low.getDialog().getWindow()).contains(play.getString(R.string.power_is_low_watch_video_after_charging)));
        low.getView().findViewById(R.id.vSingle).performClick();
        // Closing the screen after the dialog's only button also takes looper passes; the final
        // assert fails if 30 were not enough.
        for (int i = 0; i < 30 && !play.isFinishing(); i++) {
            AppFlow.settle();
        }
        assertTrue(play.isFinishing());
    }

    @Test
    public void dragZoomAndLandscape() {
        PlayFlow.signInWithCamera();
        ActivityController<ActivityPlay> screen = PlayFlow.openLiveScreen();
        ActivityPlay play = screen.get();
        ShadowPwNativeApi.CameraMedia camera = ShadowPwNativeApi.media(PlayFlow.CAMERA);
        View video = play.findViewById(R.id.vVideoSurface);
        // The video view gets a created surface before the gestures, as the host's renderer would
        // give it.
        PlayFlow.hostSurface((SurfaceView) video);
        // A drag from (100,100) to (150,120) should reach the camera as deltaX 50 and deltaY 20.
        PlayFlow.touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        PlayFlow.touch(video, MotionEvent.ACTION_MOVE, 150, 120);
        PlayFlow.touch(video, MotionEvent.ACTION_UP, 150, 120);
        assertEquals(50, camera.deltaX);
        assertEquals(20, camera.deltaY);
        // Pinch: two fingers 100 apart (x 100 and 200) spread to 200 apart (x 50 and 250), and the
        // expected zoom is 100, the growth of the gap.
        PlayFlow.touch(video, MotionEvent.ACTION_DOWN, 100, 100);
        // ACTION_POINTER_DOWN carries the index of the finger going down shifted into place, here
        // index 1, the second finger.
        PlayFlow.touch(video, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        PlayFlow.touch(video, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        PlayFlow.touch(video, MotionEvent.ACTION_UP, 50, 100);
        assertEquals(100, camera.zoom);

        AppFlow.click(play, R.id.vFullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
        // Requesting landscape does not rotate the screen here. The qualifier and
        // configurationChange apply it, so the land fragment must take over while the camera stays
        // in live mode.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        AppFlow.settle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("extra") instanceof FragmentRealPlayLand);
        assertEquals(1, camera.playing);
    }

    @Test
    public void rotatingLensAndTimeZoneCheck() {
        PwDevice device = PlayFlow.signInWithCamera();
        device.setSupportRotate(true);
        ShadowPwNativeApi.CameraMedia camera = ShadowPwNativeApi.media(PlayFlow.CAMERA);
        ShadowPwNativeApi.CameraSettings settings = ShadowPwNativeApi.settings(PlayFlow.CAMERA);
        // Gives the camera a zone other than the phone's: GMT+09:00, or GMT+00:00 when the phone
        // is already at +09:00. This makes sure the mismatch prompt appears.
        settings.timeZoneNo = ConstantSupportTimezone.getTimezoneNumber(
                ConstantSupportTimezone.getGmtDisplayName().equals("GMT+09:00") ? "GMT+00:00" : "GMT+09:00");
        ActivityPlay play = PlayFlow.openLive();
        // With rotation supported, the full fragment is expected and the lens is rotated 90.
        assertTrue(play.getSupportFragmentManager().findFragmentByTag("extra") instanceof FragmentRealPlayFull);
        assertEquals(90, camera.lensRotation);

        ConfirmCancelDialog prompt = PlayFlow.dialog(play, ConfirmCancelDialog.class);
        assertTrue(PlayFlow.texts(prompt.getDialog().getWindow()).contains(play.getString(R.string.str_need_check_time_zone)));
        // Confirming the prompt should write the phone's own zone number to the camera and show a
        // success toast.
        prompt.getView().findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        assertEquals(ConstantSupportTimezone.getTimezoneNumber(ConstantSupportTimezone.getGmtDisplayName()), settings.timeZoneNo);
        assertEquals(play.getString(R.string.str_success), AppFlow.toast());
    }
}
