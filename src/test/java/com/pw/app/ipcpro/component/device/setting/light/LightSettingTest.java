/*
 * Checks which light page the settings row opens for each kind of camera, and that choosing an
 * option reaches the camera. The camera's flags (low power, white lamp, lamp D) are set before
 * sign-in. They decide both the row label that is opened and the page class that appears. Each
 * test then taps an option and reads the stored value back from ShadowPwNativeApi.
 */
package com.pw.app.ipcpro.component.device.setting.light;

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
public class LightSettingTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void lowPowerCameraNightVisionMode() {
        // On a low-power camera, the row is labelled night vision and leads to the low-power light
        // page.
        SettingFlow.camera().setLowPower(true);
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity light = SettingFlow.openRow(setting, R.string.str_night_vision);
        assertEquals(ActivityLightSettingLowPower.class, light.getClass());
        SettingFlow.tapText(light.getWindow().getDecorView(), light.getString(R.string.black_and_white));
        assertEquals(1, ShadowPwNativeApi.settings(SettingFlow.CAMERA).lowPowerLight);
        // The settings page behind is checked too: its row now shows the black-and-white choice.
        assertNotNull(SettingFlow.findText(setting.getWindow().getDecorView(), setting.getString(R.string.black_and_white)));
    }

    @Test
    public void whiteLightCameraTurnsTheLightOff() {
        SettingFlow.camera().setSupportLampW(true);
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity light = SettingFlow.openRow(setting, R.string.str_led_control_mode);
        assertEquals(ActivityLightSetting.class, light.getClass());
        SettingFlow.tapText(light.getWindow().getDecorView(), light.getString(R.string.str_off));
        // On a white-lamp camera, Off is stored as brightness 0, and a success toast follows.
        assertEquals(0, ShadowPwNativeApi.settings(SettingFlow.CAMERA).led.getmBright());
        assertEquals(light.getString(R.string.str_success), AppFlow.toast());
    }

    @Test
    public void plannedLightCameraTurnsTheLightOff() {
        SettingFlow.camera().setSupportLampD(true);
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity light = SettingFlow.openRow(setting, R.string.str_led_control_mode);
        assertEquals(ActivityLightSettingD.class, light.getClass());
        SettingFlow.tapText(light.getWindow().getDecorView(), light.getString(R.string.str_off));
        // On a lamp-D camera, Off is stored as mode 3 rather than as a brightness.
        assertEquals(3, ShadowPwNativeApi.settings(SettingFlow.CAMERA).ledD.getmMode());
        // The light page is closed and the main loop settled, so the settings page comes back to
        // the front and refreshes its row to Off.
        light.finish();
        AppFlow.settle();
        assertNotNull(SettingFlow.findText(setting.getWindow().getDecorView(), setting.getString(R.string.str_off)));
    }
}
