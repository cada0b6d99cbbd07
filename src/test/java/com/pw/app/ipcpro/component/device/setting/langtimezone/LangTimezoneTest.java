/*
 * Checks that the language and time-zone page writes each choice to the simulated camera and shows
 * it. One test syncs the phone's zone, and the other picks a language and a zone from list
 * dialogs. Each pick is read back twice: from the settings stored in ShadowPwNativeApi and from
 * the page's own text.
 */
package com.pw.app.ipcpro.component.device.setting.langtimezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
public class LangTimezoneTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void syncSetsThePhoneTimeZoneOnTheCamera() {
        // The JVM default zone is set before the page opens, so syncing has a known phone zone to
        // send. The camera starts at GMT+00:00, which makes the change visible.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        SettingFlow.camera();
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity page = SettingFlow.openRow(setting, R.string.str_language_and_timezone_setting);
        assertEquals(ActivityLangTimezone.class, page.getClass());
        assertNotNull(SettingFlow.findText(page.getWindow().getDecorView(), "GMT+00:00"));
        SettingFlow.tapText(page.getWindow().getDecorView(), page.getString(R.string.str_sync_timezone));
        // With the phone on Asia/Shanghai, the camera is expected to store zone number 28, and the
        // row then reads GMT+08:00.
        assertEquals(28, ShadowPwNativeApi.settings(SettingFlow.CAMERA).timeZoneNo);
        assertNotNull(SettingFlow.findText(page.getWindow().getDecorView(), "GMT+08:00"));
    }

    @Test
    public void pickedLanguageAndTimeZoneAreKeptByTheCamera() {
        SettingFlow.camera();
        SettingFlow.signIn();
        Activity page = SettingFlow.openRow(SettingFlow.openSettings(), R.string.str_language_and_timezone_setting);
        View root = page.getWindow().getDecorView();
        // Each row opens a list dialog, so the option is tapped inside that dialog and not on the
        // page root.
        SettingFlow.tapText(root, page.getString(R.string.str_device_notice_lang));
        SettingFlow.tapText(SettingFlow.dialog(page), page.getString(R.string.str_lang_french));
        // French is stored as language number 7, and the page row switches to the French label.
        assertEquals(7, ShadowPwNativeApi.settings(SettingFlow.CAMERA).language);
        assertNotNull(SettingFlow.findText(root, page.getString(R.string.str_lang_french)));
        SettingFlow.tapText(root, page.getString(R.string.str_timezone_setting));
        SettingFlow.tapText(SettingFlow.dialog(page), "GMT-10:00");
        assertEquals(3, ShadowPwNativeApi.settings(SettingFlow.CAMERA).timeZoneNo);
        assertNotNull(SettingFlow.findText(root, "GMT-10:00"));
        // Picking a zone closes its dialog, so no dialog is left showing afterwards.
        assertNull(SettingFlow.dialog(page));
    }
}
