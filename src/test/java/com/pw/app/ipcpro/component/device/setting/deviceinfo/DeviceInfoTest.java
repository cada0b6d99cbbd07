/*
 * Drives the app from sign-in through the device settings into the camera information page, and
 * checks that the page shows the network the simulated camera joined. SettingFlow creates the
 * camera, signs in and opens setting rows. ShadowPwNativeApi holds the camera state that the page
 * reads, and tearDown resets it so that nothing carries into the next test.
 */
package com.pw.app.ipcpro.component.device.setting.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;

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
public class DeviceInfoTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void showsTheCameraNetwork() {
        SettingFlow.camera();
        // The camera is put on a network before sign-in, so the information page finds it already
        // joined when it first loads.
        ShadowPwNativeApi.joinNetwork(SettingFlow.CAMERA, "Attic", 2);
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity info = SettingFlow.openRow(setting, R.string.str_camera_information);
        assertEquals(ActivityDeviceInfo.class, info.getClass());
        assertNotNull(SettingFlow.findText(info.getWindow().getDecorView(), "Attic"));
        // This address is not set by the test; it is whatever the simulated camera reports for
        // itself.
        assertNotNull(SettingFlow.findText(info.getWindow().getDecorView(), "192.168.1.245"));
        // The second argument to joinNetwork comes through unchanged as the progress of the signal
        // bar.
        assertEquals(2, ((ProgressBar) info.findViewById(R.id.vWifiRssi)).getProgress());
    }
}
