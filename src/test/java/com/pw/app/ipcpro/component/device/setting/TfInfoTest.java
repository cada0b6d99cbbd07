/*
 * Checks that formatting the memory card works: with a card inserted the row opens ActivityTfInfo,
 * the format button asks for confirmation, and confirming closes that screen.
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
public class TfInfoTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void formatsTheCard() {
        SettingFlow.camera();
        // The card is inserted before sign-in; without one the row opens no screen.
        ShadowPwNativeApi.insertTfCard(SettingFlow.CAMERA, 32000);
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity tf = SettingFlow.openRow(setting, R.string.str_micro_sd_card_information);
        assertEquals(ActivityTfInfo.class, tf.getClass());
        AppFlow.click(tf, R.id.vFormat);
        SettingFlow.tap(SettingFlow.dialog(tf), R.id.vConfirm);
        // Confirming the format closes the card information screen.
        assertTrue(SettingFlow.finished(tf));
    }
}
