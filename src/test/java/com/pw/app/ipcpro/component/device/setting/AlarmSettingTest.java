/*
 * Exercises the alarm settings screen that opens from a camera's device settings. Each test seeds
 * the camera's settings in ShadowPwNativeApi, signs in and opens the screens through SettingFlow,
 * then works the switches, the frequency list, the sensitivity slider and the alarm-time dialog.
 * Assertions read back both the camera-side values in ShadowPwNativeApi and the widgets on screen,
 * so a change has to reach the camera and not only the view. Any seeding must happen before
 * signIn, because the screens load the camera's state when they open.
 */
package com.pw.app.ipcpro.component.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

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
public class AlarmSettingTest {

    @After
    public void tearDown() {
        // ShadowPwNativeApi keeps its accounts, cameras and settings in shared state, so each test
        // clears it afterwards or later tests would see cameras from earlier ones.
        ShadowPwNativeApi.reset();
    }

    /**
     * Finds the view that shows the title, then looks for vSwitch under that view's direct parent,
     * so the title and its switch must sit under the same row parent. A title that is not shown
     * gives a NullPointerException rather than an assertion message.
     */
    private static CompoundButton switchOf(Activity activity, int titleRes) {
        View title = SettingFlow.findText(activity.getWindow().getDecorView(), activity.getString(titleRes));
        return ((View) title.getParent()).findViewById(R.id.vSwitch);
    }

    @Test
    public void pushOffAlsoSilencesTheAlarm() {
        SettingFlow.camera();
        // Sound is turned on before sign-in so the screen opens with it checked; the test then
        // shows that turning push off clears sound as well.
        ShadowPwNativeApi.settings(SettingFlow.CAMERA).alarm.getmMotion().setmAlarmSound(true);
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity alarm = SettingFlow.openRow(setting, R.string.str_alarm_type_setting);
        assertEquals(ActivityAlarmSetting.class, alarm.getClass());
        assertTrue(switchOf(alarm, R.string.str_alarm_sound_switch).isChecked());
        switchOf(alarm, R.string.str_alarm_push).setChecked(false);
        // The switch's listener may post its work, so settle runs pending tasks before the
        // camera-side values are read.
        AppFlow.settle();
        assertFalse(ShadowPwNativeApi.settings(SettingFlow.CAMERA).alarm.getmMotion().ismAlarmEnable());
        assertFalse(ShadowPwNativeApi.settings(SettingFlow.CAMERA).alarm.getmMotion().ismAlarmSound());
        // The sound switch on screen has to follow the camera's change too, not just the stored
        // flag.
        assertFalse(switchOf(alarm, R.string.str_alarm_sound_switch).isChecked());
    }

    @Test
    public void humanDetectionNeedsACloudPlan() {
        // A low-power camera with no cloud plan given, whose human detection is stored as on.
        SettingFlow.camera().setLowPower(true);
        ShadowPwNativeApi.settings(SettingFlow.CAMERA).alarm.getmMotion().setHumanDetection(true);
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity alarm = SettingFlow.openRow(setting, R.string.str_alarm_type_setting);
        CompoundButton human = switchOf(alarm, R.string.human_detection);
        // Although the seeded value was true, opening the screen leaves both the switch and the
        // camera-side flag off, so loading the screen already clears it when there is no plan.
        assertFalse(human.isChecked());
        assertFalse(ShadowPwNativeApi.settings(SettingFlow.CAMERA).alarm.getmMotion().isHumanDetection());
        human.setChecked(true);
        AppFlow.settle();
        // Turning it on is refused: the switch flips back and the dialog explains that a cloud
        // service is needed.
        assertFalse(human.isChecked());
        assertNotNull(SettingFlow.findText(SettingFlow.dialog(alarm),
                alarm.getString(R.string.human_detection_requires_cloud_service)));
    }

    @Test
    public void alarmFrequencyIsKeptByTheCamera() {
        SettingFlow.camera().setLowPower(true);
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity alarm = SettingFlow.openRow(setting, R.string.str_alarm_type_setting);
        Activity interval = SettingFlow.openRow(alarm, R.string.alarm_frequency);
        assertEquals(ActivityAlarmSettingTimeInterval.class, interval.getClass());
        // The option's text is the number joined directly to the seconds string, and findText
        // needs an exact match, so a spaced or differently formatted label would not be found.
        SettingFlow.tapText(interval.getWindow().getDecorView(), "30" + interval.getString(R.string.str_second));
        assertEquals(30, ShadowPwNativeApi.settings(SettingFlow.CAMERA).alarmInterval);
        // Choosing an interval also closes the frequency screen.
        assertTrue(SettingFlow.finished(interval));
    }

    @Test
    public void sensitivityAndAlarmTimeAreKeptByTheCamera() {
        SettingFlow.camera();
        SettingFlow.signIn();
        Activity alarm = SettingFlow.openRow(SettingFlow.openSettings(), R.string.str_alarm_type_setting);
        View root = alarm.getWindow().getDecorView();
        // SettingFlow.drag starts at the right end and releases at a quarter of the track, which
        // this test expects to give level 1.
        SettingFlow.drag((SeekBar) root.findViewById(R.id.vSeek), 0.25f);
        // The level reaches the camera through posted work, so this settles up to 30 times until
        // it reads 1; the assertion after the loop reports a failure if it never does.
        for (int i = 0; i < 30 && ShadowPwNativeApi.settings(SettingFlow.CAMERA).alarm.getmMotion().getmAlarmLevel() != 1; i++) {
            AppFlow.settle();
        }
        assertEquals(1, ShadowPwNativeApi.settings(SettingFlow.CAMERA).alarm.getmMotion().getmAlarmLevel());
        // The label is the sensitivity string, a colon string, then the level with its word in
        // parentheses, for example 1 followed by the very-low text.
        assertNotNull(SettingFlow.findText(root, alarm.getString(R.string.str_sensitivity)
                + alarm.getString(R.string.str_punct_colon) + "1(" + alarm.getString(R.string.str_very_low) + ")"));
        SettingFlow.tapText(root, alarm.getString(R.string.str_alarm_time));
        // The daytime choice in the dialog must set hours 8 to 18, and the row shows them after
        // two spaces in H:00 form.
        SettingFlow.tapText(SettingFlow.dialog(alarm), alarm.getString(R.string.str_alarm_time_day));
        for (int i = 0; i < 30 && ShadowPwNativeApi.settings(SettingFlow.CAMERA).alarm.getmAlarmStartHour() != 8; i++) {
            AppFlow.settle();
        }
        assertEquals(8, ShadowPwNativeApi.settings(SettingFlow.CAMERA).alarm.getmAlarmStartHour());
        assertEquals(18, ShadowPwNativeApi.settings(SettingFlow.CAMERA).alarm.getmAlarmEndHour());
        assertNotNull(SettingFlow.findText(root, alarm.getString(R.string.str_alarm_time_day) + "  8:00 - 18:00"));
    }
}
