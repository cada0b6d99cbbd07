/*
 * Covers the live view function panel: the PTZ arrows and rows, push-to-talk with the microphone
 * permission, preset points, and two kinds of camera light. Capabilities are set on the PwDevice
 * from signInWithCamera before the screen opens, so the panel is built with the matching rows.
 * Rows are tapped by their visible label, through PlayFlow.tapRow or SettingFlow.tapText. Outcomes
 * are read from ShadowPwNativeApi's media and settings records for PlayFlow.CAMERA.
 */
package com.pw.app.ipcpro.component.device.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.ConfirmCancelDialog;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.device.setting.SettingFlow;
import com.pw.app.ipcpro.component.common.DialogTimePicker;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModGuardCFG;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayFunctionTest {

    @After
    public void tearDown() {
        PlayFlow.reset();
    }

    /**
     * Pan, tilt and move-track support are set before openLive, so the arrows and the reset, trace
     * and preset rows exist.
     */
    private static PwDevice ptzCamera() {
        PwDevice device = PlayFlow.signInWithCamera();
        device.setPan(true);
        device.setTilt(true);
        device.setSupportMoveTrack(true);
        return device;
    }

    @Test
    public void ptzArrowsResetTrackingAndSiren() {
        ptzCamera();
        ActivityPlay play = PlayFlow.openLive();
        ShadowPwNativeApi.CameraMedia camera = ShadowPwNativeApi.media(PlayFlow.CAMERA);
        View left = play.findViewById(R.id.vPtzLeft);
        // One press and release of the left arrow should leave pan at 179, one step from the 180
        // the reset row restores.
        PlayFlow.touch(left, MotionEvent.ACTION_DOWN, 1, 1);
        PlayFlow.touch(left, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(179, camera.pan);
        View root = play.getWindow().getDecorView();
        PlayFlow.tapRow(root, play.getString(R.string.str_pos_reset));
        assertEquals(1, camera.ptzResets);
        assertEquals(180, camera.pan);

        // The trace row switches move tracking on, and each siren tap is counted once.
        PlayFlow.tapRow(root, play.getString(R.string.str_trace));
        assertTrue(camera.moveTrack);
        PlayFlow.tapRow(root, play.getString(R.string.siren));
        assertEquals(1, camera.sirens);
    }

    @Test
    public void pushToTalk() throws InterruptedException {
        PlayFlow.signInWithCamera();
        ActivityPlay play = PlayFlow.openLive();
        ShadowPwNativeApi.CameraMedia camera = ShadowPwNativeApi.media(PlayFlow.CAMERA);
        View talk = play.findViewById(R.id.vTalk);
        // without the microphone the press asks for it; the user allows it and presses again
        PlayFlow.touch(talk, MotionEvent.ACTION_DOWN, 1, 1);
        PlayFlow.touch(talk, MotionEvent.ACTION_UP, 1, 1);
        Activity prompt = AppFlow.next();
        assertNotNull("no permission prompt", prompt);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(prompt).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        assertFalse(camera.talking);
        // The grant is made on the application, and the result is delivered to the prompt by hand
        // with the request code and permissions it used.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AppFlow.settle();
        PlayFlow.touch(talk, MotionEvent.ACTION_DOWN, 1, 1);
        // The press is held for 800 ms of real time before talking is expected. Release must stop
        // it with some audio bytes sent.
        Thread.sleep(800);
        assertTrue(camera.talking);
        PlayFlow.touch(talk, MotionEvent.ACTION_UP, 1, 1);
        assertFalse(camera.talking);
        assertTrue(camera.talkBytes > 0);
    }

    @Test
    public void presetPointsAddAndDelete() {
        ptzCamera();
        ActivityPlay play = PlayFlow.openLive();
        ShadowPwNativeApi.CameraMedia camera = ShadowPwNativeApi.media(PlayFlow.CAMERA);
        PlayFlow.tapRow(play.getWindow().getDecorView(), play.getString(R.string.str_plan));
        DialogPlanPoint plan = PlayFlow.dialog(play, DialogPlanPoint.class);
        plan.getView().findViewById(R.id.vAddPoint).performClick();
        AppFlow.settle();
        DialogTimePicker picker = PlayFlow.dialog(play, DialogTimePicker.class);
        ((NumberPicker) picker.getView().findViewById(R.id.vHour)).setValue(9);
        picker.getView().findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        PlayFlow.dialog(play, ConfirmCancelDialog.class).getView().findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        assertEquals(1, camera.guards.size());
        assertEquals(9, camera.guards.get(0).getmHourInDay());
        assertEquals(camera.pan, camera.guards.get(0).getmPan());

        // The delete view of list row 0 removes the only preset.
        PlayFlow.clickRow((RecyclerView) plan.getView().findViewById(R.id.vList), 0, R.id.vDelPlan);
        assertTrue(camera.guards.isEmpty());
    }

    @Test
    public void presetPointsAreFullAtThree() {
        ptzCamera();
        // Three presets with pans 90, 180 and 270 fill the list. Adding another must show the full
        // toast and leave the count at 3.
        for (int i = 1; i <= 3; i++) {
            ShadowPwNativeApi.media(PlayFlow.CAMERA).guards.add(new PwModGuardCFG(i, 0, 90 * i, 45, String.valueOf(i)));
        }
        ActivityPlay play = PlayFlow.openLive();
        PlayFlow.tapRow(play.getWindow().getDecorView(), play.getString(R.string.str_plan));
        PlayFlow.dialog(play, DialogPlanPoint.class).getView().findViewById(R.id.vAddPoint).performClick();
        AppFlow.settle();
        assertEquals(play.getString(R.string.str_plan_full), AppFlow.toast());
        assertEquals(3, ShadowPwNativeApi.media(PlayFlow.CAMERA).guards.size());
    }

    @Test
    public void cameraLight() {
        PwDevice device = PlayFlow.signInWithCamera();
        device.setSupportLampW(true);
        ShadowPwNativeApi.CameraSettings camera = ShadowPwNativeApi.settings(PlayFlow.CAMERA);
        // Brightness starts at 0, so a value above 0 after "on" shows the app changed it.
        camera.led.setmBright(0);
        ActivityPlay play = PlayFlow.openLive();
        SettingFlow.tapText(play.getWindow().getDecorView(), play.getString(R.string.str_on));
        assertEquals(0, camera.led.getmMode());
        assertTrue(camera.led.getmBright() > 0);
        assertEquals(play.getString(R.string.str_success), AppFlow.toast());
        SettingFlow.tapText(play.getWindow().getDecorView(), play.getString(R.string.str_off));
        assertEquals(0, camera.led.getmBright());

        // the timer: its panel sets when the light goes off
        SettingFlow.tapText(play.getWindow().getDecorView(), play.getString(R.string.str_dmode_time));
        // The timer option is expected to switch the light to mode 3 and expose the start and end
        // time fields.
        assertEquals(3, camera.led.getmMode());
        pickHour(play, R.id.vEndTime, 7);
        assertEquals(7, camera.led.getmHourEnd());
        assertEquals(play.getString(R.string.str_success), AppFlow.toast());
    }

    @Test
    public void cameraLightOfKindD() {
        PwDevice device = PlayFlow.signInWithCamera();
        device.setSupportLampD(true);
        ShadowPwNativeApi.CameraSettings camera = ShadowPwNativeApi.settings(PlayFlow.CAMERA);
        ActivityPlay play = PlayFlow.openLive();
        View root = play.getWindow().getDecorView();
        SettingFlow.tapText(root, play.getString(R.string.str_on));
        // For this light kind, on, off and timer are expected as modes 2, 3 and 1.
        assertEquals(2, camera.ledD.getmMode());
        SettingFlow.tapText(root, play.getString(R.string.str_off));
        assertEquals(3, camera.ledD.getmMode());

        SettingFlow.tapText(root, play.getString(R.string.str_dmode_time));
        assertEquals(1, camera.ledD.getmMode());
        pickHour(play, R.id.vStartTime, 20);
        assertEquals(20, camera.ledD.getmHourStart());
        assertEquals(play.getString(R.string.str_success), AppFlow.toast());
    }

    /** Taps a time of the light's timer panel and picks the hour. */
    private static void pickHour(ActivityPlay play, int timeId, int hour) {
        // Opens the picker from the time field, sets the hour wheel, and confirms. The caller then
        // reads the hour the camera received.
        AppFlow.click(play, timeId);
        DialogTimePicker picker = PlayFlow.dialog(play, DialogTimePicker.class);
        ((NumberPicker) picker.getView().findViewById(R.id.vHour)).setValue(hour);
        picker.getView().findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
    }
}
