/*
 * Checks the sound settings page against the simulated camera's volume state. A switch row and the
 * seek bars are found by their label text, through the label's parent row, as seekOf does. Changes
 * are written to the camera. When the camera is offline, the page closes with a failure toast.
 */
package com.pw.app.ipcpro.component.device.setting.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.device.setting.ActivityDeviceSetting;
import com.pw.app.ipcpro.component.device.setting.SettingFlow;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumeSettingTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void soundSwitchIsKeptByTheCamera() {
        SettingFlow.camera();
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity volume = SettingFlow.openRow(setting, R.string.str_sound_setting);
        assertEquals(ActivityVolumeSetting.class, volume.getClass());
        View title = SettingFlow.findText(volume.getWindow().getDecorView(), volume.getString(R.string.str_voice_video_onoff));
        ((CompoundButton) ((View) title.getParent()).findViewById(R.id.vSwitch)).setChecked(true);
        AppFlow.settle();
        assertTrue(ShadowPwNativeApi.settings(SettingFlow.CAMERA).volume.isVideoPromptOn());
    }

    @Test
    public void volumesDraggedAreKeptByTheCamera() {
        SettingFlow.camera();
        SettingFlow.signIn();
        Activity volume = SettingFlow.openRow(SettingFlow.openSettings(), R.string.str_sound_setting);
        SeekBar talk = seekOf(volume, R.string.str_volum_talk);
        SeekBar mic = seekOf(volume, R.string.str_volum_mic);
        SettingFlow.drag(talk, 0.25f);
        // The talk volume holds 255 until the drag's write arrives, so the loop settles up to 30
        // times while the value is unchanged.
        for (int i = 0; i < 30 && ShadowPwNativeApi.settings(SettingFlow.CAMERA).volume.getVolTalk() == 255; i++) {
            AppFlow.settle();
        }
        SettingFlow.drag(mic, 0.75f);
        // The mic drag is waited on the same way, after the talk write has landed.
        for (int i = 0; i < 30 && ShadowPwNativeApi.settings(SettingFlow.CAMERA).volume.getVolMic() == 255; i++) {
            AppFlow.settle();
        }
        // A quarter of the way along must give progress strictly between 0 and 50, and three
        // quarters strictly between 50 and 100. In both cases the camera must hold exactly the
        // bar's progress.
        assertTrue(talk.getProgress() > 0 && talk.getProgress() < 50);
        assertEquals(talk.getProgress(), ShadowPwNativeApi.settings(SettingFlow.CAMERA).volume.getVolTalk());
        assertTrue(mic.getProgress() > 50 && mic.getProgress() < 100);
        assertEquals(mic.getProgress(), ShadowPwNativeApi.settings(SettingFlow.CAMERA).volume.getVolMic());
        // The prompt volume was never dragged, so it stays at 255.
        assertEquals(255, ShadowPwNativeApi.settings(SettingFlow.CAMERA).volume.getVolPrompt());
    }

    @Test
    public void offlineCameraClosesSoundSettingsWithFailure() {
        SettingFlow.camera();
        SettingFlow.signIn();
        // The camera goes offline after sign-in. Its sound row still opens the page, which then
        // finishes with a failure toast.
        ShadowPwNativeApi.setOnline(SettingFlow.CAMERA, false);
        Activity volume = SettingFlow.openRow(SettingFlow.openSettings(), R.string.str_sound_setting);
        assertTrue(volume.isFinishing());
        assertEquals(volume.getString(R.string.str_failed), AppFlow.toast());
    }

    /**
     * Returns the seek bar in the same row as the label showing the given text. If no view shows
     * that text, label is null and getParent throws.
     */
    private static SeekBar seekOf(Activity activity, int labelRes) {
        View label = SettingFlow.findText(activity.getWindow().getDecorView(), activity.getString(labelRes));
        return ((View) label.getParent()).findViewById(R.id.vSeek);
    }
}
