/*
 * Checks the ONVIF screen reached from the device settings: the switch and the password change
 * must be stored by the camera and loaded again when the screen reopens. The password dialog is
 * used twice, first with a password that is too short and then with a valid one, to cover both the
 * toast that rejects it and the saved value.
 */
package com.pw.app.ipcpro.component.device.setting;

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
public class OnvifTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void onvifSwitchAndPasswordAreKeptByTheCamera() {
        SettingFlow.camera();
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity onvif = SettingFlow.openRow(setting, R.string.str_onvif);
        assertEquals(ActivityOnvif.class, onvif.getClass());
        ((CompoundButton) onvif.findViewById(R.id.vSwitch)).setChecked(true);
        // The switch's change reaches the camera through posted work, so settle runs before onvif
        // is read.
        AppFlow.settle();
        assertEquals(1, ShadowPwNativeApi.settings(SettingFlow.CAMERA).onvif);
        // With ONVIF on, the address field is filled with the camera's address.
        assertEquals("192.168.1.245", ((EditText) onvif.findViewById(R.id.vIpAddress)).getText().toString());
        AppFlow.click(onvif, R.id.vChangeOnvifPwd);
        View dialog = SettingFlow.dialog(onvif);
        ((EditText) dialog.findViewById(R.id.vWifiPassword)).setText("abc");
        SettingFlow.tap(dialog, R.id.vConfirm);
        // Three characters fall below the six-to-eighteen range named by the message, so a toast
        // rejects the password.
        assertEquals(onvif.getString(R.string.str_password_must_between_6_18), AppFlow.toast());
        // The dialog is opened again with a second click before the valid password is entered.
        AppFlow.click(onvif, R.id.vChangeOnvifPwd);
        dialog = SettingFlow.dialog(onvif);
        ((EditText) dialog.findViewById(R.id.vWifiPassword)).setText("newpass99");
        SettingFlow.tap(dialog, R.id.vConfirm);
        assertEquals("newpass99", ShadowPwNativeApi.settings(SettingFlow.CAMERA).onvifPassword);
        // The screen is closed and opened again so the switch has to be loaded from the camera
        // rather than kept by the old view.
        onvif.finish();
        Activity again = SettingFlow.openRow(setting, R.string.str_onvif);
        assertTrue(((CompoundButton) again.findViewById(R.id.vSwitch)).isChecked());
    }
}
