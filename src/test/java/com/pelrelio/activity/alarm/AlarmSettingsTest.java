/*
 * Walks the per-camera alarm settings: from the alarm tab's camera list into
 * DeviceAlarmTypeSettingActivity2, its detail page and the custom time page, the list's own
 * switch, the device settings' alarm row and DeviceAlarmTypeSettingActivity. Each check that a
 * setting reached the camera raises an alarm: a non-null XmAlarm means the camera still alarms,
 * and null means it was silenced. The helpers tap a view, settle, and take the activity just
 * started from PelrelioFlow.next. returnTo hands a child's result back by hand, and touch builds
 * the raw motion events that the custom widgets need; AlarmRegionTest also uses touch.
 */
package com.pelrelio.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.device.DeviceAlarmTypeSettingActivity;
import com.pelrelio.activity.device.DeviceAlarmTypeSettingActivity2;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.widget.checkBox.CheckGroup;
import com.pelrelio.widget.switchbtn.PwSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmSettingsTest {

    private static final String PASSWORD = "secret1";

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /**
     * From the alarm tab's camera list: the movement sensitivity and a custom alarm time reach the
     * camera and come back when the page opens again; switching the alarm off silences the camera.
     */
    @Test
    public void alarmSettingsReachTheCameraAndComeBack() {
        PlayerSystem.addAccount("dave@example.com", PASSWORD);
        Camera door = PlayerSystem.addCamera("dave@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("dave@example.com", PASSWORD);
        Activity cameras = openAlarmCameras(main);
        Activity types = openRow(cameras, "Front door");

        Activity detail = open(types, R.id.ll_alarm_more);
        // Picks level 4 on the scale; selectLevel works out the dot's x from the widget's own
        // spacing fields.
        selectLevel(detail.findViewById(R.id.mLevel_pick), 4);
        // mode_custom starts the time page, whose result the detail page needs before it is done.
        Activity time = open(detail, R.id.mode_custom);
        ((NumberPicker) time.findViewById(R.id.picker_begin)).setValue(22);
        ((NumberPicker) time.findViewById(R.id.picker_end)).setValue(6);
        time.findViewById(R.id.img_remind).performClick();
        // The title bar's next button finishes the time page; Robolectric does not deliver its
        // result by itself, so returnTo passes it to the detail page.
        time.findViewById(R.id.btn_common_title_next).performClick();
        returnTo(detail, time);
        detail.findViewById(R.id.btn_common_title_next).performClick();
        PelrelioFlow.settle();
        assertTrue(detail.isFinishing());

        Activity again = open(types, R.id.ll_alarm_more);
        // The 22 and 6 set above come back as "22:00 -06:00", so a range that wraps past midnight
        // is kept as set.
        assertEquals("22:00 -06:00", ((TextView) again.findViewById(R.id.tv_default)).getText().toString());
        // currentLevel is read by reflection from the reopened scale to show that the saved 4 came
        // back.
        assertEquals(4, (int) ReflectionHelpers.getField(again.findViewById(R.id.mLevel_pick), "currentLevel"));

        // Before the switch, a raise still yields an alarm, so the null afterwards proves the
        // switch caused the change.
        assertNotNull(door.raiseAlarm(1));
        types.findViewById(R.id.img_switch_move).performClick();
        PelrelioFlow.settle();
        assertNull(door.raiseAlarm(1));
        // Reopened from the list, the more-settings row is hidden once the alarm is off.
        assertEquals(View.GONE, openRow(cameras, "Front door").findViewById(R.id.ll_alarm_more).getVisibility());
    }

    /**
     * A camera on old firmware speaks the single alarm state: its alarm settings open only once
     * it has a memory card, and switching the alarm off there silences it.
     */
    @Test
    public void oldFirmwareNeedsACardAndTakesTheSingleState() {
        PlayerSystem.addAccount("erin@example.com", PASSWORD);
        // setVersion gives the camera old firmware, which takes the single-state path.
        Camera door = PlayerSystem.addCamera("erin@example.com", "Front door").setVersion("3.1.1.0");
        V2MainActivity main = PelrelioFlow.mainScreen("erin@example.com", PASSWORD);
        Activity cameras = openAlarmCameras(main);

        tapRow(cameras, "Front door");
        // Without a card the tap starts nothing and shows start_alert_failed instead.
        assertNull(PelrelioFlow.next());
        assertEquals(main.getString(R.string.start_alert_failed), PelrelioFlow.toast());

        door.insertCard(16000);
        // After the card is inserted, the same tap opens the type page.
        Activity types = openRow(cameras, "Front door");
        types.findViewById(R.id.img_switch_move).performClick();
        PelrelioFlow.settle();
        assertNull(door.raiseAlarm(1));
    }

    /** The switch on the alarm tab's camera list turns the camera's alarm off. */
    @Test
    public void theListsSwitchTurnsTheAlarmOff() {
        PlayerSystem.addAccount("fred@example.com", PASSWORD);
        Camera door = PlayerSystem.addCamera("fred@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("fred@example.com", PASSWORD);
        Activity cameras = openAlarmCameras(main);
        PwSwitch alarm = row(cameras, "Front door").findViewById(R.id.sw_alarm_area);
        // The switch starts on, matching the camera's alarm being on.
        assertTrue(alarm.getState());

        // The switch is driven by a down and an up at its centre, each dispatched as a raw touch.
        touch(alarm, MotionEvent.ACTION_DOWN, alarm.getWidth() / 2f, alarm.getHeight() / 2f);
        touch(alarm, MotionEvent.ACTION_UP, alarm.getWidth() / 2f, alarm.getHeight() / 2f);

        assertNull(door.raiseAlarm(1));
        // The state is read from a fresh lookup of the row after the change.
        assertFalse(((PwSwitch) row(cameras, "Front door").findViewById(R.id.sw_alarm_area)).getState());
    }

    /** The device settings' alarm row opens the camera's alarm type page too. */
    @Test
    public void deviceSettingsOpenTheAlarmType() {
        PlayerSystem.addAccount("gina@example.com", PASSWORD);
        PlayerSystem.addCamera("gina@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("gina@example.com", PASSWORD);
        ListView list = main.findViewById(R.id.device_list);
        View row = PelrelioFlow.findText(list, "Front door");
        // Climbs from the name's text view to the row, so that the row's settings button can be
        // found.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        Activity settings = open(row, R.id.dev_setting);
        // The settings page's alarm row starts the same type page that the alarm tab opens.
        assertTrue(open(settings.getWindow().getDecorView(), R.id.lay_alarm_switch) instanceof DeviceAlarmTypeSettingActivity2);
    }

    /**
     * The off / normal / PIR page (declared, started with a camera): alarms on need a memory card,
     * off reaches the camera when done.
     */
    @Test
    public void theOffNormalPirPageNeedsACardToTurnOn() {
        PlayerSystem.addAccount("hank@example.com", PASSWORD);
        Camera door = PlayerSystem.addCamera("hank@example.com", "Front door");
        PelrelioFlow.mainScreen("hank@example.com", PASSWORD);
        // The page is started directly, with the camera id as its only extra.
        Activity page = PelrelioFlow.open(new Intent(RuntimeEnvironment.getApplication(), DeviceAlarmTypeSettingActivity.class)
                .putExtra("device_camera_id", door.id));
        CheckGroup onOff = page.findViewById(R.id.alarm_switch);

        // Child 1 of the check group is chosen and saved with next, and the null alarm afterwards
        // shows the off state reached the camera.
        onOff.performItemClick(onOff.getChildAt(1), 1, 1);
        page.findViewById(R.id.btn_common_title_next).performClick();
        PelrelioFlow.settle();
        assertNull(door.raiseAlarm(1));

        // With no memory card, choosing child 0 shows start_alert_failed at once, without a save.
        onOff.performItemClick(onOff.getChildAt(0), 0, 0);
        PelrelioFlow.settle();
        assertEquals(page.getString(R.string.start_alert_failed), PelrelioFlow.toast());
    }

    /** The alarm tab's list of the account's own cameras, from the tab's area button. */
    static Activity openAlarmCameras(V2MainActivity main) {
        AlarmReceiveTest.tabs(main).getTabWidget().getChildTabViewAt(2).performClick();
        PelrelioFlow.settle();
        ((ViewGroup) main.findViewById(R.id.v2_tv_delete_layout)).getChildAt(0).performClick();
        PelrelioFlow.settle();
        return PelrelioFlow.next();
    }

    /** The row of the camera with this name in the alarm camera list. */
    private static View row(Activity screen, String name) {
        ListView list = screen.findViewById(R.id.lv_device_alarmset);
        View row = PelrelioFlow.findText(list, name);
        // Climbs from the text view to the list's direct child, which is the row; a name that is
        // absent makes findText return null and fails here with an exception.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void tapRow(Activity screen, String name) {
        // Does not take the started activity, so a caller can check that nothing started.
        row(screen, name).performClick();
        PelrelioFlow.settle();
    }

    /** Taps the row of the camera with this name in the alarm camera list and opens what it starts. */
    static Activity openRow(Activity screen, String name) {
        tapRow(screen, name);
        Activity next = PelrelioFlow.next();
        // Fails unless the row opened DeviceAlarmTypeSettingActivity2.
        assertTrue(next instanceof DeviceAlarmTypeSettingActivity2);
        return next;
    }

    private static Activity open(Activity screen, int id) {
        // Searches the whole window's decor view for the id.
        return open(screen.getWindow().getDecorView(), id);
    }

    private static Activity open(View screen, int id) {
        screen.findViewById(id).performClick();
        PelrelioFlow.settle();
        // next gives the activity the click started, or null when the click started nothing.
        return PelrelioFlow.next();
    }

    /** The screen the child was started for finishes: its result goes back to the caller. */
    private static void returnTo(Activity caller, Activity child) {
        ShadowActivity finished = shadowOf(child);
        // The child's result code and data, as it set them before finishing, go to the caller's
        // shadow, with the child's own intent as the request.
        shadowOf(caller).receiveResult(child.getIntent(), finished.getResultCode(), finished.getResultIntent());
        PelrelioFlow.settle();
    }

    /** Taps the level's dot on the sensitivity scale. */
    private static void selectLevel(View scale, int level) {
        int half = ReflectionHelpers.getField(scale, "sliderHalfWidth");
        int spacing = ReflectionHelpers.getField(scale, "levelSpacing");
        int dot = ReflectionHelpers.getField(scale, "dotSize");
        // The dots sit after the slider's half width, at steps of spacing plus dot size; with half
        // 20, spacing 30 and dot 10, level 4 taps at x = 20 + 40 * 4 = 180.
        float x = half + (spacing + dot) * level;
        // The tap lands at seven tenths of the scale's height.
        touch(scale, MotionEvent.ACTION_DOWN, x, scale.getHeight() * 7 / 10f);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, and the last argument, 0, is the meta state,
        // so no modifier keys are held.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Settling after every event lets the view react before the next event or assertion.
        PelrelioFlow.settle();
    }
}
