/*
 * Covers the main device settings screen for a signed-in account with one camera: renaming,
 * rebooting, deleting, firmware upgrade, battery display, the status LED, screens that need a
 * memory card, and refusing settings for a shared camera. Most tests build the camera with
 * SettingFlow.camera, sign in, open the settings screen and tap rows or dialog buttons, then check
 * camera-side state in ShadowPwNativeApi, toasts from AppFlow, or whether the screen finished. The
 * shared-camera test instead goes through the device list on the main screen, because the list row
 * decides whether settings can open.
 */
package com.pw.app.ipcpro.component.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.app.ipcpro.viewholder.VhItemIpc;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    /** Signs in, opens the camera's settings and confirms this name in the rename dialog. */
    private static ActivityDeviceSetting rename(String name) {
        // The camera must already exist: callers run SettingFlow.camera first.
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        SettingFlow.tapText(setting.getWindow().getDecorView(), setting.getString(R.string.str_rename));
        // dialog returns the content view of the last visible dialog fragment; it is null if the
        // rename dialog did not appear, and findViewById would then fail.
        View dialog = SettingFlow.dialog(setting);
        ((EditText) dialog.findViewById(R.id.vNewName)).setText(name);
        // tap settles afterwards, so the rename has reached the camera by the time this returns.
        SettingFlow.tap(dialog, R.id.vConfirm);
        return setting;
    }

    @Test
    public void renameShowsTheNewNameOnTheCamera() {
        SettingFlow.camera();
        ActivityDeviceSetting setting = rename("Garden");
        assertEquals("Garden", ShadowPwNativeApi.getCamera(SettingFlow.CAMERA).getDeviceName());
        assertNotNull(SettingFlow.findText(setting.getWindow().getDecorView(), "Garden"));
    }

    @Test
    public void renameWithAnEmptyNameTakesTheCameraId() {
        // The camera's getMac value is kept so it can be compared after an empty rename.
        String id = SettingFlow.camera().getMac();
        rename("");
        // An empty name is not stored as empty: the device name becomes the value getMac returned.
        assertEquals(id, ShadowPwNativeApi.getCamera(SettingFlow.CAMERA).getDeviceName());
    }

    @Test
    public void rebootAsksThenRestartsTheCamera() {
        SettingFlow.camera();
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        AppFlow.click(setting, R.id.vReset);
        // The reboot runs only after the confirm button in the dialog; the count of exactly 1
        // shows a single request was sent.
        SettingFlow.tap(SettingFlow.dialog(setting), R.id.vConfirm);
        assertEquals(1, ShadowPwNativeApi.rebootCount(SettingFlow.CAMERA));
        assertTrue(SettingFlow.finished(setting));
    }

    @Test
    public void deleteUnbindsTheCamera() {
        SettingFlow.camera();
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        AppFlow.click(setting, R.id.vDelete);
        SettingFlow.tap(SettingFlow.dialog(setting), R.id.vConfirm);
        // After unbinding, ShadowPwNativeApi no longer knows the camera, so getCamera returns
        // null.
        assertNull(ShadowPwNativeApi.getCamera(SettingFlow.CAMERA));
        assertTrue(SettingFlow.finished(setting));
    }

    @Test
    public void firmwareUpgradeStartsWhenANewerOneIsOut() {
        SettingFlow.camera();
        // The new firmware is published before the settings screen opens, because that screen
        // checks for it when it loads.
        ShadowPwNativeApi.publishFirmware(SettingFlow.CAMERA, "V2.0.0");
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        View root = setting.getWindow().getDecorView();
        assertNotNull(SettingFlow.findText(root, setting.getString(R.string.str_find_new_firmware)));
        SettingFlow.tapText(root, setting.getString(R.string.str_firmware_upgrade));
        // Starting the upgrade closes the settings screen.
        assertTrue(SettingFlow.finished(setting));

        // the camera runs the new firmware: no upgrade is offered again, and its information tells the version
        setting = SettingFlow.openSettings();
        // A fresh settings screen must no longer offer the firmware, since the camera now runs it.
        assertNull(SettingFlow.findText(setting.getWindow().getDecorView(), setting.getString(R.string.str_find_new_firmware)));
        Activity info = SettingFlow.openRow(setting, R.string.str_camera_information);
        assertNotNull(SettingFlow.findText(info.getWindow().getDecorView(), "V2.0.0"));
    }

    @Test
    public void lowPowerCameraShowsBatteryAndNeedsChargeToUpgrade() {
        SettingFlow.camera().setLowPower(true);
        // The camera reports battery level 20 with the second flag false before the screen opens.
        ShadowPwNativeApi.setBattery(SettingFlow.CAMERA, 20, false);
        ShadowPwNativeApi.publishFirmware(SettingFlow.CAMERA, "V2.0.0");
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        View root = setting.getWindow().getDecorView();
        // A low-power camera shows its battery level as a percentage on the settings screen.
        assertNotNull(SettingFlow.findText(root, "20%"));
        SettingFlow.tapText(root, setting.getString(R.string.str_firmware_upgrade));
        // The upgrade is refused with a toast asking to keep power, and the published firmware
        // remains pending for the camera, so nothing was installed.
        assertEquals(setting.getString(R.string.str_keep_power_to_upgrade), AppFlow.toast());
        assertEquals("V2.0.0", ShadowPwNativeApi.settings(SettingFlow.CAMERA).newFirmware);
    }

    @Test
    public void statusLedSwitchIsKeptByTheCamera() {
        SettingFlow.camera();
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        ((android.widget.CompoundButton) ((View) SettingFlow.findText(setting.getWindow().getDecorView(),
                setting.getString(R.string.str_breath_light)).getParent()).findViewById(R.id.vSwitch)).setChecked(true);
        // The switch's change is sent through posted work, so settle runs before the camera's LED
        // flag is read.
        AppFlow.settle();
        assertTrue(ShadowPwNativeApi.settings(SettingFlow.CAMERA).volume.isBreathLightOn());
    }

    @Test
    public void noCardKeepsTfPagesClosed() {
        SettingFlow.camera();
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        // Without a card, tapping the row starts no screen, so openRow returns null and a toast
        // explains why.
        assertNull(SettingFlow.openRow(setting, R.string.str_micro_sd_card_information));
        assertEquals(setting.getString(R.string.str_no_sd_card_detected), AppFlow.toast());
        // The recording-time row is blocked by the same missing card.
        assertNull(SettingFlow.openRow(setting, R.string.str_setting_record_time));
    }

    @Test
    public void sharedCameraGetsNoSettings() {
        // The camera is added with owner type 1 for the shared case, and the main screen is
        // reached directly rather than through SettingFlow.signIn.
        ShadowPwNativeApi.addCamera(SettingFlow.ACCOUNT, SettingFlow.CAMERA, "Shop", true).setOwnerType(1);
        ActivityMain main = AppFlow.mainScreen(SettingFlow.ACCOUNT, "secret123");
        // Starts recorded so far are cleared so the later AppFlow.next only sees an activity
        // started by the settings tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RecyclerView list = main.findViewById(R.id.vDeviceList);
        list.measure(0, 0);
        // The list is measured and laid out by hand with a large height so it binds its first row;
        // without a layout findViewHolderForAdapterPosition would return null.
        list.layout(0, 0, 1080, 4000);
        VhItemIpc row = (VhItemIpc) list.findViewHolderForAdapterPosition(0);
        // the list hides the icon of a shared camera; its handler refuses too
        assertEquals(View.GONE, row.vSetting.getVisibility());
        // performClick runs the listener even on a hidden view, which checks that the handler
        // refuses on its own.
        row.vSetting.performClick();
        AppFlow.settle();
        assertEquals(main.getString(R.string.str_you_do_not_have_this_permission), AppFlow.toast());
        // No activity was started by the tap.
        assertNull(AppFlow.next());
    }
}
