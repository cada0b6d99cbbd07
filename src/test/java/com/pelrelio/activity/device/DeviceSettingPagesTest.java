package com.pelrelio.activity.device;

import static com.pelrelio.activity.device.DeviceSettingTest.camera;
import static com.pelrelio.activity.device.DeviceSettingTest.openSettings;
import static com.pelrelio.activity.device.DeviceSettingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.sys.Camera;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.base.AppConstants;
import com.pelrelio.widget.switchbtn.PwSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pages a camera's settings page opens: each sets the stand-in camera and reads it back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingPagesTest {

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** The hotspot password: two different entries are refused, a valid one is kept by the camera. */
    @Test
    public void theHotspotPasswordIsSet() {
        Camera camera = camera("ann@example.com", "Front door");
        DeviceSettingActivity settings = settingsOf("ann@example.com", "Front door");

        Activity page = open(settings, R.id.lay_device_setApPsw);
        type(page, R.id.et_reset_psw, "hotspot88");
        type(page, R.id.et_reset_psw_re, "hotspot89");
        page.findViewById(R.id.btn_makesure).performClick();
        PelrelioFlow.settle();
        assertEquals(page.getString(R.string.the_password_does_not_match), PelrelioFlow.toast());
        assertFalse(page.isFinishing());

        type(page, R.id.et_reset_psw_re, "hotspot88");
        page.findViewById(R.id.btn_makesure).performClick();
        PelrelioFlow.settle();
        assertEquals("hotspot88", camera.settings.get("apPassword"));
        assertTrue(page.isFinishing());
    }

    /** The camera's information page shows its model, network, firmware and address. */
    @Test
    public void theCameraInformationIsShown() {
        Camera camera = camera("ben@example.com", "Front door").setModel("C6").joinNetwork("Home", 4);
        DeviceSettingActivity settings = settingsOf("ben@example.com", "Front door");

        Activity page = open(settings, R.id.lay_camera_info);

        assertEquals("C6", text(page, R.id.tv_dev_model));
        assertEquals("Home", text(page, R.id.tv_dev_connection_wifi));
        assertEquals(camera.getVersion() + "_C6(" + camera.id + ")", text(page, R.id.tv_system_version));
        assertTrue(text(page, R.id.tv_ip_address).startsWith("192.168.1."));
    }

    /** Volumes and the video prompt switch are sent with "done" and read back the next time. */
    @Test
    public void theVolumesAreSetAndReadBack() {
        camera("cai@example.com", "Front door");
        DeviceSettingActivity settings = settingsOf("cai@example.com", "Front door");

        Activity page = open(settings, R.id.lay_remind_voice);
        ((SeekBar) page.findViewById(R.id.ctrl_talk_seekBar)).setProgress(80);
        ((PwSwitch) page.findViewById(R.id.video_switch_btn)).setState(false);
        page.findViewById(R.id.btn_common_title_next).performClick();
        PelrelioFlow.settle();
        assertTrue(page.isFinishing());

        Activity again = open(settings, R.id.lay_remind_voice);
        assertEquals(80, ((SeekBar) again.findViewById(R.id.ctrl_talk_seekBar)).getProgress());
        assertFalse(((PwSwitch) again.findViewById(R.id.video_switch_btn)).getState());
    }

    /** Volumes the camera doesn't answer are not shown: the page tells why and closes. */
    @Test
    public void aFailedVolumeReadClosesThePage() {
        Camera camera = camera("cas@example.com", "Front door");
        DeviceSettingActivity settings = settingsOf("cas@example.com", "Front door");
        camera.setOnline(false);

        Activity page = open(settings, R.id.lay_remind_voice);

        assertEquals(page.getString(R.string.connect_timeout), PelrelioFlow.toast());
        assertTrue(page.isFinishing());
    }

    /** The memory card's partitions are shown; formatting empties it and the page closes. */
    @Test
    public void theMemoryCardIsShownAndFormatted() {
        camera("dan@example.com", "Front door").insertCard(1024).recordOnCard(300);
        DeviceSettingActivity settings = settingsOf("dan@example.com", "Front door");

        Activity page = open(settings, R.id.lay_tf_info);
        assertEquals("768M", text(page, R.id.tv_video_all_zone));
        assertEquals("468M", text(page, R.id.tv_video_left_zone));

        page.findViewById(R.id.tf_formate).performClick();
        PelrelioFlow.dialog().findViewById(R.id.btn_dialog_confirm).performClick();
        PelrelioFlow.settle();
        assertEquals(4, shadowOf(page).getResultCode());

        Activity again = open(settings, R.id.lay_tf_info);
        assertEquals("768M", text(again, R.id.tv_video_left_zone));
    }

    /** A camera listed with a short kind ("000001") opens its memory card page too. */
    @Test
    public void theMemoryCardOfACameraOfAShortKindIsShown() {
        camera("dee@example.com", "Front door").setDevPara("000001").insertCard(1024);
        DeviceSettingActivity settings = settingsOf("dee@example.com", "Front door");

        Activity page = open(settings, R.id.lay_tf_info);
        assertEquals("768M", text(page, R.id.tv_video_all_zone));
    }

    /** The mount angle: mounted on the ceiling is sent to the camera and shown the next time. */
    @Test
    public void theMountAngleIsSetAndReadBack() {
        Camera camera = camera("eve@example.com", "Front door");
        DeviceSettingActivity settings = settingsOf("eve@example.com", "Front door");

        Activity page = open(settings, R.id.lay_view);
        page.findViewById(R.id.lay_top).performClick();
        page.findViewById(R.id.btn_common_title_next).performClick();
        PelrelioFlow.settle();
        assertTrue((Integer) camera.settings.get("installAngle") != 0);

        Activity again = open(settings, R.id.lay_view);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_top).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_wall).getVisibility());
    }

    /** A mount angle the page has no row for is kept on the camera when "done" is tapped. */
    @Test
    public void aMountAngleWithoutARowIsKept() {
        Camera camera = camera("eli@example.com", "Front door").setDevPara("type=1");
        camera.settings.put("installAngle", 45);
        DeviceSettingActivity settings = settingsOf("eli@example.com", "Front door");

        Activity page = open(settings, R.id.lay_view);
        page.findViewById(R.id.btn_common_title_next).performClick();
        PelrelioFlow.settle();
        assertEquals(45, camera.settings.get("installAngle"));
    }

    /** The camera's time zone is chosen from its list, shown on the region page and read back. */
    @Test
    public void theTimeZoneIsSetAndReadBack() {
        Camera camera = camera("fay@example.com", "Front door");
        DeviceSettingActivity settings = settingsOf("fay@example.com", "Front door");

        Activity region = open(settings, R.id.lay_language_timezone);
        Activity zones = open(region, R.id.lay_timez_zone);
        pick(zones, 5);
        assertEquals(5, camera.settings.get("timezone"));
        PelrelioFlow.returnTo(region, zones);
        assertEquals(AppConstants.TIMEZONE_NAMES[5], text(region, R.id.tv_dev_time_zone));

        Activity again = open(settings, R.id.lay_language_timezone);
        assertEquals(AppConstants.TIMEZONE_NAMES[5], text(again, R.id.tv_dev_time_zone));
    }

    /** The camera's language is chosen from its list, shown on the region page and read back. */
    @Test
    public void theLanguageIsSetAndReadBack() {
        camera("gus@example.com", "Front door");
        DeviceSettingActivity settings = settingsOf("gus@example.com", "Front door");

        Activity region = open(settings, R.id.lay_language_timezone);
        Activity languages = open(region, R.id.lay_language);
        String chosen = (String) ((ListView) languages.findViewById(R.id.lv_setting)).getAdapter().getItem(2);
        pick(languages, 2);
        PelrelioFlow.returnTo(region, languages);
        assertEquals(chosen, text(region, R.id.tv_dev_language));

        Activity again = open(settings, R.id.lay_language_timezone);
        assertEquals(chosen, text(again, R.id.tv_dev_language));
    }

    /** A video password of the user's own is set on the camera after the app's tip. */
    @Test
    public void anOwnVideoPasswordIsSet() {
        Camera camera = camera("hal@example.com", "Front door");
        DeviceSettingActivity settings = settingsOf("hal@example.com", "Front door");

        Activity page = open(settings, R.id.lay_stream_psw);
        page.findViewById(R.id.rev_custome_encryption).performClick();
        page.findViewById(R.id.btn_makesure).performClick();
        PelrelioFlow.tapInDialog(page.getString(R.string.confirm));
        type(page, R.id.et_reset_psw, "video1234");
        type(page, R.id.et_reset_psw_re, "video1234");
        page.findViewById(R.id.btn_makesure).performClick();
        PelrelioFlow.settle();

        assertEquals(2, camera.settings.get("encryption.level"));
        assertEquals("video1234", camera.settings.get("encryption.password"));
        assertEquals(2, shadowOf(page).getResultCode());
    }

    /** The night light's mode: automatic is sent to the camera and shown the next time. */
    @Test
    public void theLightModeIsSetAndReadBack() {
        Camera camera = camera("ida@example.com", "Front door").addFeature(XmFeatureAction.Feature_brightness);
        DeviceSettingActivity settings = settingsOf("ida@example.com", "Front door");

        Activity page = open(settings, R.id.lay_led_model);
        page.findViewById(R.id.lay_auto).performClick();
        page.findViewById(R.id.btn_common_title_next).performClick();
        PelrelioFlow.settle();
        assertEquals(1, camera.settings.get("lightMode"));

        Activity again = open(settings, R.id.lay_led_model);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_auto).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_amnul).getVisibility());
    }

    /** Recording by day (8:00 to 18:00) is sent to a camera with a memory card. */
    @Test
    public void theRecordTimeIsSet() {
        Camera camera = camera("jon@example.com", "Front door").insertCard(1024);
        DeviceSettingActivity settings = settingsOf("jon@example.com", "Front door");

        Activity page = open(settings, R.id.lay_record_time);
        page.findViewById(R.id.btn_day).performClick();
        page.findViewById(R.id.btn_common_title_next).performClick();
        PelrelioFlow.settle();

        int[] kept = (int[]) camera.settings.get("recordTime");
        assertEquals(8 * 3600, kept[0]);
        assertEquals(18 * 3600, kept[1]);
        assertEquals(page.getString(R.string.set_success), PelrelioFlow.toast());
    }

    /** Recording to the cloud is refused without a cloud plan; the memory card stays the place, saved on the camera. */
    @Test
    public void cloudStorageNeedsAPlan() {
        Camera camera = camera("kai@example.com", "Front door").insertCard(1024);
        DeviceSettingActivity settings = settingsOf("kai@example.com", "Front door");

        Activity page = open(settings, R.id.lay_record_storagelocation);
        RecyclerView places = page.findViewById(R.id.vList);
        assertEquals(3, places.getAdapter().getItemCount());
        places.findViewHolderForAdapterPosition(1).itemView.performClick();
        PelrelioFlow.settle();
        assertEquals(page.getString(R.string.dev_not_buy_cloud), PelrelioFlow.toast());

        page.findViewById(R.id.vRight).performClick();
        PelrelioFlow.settle();
        assertEquals(0, camera.settings.get("storageMode"));
        assertEquals(5, shadowOf(page).getResultCode());
    }

    /** Taps the row at this position of the page's list, then "done". */
    static void pick(Activity page, int position) {
        ListView list = page.findViewById(R.id.lv_setting);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        page.findViewById(R.id.btn_common_title_next).performClick();
        PelrelioFlow.settle();
    }

    static DeviceSettingActivity settingsOf(String account, String name) {
        V2MainActivity main = PelrelioFlow.mainScreen(account, DeviceSettingTest.PASSWORD);
        return openSettings(main, name);
    }

    /** Taps the settings row and answers the page it opens. */
    static Activity open(Activity settings, int row) {
        settings.findViewById(row).performClick();
        PelrelioFlow.settle();
        Activity page = PelrelioFlow.next();
        assertTrue("no page opened", page != null);
        return page;
    }

    static void type(Activity page, int field, String text) {
        ((TextView) page.findViewById(field)).setText(text);
    }
}
