/*
 * Tests a camera's settings screen itself: renaming, restarting, deleting, switches, firmware
 * upgrades, refreshing, memory card and reset rows, RTSP and battery. Each test makes an account
 * and camera, signs in, opens the screen from the gear on the camera's row and taps through it,
 * settling after each step. It then checks both the Camera's state and what the screen shows. The
 * password and the camera, openSettings and text helpers are package-visible and are reused by
 * DeviceSettingPagesTest.
 */
package com.pelrelio.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.model.DeviceItem;
import com.pelrelio.base.PelrelioApplication;
import com.pelrelio.widget.switchbtn.PwSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A camera's settings page, opened from the device list's gear. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {

    /**
     * Package-visible so DeviceSettingPagesTest signs in with the same password.
     */
    static final String PASSWORD = "secret1";

    /**
     * A fresh hosted flow per test; no pay server is needed here.
     */
    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** A new name is kept by the camera and shown; an empty name, once, gives the camera its id. */
    @Test
    public void theCameraIsRenamedAndAnEmptyNameGivesItsId() {
        Camera camera = camera("rita@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("rita@example.com", PASSWORD);
        DeviceSettingActivity settings = openSettings(main, "Front door");

        rename(settings, "Back yard");
        assertEquals("Back yard", camera.getName());
        assertEquals("Back yard", text(settings, R.id.tv_device_name));

        // Renaming to an empty name makes the camera take its uuid as its name, both on the camera
        // and on the screen.
        rename(settings, "");
        assertEquals(camera.uuid, camera.getName());
        assertEquals(camera.uuid, text(settings, R.id.tv_device_name));
    }

    /** Restarting: the camera goes away and comes back, and the page closes. */
    @Test
    public void theCameraIsRestarted() {
        Camera camera = camera("rob@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("rob@example.com", PASSWORD);
        DeviceSettingActivity settings = openSettings(main, "Front door");

        settings.findViewById(R.id.lay_reboot_dev).performClick();
        PelrelioFlow.dialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // Only the main looper is idled here, not settle, so the camera is still seen offline
        // before it comes back.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(camera.isOnline());
        // The screen closes with result code 1001 right after the restart is sent.
        assertEquals(1001, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
        // Settling lets the restart finish, after which the camera is online again.
        PelrelioFlow.settle();
        assertTrue(camera.isOnline());
    }

    /** Deleting: the servers forget the camera and the page closes; the list no longer shows it. */
    @Test
    public void theCameraIsDeleted() {
        Camera camera = camera("ruth@example.com", "Front door");
        // A second camera lets the test show that only the deleted one leaves the list.
        PlayerSystem.addCamera("ruth@example.com", "Garden");
        V2MainActivity main = PelrelioFlow.mainScreen("ruth@example.com", PASSWORD);
        DeviceSettingActivity settings = openSettings(main, "Front door");

        settings.findViewById(R.id.lay_delete_dev).performClick();
        PelrelioFlow.dialog().findViewById(R.id.btn_dialog_confirm).performClick();
        PelrelioFlow.settle();

        assertNull(PlayerSystem.camera(camera.id));
        assertTrue(settings.isFinishing());
        ListView list = main.findViewById(R.id.device_list);
        assertNull(PelrelioFlow.findText(list, "Front door"));
        assertTrue(PelrelioFlow.findText(list, "Garden") != null);
    }

    /** The status light's and motion tracking's switches set the camera. */
    @Test
    public void theStatusLightAndMotionTrackingAreSwitched() {
        // The tracking switch is shown because the camera has the PTZ tracking feature.
        Camera camera = camera("rose@example.com", "Front door").addFeature(XmFeatureAction.Feature_PTZTrack);
        V2MainActivity main = PelrelioFlow.mainScreen("rose@example.com", PASSWORD);
        DeviceSettingActivity settings = openSettings(main, "Front door");

        PwSwitch light = switchIn(settings, R.id.frm_lay_breathlight);
        // The status light starts on and tracking off; each switch flips the camera's own flag.
        assertTrue(light.getState());
        light.changeState(false);
        PelrelioFlow.settle();
        assertEquals(false, camera.settings.get("breathLight"));

        PwSwitch tracking = switchIn(settings, R.id.frm_lay_shaek_trace_switch);
        assertFalse(tracking.getState());
        tracking.changeState(true);
        PelrelioFlow.settle();
        assertEquals(true, camera.settings.get("ptzTrack"));
    }

    /** From the list's upgrade prompt the page upgrades the camera to the firmware offered. */
    @Test
    public void theUpgradePromptUpgradesTheCamera() {
        Camera camera = camera("ray@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("ray@example.com", PASSWORD);
        // The upgrade is offered after the list is shown, so the list must learn of it afterwards.
        camera.offerUpgrade("3.1.4.0");
        PelrelioFlow.onWifi();
        // the offer reaches the list through the SDK's event thread
        PelrelioFlow.settleUntil(() -> "3.1.4.0".equals(((DeviceItem) PelrelioFlow.rowOf(main.findViewById(R.id.device_list), "Front door")
                .findViewById(R.id.fl_dev_thumb).getTag()).getUpgradeVersion()));
        // The row's thumbnail carries the upgrade offer; tapping it shows the upgrade dialog.
        PelrelioFlow.rowOf(main.findViewById(R.id.device_list), "Front door").findViewById(R.id.fl_dev_thumb).performClick();
        PelrelioFlow.settle();

        PelrelioFlow.tapInDialog(main.getString(R.string.confirm));
        // Confirming opens the settings screen, where the upgrade runs.
        DeviceSettingActivity settings = (DeviceSettingActivity) PelrelioFlow.next();
        PelrelioFlow.settle();

        assertEquals("3.1.4.0", camera.getVersion());
        // Once upgraded, the version row's first child reads the newest-firmware text.
        assertEquals(settings.getString(R.string.newest_firmware), text((ViewGroup) settings.findViewById(R.id.lay_dev_version)));
    }

    /** The firmware the maker offers shows as the download icon on the settings page; a tap upgrades the camera. */
    @Test
    public void theDownloadIconUpgradesTheCamera() {
        Camera camera = camera("rudy@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("rudy@example.com", PASSWORD);
        camera.offerUpgrade("3.1.4.0");
        // Settling before opening lets the offer reach the screen, so the version row starts with
        // the download icon.
        PelrelioFlow.settle();
        DeviceSettingActivity settings = openSettings(main, "Front door");
        ViewGroup row = settings.findViewById(R.id.lay_dev_version);
        // While an upgrade is offered, the row's first child is an image; after the upgrade it is
        // a text.
        assertTrue(row.getChildAt(0) instanceof ImageView);

        row.getChildAt(0).performClick();
        PelrelioFlow.settle();

        assertEquals("3.1.4.0", camera.getVersion());
        assertEquals(settings.getString(R.string.newest_firmware), text(row));
    }

    /** A camera gone off line isn't upgraded from the download icon: the page says so and keeps the icon's firmware. */
    @Test
    public void anOfflineCameraIsNotUpgraded() {
        Camera camera = camera("rolf@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("rolf@example.com", PASSWORD);
        camera.offerUpgrade("3.1.4.0");
        DeviceSettingActivity settings = openSettings(main, "Front door");
        // The version is read before going offline, so the test can prove it did not change.
        String version = camera.getVersion();

        camera.setOnline(false);
        // Settle lets the screen notice the camera went offline before the icon is tapped.
        PelrelioFlow.settle();
        ((ViewGroup) settings.findViewById(R.id.lay_dev_version)).getChildAt(0).performClick();
        PelrelioFlow.settle();

        assertEquals(settings.getString(R.string.camera_is_not_online), PelrelioFlow.toast());
        assertEquals(version, camera.getVersion());
    }

    /** The refresh row asks the camera again: while it is away its status light can't be read, once back it shows again. */
    @Test
    public void theRefreshRowReadsTheCameraAgain() {
        Camera camera = camera("ruby@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("ruby@example.com", PASSWORD);
        DeviceSettingActivity settings = openSettings(main, "Front door");
        ViewGroup light = settings.findViewById(R.id.frm_lay_breathlight);
        // While the camera answers, the status light's row holds a switch.
        assertTrue(light.getChildAt(0) instanceof PwSwitch);

        camera.setOnline(false);
        settings.findViewById(R.id.lay_update_dev_info).performClick();
        PelrelioFlow.settle();
        // While the camera is away, the refresh puts an image in place of the switch.
        assertTrue(light.getChildAt(0) instanceof ImageView);

        camera.setOnline(true);
        settings.findViewById(R.id.lay_update_dev_info).performClick();
        PelrelioFlow.settle();
        // Once back, a second refresh brings the switch back in its original on state.
        assertTrue(switchIn(settings, R.id.frm_lay_breathlight).getState());
    }

    /** Without a memory card its page isn't opened; the reset row puts the app in reset mode for this camera. */
    @Test
    public void withoutACardItsPageIsRefusedAndTheResetRowStartsResetMode() {
        Camera camera = camera("ria@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("ria@example.com", PASSWORD);
        DeviceSettingActivity settings = openSettings(main, "Front door");

        // The camera has no card, so its row only shows a toast and opens nothing.
        settings.findViewById(R.id.lay_tf_info).performClick();
        PelrelioFlow.settle();
        assertEquals(settings.getString(R.string.no_tf_card_was_detected), PelrelioFlow.toast());
        assertNull(PelrelioFlow.next());

        settings.findViewById(R.id.lay_add_reset).performClick();
        PelrelioFlow.settle();
        PelrelioApplication app = (PelrelioApplication) settings.getApplication();
        // The reset row puts the application in reconnect mode and filters on this camera's uuid
        // before the reset screen opens.
        assertTrue(app.isReconnect());
        assertEquals(camera.uuid, app.getFilteredUuid());
        assertTrue(PelrelioFlow.next() instanceof com.pelrelio.activity.addDevice.ResetDeviceActivity);
    }

    /** The camera's RTSP stream is switched on from its page; while it is on, the video password can't be set. */
    @Test
    public void theVideoPasswordIsRefusedWhileRtspIsOn() {
        Camera camera = camera("rhea@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("rhea@example.com", PASSWORD);
        DeviceSettingActivity settings = openSettings(main, "Front door");
        View rtsp = settings.findViewById(R.id.vLayoutRtsp);
        // The RTSP page is opened straight away by the click, with no settle before next.
        rtsp.performClick();
        ActivitySettingRtsp page = (ActivitySettingRtsp) PelrelioFlow.next();
        ((PwSwitch) page.findViewById(R.id.vSwitch)).changeState(true);
        PelrelioFlow.settle();
        // Switching RTSP on stores onvif 1 on the camera.
        assertEquals(1, camera.settings.get("onvif"));
        // The RTSP page is closed by hand so the settings screen is on top again.
        page.finish();

        settings.findViewById(R.id.lay_stream_psw).performClick();
        PelrelioFlow.settle();

        assertEquals(settings.getString(R.string.you_have_open_rtsp_can_not_set), PelrelioFlow.toast());
        assertNull(PelrelioFlow.next());
    }

    /** A base station's battery camera shows on its page the battery level it reports. */
    @Test
    public void aBatteryCameraShowsItsBatteryLevel() {
        // The camera is made a base station's low-power kind and reports battery 76.
        camera("rosa@example.com", "Porch").setDevPara("type=" + XmDevice.BASE_STATION_LOW_POWER).setBattery(76);
        DeviceSettingActivity settings = openSettings(PelrelioFlow.mainScreen("rosa@example.com", PASSWORD), "Porch");
        // The wait is the check: it ends once the battery field shows 76.
        PelrelioFlow.settleUntil(() -> "76".equals(text(settings, R.id.vBatteryVol)));
    }

    /**
     * Registers the account with the shared password and adds one named camera; returns it so
     * tests can change and read it.
     */
    static Camera camera(String account, String name) {
        PlayerSystem.addAccount(account, PASSWORD);
        return PlayerSystem.addCamera(account, name);
    }

    /** Taps the gear of the camera with this name on the device list: its settings page. */
    static DeviceSettingActivity openSettings(V2MainActivity main, String name) {
        // The gear is found in the row that shows this camera's name.
        PelrelioFlow.rowOf(main.findViewById(R.id.device_list), name).findViewById(R.id.dev_setting).performClick();
        PelrelioFlow.settle();
        return (DeviceSettingActivity) PelrelioFlow.next();
    }

    static void rename(DeviceSettingActivity settings, String name) {
        // Opens the rename dialog, fills its input and confirms; settling lets the new name reach
        // the camera and the screen.
        settings.findViewById(R.id.lay_rename).performClick();
        ((TextView) PelrelioFlow.dialog().findViewById(R.id.et_dialog_input)).setText(name);
        PelrelioFlow.dialog().findViewById(R.id.btn_dialog_confirm).performClick();
        PelrelioFlow.settle();
    }

    /**
     * The view with this id must be a TextView; its text is returned as a plain string.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text a row's container shows. */
    static String text(ViewGroup container) {
        // The container's first child must be a TextView, as it is on the version row once no
        // upgrade is offered.
        return ((TextView) container.getChildAt(0)).getText().toString();
    }

    /** The switch a row's container holds once the camera has answered. */
    static PwSwitch switchIn(Activity activity, int containerId) {
        // The switch shows only after the camera has answered, so callers settle first; otherwise
        // the first child is another view and the check fails with its message.
        View child = ((ViewGroup) activity.findViewById(containerId)).getChildAt(0);
        assertTrue("no switch in the row", child instanceof PwSwitch);
        return (PwSwitch) child;
    }
}
