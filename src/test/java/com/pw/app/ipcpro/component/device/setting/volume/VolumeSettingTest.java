package com.pw.app.ipcpro.component.device.setting.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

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
}
