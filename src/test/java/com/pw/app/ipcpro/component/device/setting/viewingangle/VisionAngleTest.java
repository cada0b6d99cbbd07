/*
 * Opens the viewing-angle page from the settings list and picks the wall-reversed angle. It checks
 * that the simulated camera stores the angle, that the page closes by itself, and that the
 * settings row shows the new angle.
 */
package com.pw.app.ipcpro.component.device.setting.viewingangle;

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
public class VisionAngleTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void chosenAngleShowsOnTheSettingsRow() {
        SettingFlow.camera();
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity angle = SettingFlow.openRow(setting, R.string.str_perspective);
        assertEquals(ActivityVisionAngle.class, angle.getClass());
        SettingFlow.tapText(angle.getWindow().getDecorView(), angle.getString(R.string.str_angle_wall_reverse));
        // Tapping the option is enough to store angle value 4; there is no confirm step.
        assertEquals(4, ShadowPwNativeApi.settings(SettingFlow.CAMERA).visualAngle);
        assertTrue(SettingFlow.finished(angle));
        // The row is read from the settings page still open behind, which has refreshed to the
        // chosen angle.
        assertNotNull(SettingFlow.findText(setting.getWindow().getDecorView(), setting.getString(R.string.str_angle_wall_reverse)));
    }
}
