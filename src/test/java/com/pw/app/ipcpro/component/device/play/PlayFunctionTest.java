package com.pw.app.ipcpro.component.device.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;

import com.melmero.R;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.pw.sdk.core.model.PwDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PlayFunctionTest {

    @After
    public void tearDown() {
        PlayFlow.reset();
    }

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
        PlayFlow.touch(left, MotionEvent.ACTION_DOWN, 1, 1);
        PlayFlow.touch(left, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(179, camera.pan);
        View root = play.getWindow().getDecorView();
        PlayFlow.tapRow(root, play.getString(R.string.str_pos_reset));
        assertEquals(1, camera.ptzResets);
        assertEquals(180, camera.pan);

        PlayFlow.tapRow(root, play.getString(R.string.str_trace));
        assertTrue(camera.moveTrack);
        PlayFlow.tapRow(root, play.getString(R.string.siren));
        assertEquals(1, camera.sirens);
    }

    @Test
    public void pushToTalk() throws InterruptedException {
        PlayFlow.signInWithCamera();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityPlay play = PlayFlow.openLive();
        ShadowPwNativeApi.CameraMedia camera = ShadowPwNativeApi.media(PlayFlow.CAMERA);
        View talk = play.findViewById(R.id.vTalk);
        PlayFlow.touch(talk, MotionEvent.ACTION_DOWN, 1, 1);
        Thread.sleep(800);
        assertTrue(camera.talking);
        PlayFlow.touch(talk, MotionEvent.ACTION_UP, 1, 1);
        assertFalse(camera.talking);
        assertTrue(camera.talkBytes > 0);
    }
}
