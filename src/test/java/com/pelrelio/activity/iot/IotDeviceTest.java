package com.pelrelio.activity.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmIotControlModel;
import com.nordaren.core.model.XmIotTimerSchedule;
import com.nordaren.core.model.XmIotWakeupSchedule;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.widget.switchbtn.PwSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A smart socket and a smart lamp on the account, opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class IotDeviceTest {

    static final String PASSWORD = "secret1";

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** The socket's page shows it off; a tap switches it on. */
    @Test
    public void theSocketIsSwitchedOn() {
        Camera socket = device("kim@example.com", "Heater", XmDevice.IOT_SMART_SOCKET);
        Activity page = open("kim@example.com", "Heater");
        assertTrue(page instanceof IotSmartSocketControl);
        assertEquals(page.getString(R.string.alarm_switch_off), text(page, R.id.tv_switch));

        page.findViewById(R.id.img_switch).performClick();
        PelrelioFlow.settle();

        assertEquals(1, socket.settings.get("iot.open"));
        assertEquals(page.getString(R.string.alarm_switch_on), text(page, R.id.tv_switch));
    }

    /** The switch turns the socket on; a tap on the icon after it turns it off again. */
    @Test
    public void theSwitchAndTheIconTakeTurns() {
        Camera socket = device("kit@example.com", "Heater", XmDevice.IOT_SMART_SOCKET);
        Activity page = open("kit@example.com", "Heater");

        ((PwSwitch) page.findViewById(R.id.btn_switch)).changeState(true);
        PelrelioFlow.settle();
        assertEquals(1, socket.settings.get("iot.open"));

        page.findViewById(R.id.img_switch).performClick();
        PelrelioFlow.settle();
        assertEquals(0, socket.settings.get("iot.open"));
        assertEquals(page.getString(R.string.alarm_switch_off), text(page, R.id.tv_switch));
    }

    /** A timer added on the socket's schedule list is kept by the socket and listed. */
    @Test
    public void aTimerIsAddedToTheSocket() {
        Camera socket = device("lou@example.com", "Heater", XmDevice.IOT_SMART_SOCKET);
        Activity page = open("lou@example.com", "Heater");

        page.findViewById(R.id.img_set_time).performClick();
        Activity list = PelrelioFlow.next();
        list.findViewById(R.id.tvAdd).performClick();
        Activity one = PelrelioFlow.next();
        one.findViewById(R.id.vOn).performClick();
        PelrelioFlow.settle();
        PelrelioFlow.pickTime(one, "on", 7, 30);
        one.findViewById(R.id.vMore).performClick();
        PelrelioFlow.settle();

        @SuppressWarnings("unchecked")
        Map<Integer, XmIotTimerSchedule> kept = (Map<Integer, XmIotTimerSchedule>) socket.settings.get("iot.schedules");
        assertEquals(1, kept.size());
        XmIotTimerSchedule timer = kept.values().iterator().next();
        assertTrue(timer.openEnable);
        assertEquals(7 * 3600 + 30 * 60, timer.openTimeInterval);
        assertTrue(one.isFinishing());
        PelrelioFlow.returnTo(list, one);
        assertTrue(PelrelioFlow.findText(list.findViewById(R.id.vRecyclerView), "07:30") != null);
    }

    /** The socket is renamed on its settings page; the page and the socket keep the new name. */
    @Test
    public void theSocketIsRenamed() {
        Camera socket = device("max@example.com", "Heater", XmDevice.IOT_SMART_SOCKET);
        Activity page = open("max@example.com", "Heater");

        page.findViewById(R.id.vMore).performClick();
        Activity settings = PelrelioFlow.next();
        settings.findViewById(R.id.vRename).performClick();
        ((TextView) PelrelioFlow.dialog().findViewById(R.id.et_dialog_input)).setText("Fan");
        PelrelioFlow.dialog().findViewById(R.id.btn_dialog_confirm).performClick();
        PelrelioFlow.settle();

        assertEquals("Fan", socket.getName());
        assertEquals("Fan", text(settings, R.id.vDeviceName));
    }

    /** The lamp's page switches the lamp on with a tap on the lamp. */
    @Test
    public void theLampIsSwitchedOn() {
        Camera lamp = device("ned@example.com", "Desk lamp", XmDevice.IOT_SMART_LAMP);
        Activity page = open("ned@example.com", "Desk lamp");
        assertTrue(page instanceof IotSmartLampControl);

        page.findViewById(R.id.vLamp).performClick();
        PelrelioFlow.settle();

        assertEquals(1, lamp.settings.get("iot.open"));
    }

    /** Opening the lamp's colour page has the lamp light up in that colour. */
    @Test
    public void theLampShowsItsColour() {
        Camera lamp = device("oz@example.com", "Desk lamp", XmDevice.IOT_SMART_LAMP);
        Activity page = lampPage("oz@example.com", R.id.vTabColor);

        assertEquals(XmIotControlModel.MODE_COLOR, lamp.settings.get("iot.lamp.mode"));
        assertEquals(1, lamp.settings.get("iot.open"));
    }

    /** A wake-up set on the lamp's settings (days and time) is kept by the lamp; the settings show it on. */
    @Test
    public void theLampsWakeUpIsSet() {
        Camera lamp = device("pat@example.com", "Desk lamp", XmDevice.IOT_SMART_LAMP);
        Activity page = open("pat@example.com", "Desk lamp");
        page.findViewById(R.id.vMore).performClick();
        Activity settings = PelrelioFlow.next();
        settings.findViewById(R.id.vWakeup).performClick();
        Activity wakeup = PelrelioFlow.next();

        wakeup.findViewById(R.id.vRepeat).performClick();
        PelrelioFlow.settle();
        RecyclerView days = PelrelioFlow.dialogOf(wakeup, "repeat").findViewById(R.id.vRecyclerView);
        days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vItemAll).performClick();
        wakeup.findViewById(R.id.vOn).performClick();
        PelrelioFlow.settle();
        PelrelioFlow.pickTime(wakeup, "on", 6, 45);
        wakeup.findViewById(R.id.vMore).performClick();
        PelrelioFlow.settle();

        XmIotWakeupSchedule kept = (XmIotWakeupSchedule) lamp.settings.get("iot.wakeup");
        assertEquals(RepeatTypeHelper.positionToDays(1), kept.weekDayOpts);
        assertEquals(6 * 3600 + 45 * 60, kept.timeAction);
        PelrelioFlow.returnTo(settings, wakeup);
        assertTrue(((PwSwitch) settings.findViewById(R.id.vSwitch)).getState());
    }

    /** Deleting the socket on its settings page closes its pages and, once confirmed on the list, takes it off the account. */
    @Test
    public void theSocketIsDeleted() {
        Camera socket = device("ray@example.com", "Heater", XmDevice.IOT_SMART_SOCKET);
        V2MainActivity main = PelrelioFlow.mainScreen("ray@example.com", PASSWORD);
        Activity page = openFrom(main, "Heater");
        page.findViewById(R.id.vMore).performClick();
        Activity settings = PelrelioFlow.next();

        settings.findViewById(R.id.vDeleteDevice).performClick();
        PelrelioFlow.returnTo(page, settings);
        assertTrue(page.isFinishing());
        PelrelioFlow.returnTo(main, page);
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);

        assertNull(PlayerSystem.camera(socket.id));
        assertNull(PelrelioFlow.findText(main.findViewById(R.id.device_list), "Heater"));
    }

    /** A timer the socket has is given an off time on its page, then deleted on the list. */
    @Test
    public void aTimerIsEditedAndDeleted() {
        Camera socket = device("sue@example.com", "Heater", XmDevice.IOT_SMART_SOCKET);
        Activity list = timerList("sue@example.com", socket, 1);
        RecyclerView rows = list.findViewById(R.id.vRecyclerView);

        Activity one = openTimer(rows, 0);
        assertEquals("07:00", text(one, R.id.vOnTime));
        one.findViewById(R.id.vOff).performClick();
        PelrelioFlow.settle();
        PelrelioFlow.pickTime(one, "off", 22, 0);
        one.findViewById(R.id.vMore).performClick();
        PelrelioFlow.settle();
        assertEquals(1, timersOf(socket).size());
        assertEquals(22 * 3600, timersOf(socket).get(0).closeTimeInterval);
        PelrelioFlow.returnTo(list, one);
        assertTrue(PelrelioFlow.findText(rows, "07:00-22:00") != null);

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vDel).performClick();
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
        PelrelioFlow.settleUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(timersOf(socket).isEmpty());
    }

    /** A socket keeps at most eight timers: with eight the list adds none. */
    @Test
    public void aNinthTimerIsRefused() {
        Camera socket = device("tom@example.com", "Heater", XmDevice.IOT_SMART_SOCKET);
        Activity list = timerList("tom@example.com", socket, 8);

        list.findViewById(R.id.tvAdd).performClick();
        PelrelioFlow.settle();

        assertEquals(list.getString(R.string.iot_prompt_schedules_max), PelrelioFlow.toast());
        assertNull(PelrelioFlow.next());
        assertEquals(8, timersOf(socket).size());
    }

    /** A timer switching off when it switches on is refused with a notice and not sent to the socket. */
    @Test
    public void aTimerWithTheSameOnAndOffTimeIsRefused() {
        Camera socket = device("ugo@example.com", "Heater", XmDevice.IOT_SMART_SOCKET);
        Activity list = timerList("ugo@example.com", socket, 1);
        Activity one = openTimer(list.findViewById(R.id.vRecyclerView), 0);

        one.findViewById(R.id.vOff).performClick();
        PelrelioFlow.settle();
        PelrelioFlow.pickTime(one, "off", 7, 0);
        one.findViewById(R.id.vMore).performClick();
        PelrelioFlow.settle();

        assertEquals(one.getString(R.string.iot_schedule_open_close_same),
                ((TextView) PelrelioFlow.dialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        assertFalse(one.isFinishing());
        assertFalse(timersOf(socket).get(0).closeEnable);
    }

    /** Custom days (Monday and Wednesday) picked for a timer are kept by the socket and listed again. */
    @Test
    public void aTimerRepeatsOnCustomDays() {
        Camera socket = device("uma@example.com", "Heater", XmDevice.IOT_SMART_SOCKET);
        Activity list = timerList("uma@example.com", socket, 1);
        RecyclerView rows = list.findViewById(R.id.vRecyclerView);
        Activity one = openTimer(rows, 0);

        one.findViewById(R.id.vRepeat).performClick();
        PelrelioFlow.settle();
        tapRow(PelrelioFlow.dialogOf(one, "repeat").findViewById(R.id.vRecyclerView), 4);
        RecyclerView days = PelrelioFlow.dialogOf(one, "custom").findViewById(R.id.vRecyclerView);
        tapRow(days, 1);
        tapRow(days, 3);
        PelrelioFlow.dialogOf(one, "custom").findViewById(R.id.vOk).performClick();
        PelrelioFlow.settle();
        one.findViewById(R.id.vMore).performClick();
        PelrelioFlow.settle();

        assertEquals(0b101, timersOf(socket).get(0).weekDayOpts);
        PelrelioFlow.returnTo(list, one);
        assertTrue(PelrelioFlow.findText(rows, "Mon Wed") != null);
    }

    /** The wake-up's length picked in minutes (15) is kept by the lamp and shown when its settings are opened again. */
    @Test
    public void theWakeUpLastsThePickedMinutes() {
        Camera lamp = device("val@example.com", "Desk lamp", XmDevice.IOT_SMART_LAMP);
        Activity page = open("val@example.com", "Desk lamp");
        XmIotWakeupSchedule wakeup = new XmIotWakeupSchedule();
        wakeup.init(lamp.id);
        wakeup.weekDayOpts = RepeatTypeHelper.EVERY_DAY;
        wakeup.timeAction = 6 * 3600;
        assertTrue(XmSystemManager.getInstance().xmIotSetWakeupSchedule(wakeup));
        Activity editor = openWakeup(page);

        editor.findViewById(R.id.vDuration).performClick();
        PelrelioFlow.settle();
        ((NumberPicker) PelrelioFlow.dialogOf(editor, "off").findViewById(R.id.vNumPicker)).setValue(15);
        PelrelioFlow.dialogOf(editor, "off").findViewById(R.id.vOk).performClick();
        editor.findViewById(R.id.vMore).performClick();
        PelrelioFlow.settle();

        assertEquals(15 * 60, ((XmIotWakeupSchedule) lamp.settings.get("iot.wakeup")).wakeDuration);
        assertTrue(editor.isFinishing());
        assertEquals("15", text(openWakeup(page), R.id.vDurationTime));
    }

    /** The lamp's white light: a drag to the warm end of the colour temperature bar and a quarter of the brightness bar set the lamp. */
    @Test
    public void theLampsWhiteLightIsSet() {
        Camera lamp = device("wes@example.com", "Desk lamp", XmDevice.IOT_SMART_LAMP);
        Activity page = lampPage("wes@example.com", R.id.vTabWhite);
        assertEquals(XmIotControlModel.MODE_WHITE, lamp.settings.get("iot.lamp.mode"));

        touch(page.findViewById(R.id.vTempContainer), 0, 0);
        SeekBar brightness = page.findViewById(R.id.vSeekBright);
        touch(brightness, brightness.getPaddingLeft() + (brightness.getWidth() - brightness.getPaddingLeft()
                - brightness.getPaddingRight()) / 4f, brightness.getHeight() / 2f);

        assertEquals(2000, lamp.settings.get("iot.lamp.temperature"));
        assertEquals(20, lamp.settings.get("iot.lamp.brightness"));
        assertEquals(1, lamp.settings.get("iot.open"));
    }

    /** The lamp's colour cycle: the third colour, moved on the wheel, is set on the lamp with the other three. */
    @Test
    public void theLampCyclesThroughItsColours() {
        Camera lamp = device("xia@example.com", "Desk lamp", XmDevice.IOT_SMART_LAMP);
        Activity page = lampPage("xia@example.com", R.id.vTabColorRun);
        assertEquals(XmIotControlModel.MODE_COLOR_RUN, lamp.settings.get("iot.lamp.mode"));
        float[][] before = ((float[][]) lamp.settings.get("iot.lamp.runColors")).clone();

        page.findViewById(R.id.ivColor2).performClick();
        View wheel = page.findViewById(R.id.ivPalette);
        touch(page.findViewById(R.id.vPaletteContainer), wheel.getWidth() / 2f, wheel.getHeight() * 0.75f);

        float[][] run = (float[][]) lamp.settings.get("iot.lamp.runColors");
        assertEquals(90f, run[2][0], 0.5f);
        assertEquals(0.5f, run[2][1], 0.01f);
        assertEquals(before[0][0], run[0][0], 0f);
        assertEquals(before[3][0], run[3][0], 0f);
    }

    /** Signs in, opens the lamp's page from the device list and taps this tab. */
    static Activity lampPage(String account, int tab) {
        Activity page = open(account, "Desk lamp");
        page.findViewById(tab).performClick();
        PelrelioFlow.settle();
        return page;
    }

    /** The socket already has these timers (set before, on another phone): switched on at 07:00, 08:00 ... every day. */
    static void timers(int socketId, int count) {
        for (int id = 0; id < count; id++) {
            XmIotTimerSchedule timer = new XmIotTimerSchedule();
            timer.cameraId = socketId;
            timer.iotType = XmDevice.IOT_SMART_SOCKET;
            timer.scheduleId = id;
            timer.scheduleEnable = 1;
            timer.weekDayOpts = RepeatTypeHelper.EVERY_DAY;
            timer.openEnable = true;
            timer.openTimeInterval = (7 + id) * 3600;
            assertTrue(XmSystemManager.getInstance().xmIotSetTimeSchedule(timer));
        }
    }

    @SuppressWarnings("unchecked")
    static Map<Integer, XmIotTimerSchedule> timersOf(Camera socket) {
        return (Map<Integer, XmIotTimerSchedule>) socket.settings.get("iot.schedules");
    }

    /** Signs in, opens the socket's page, which already has this many timers, and its timer list (the clock). */
    static Activity timerList(String account, Camera socket, int count) {
        Activity page = open(account, "Heater");
        timers(socket.id, count);
        page.findViewById(R.id.img_set_time).performClick();
        return PelrelioFlow.next();
    }

    /** Taps the timer listed at this position: its page. */
    static Activity openTimer(RecyclerView rows, int position) {
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vItemAll).performClick();
        return PelrelioFlow.next();
    }

    /** The lamp's wake-up page, from its settings page. */
    static Activity openWakeup(Activity page) {
        page.findViewById(R.id.vMore).performClick();
        Activity settings = PelrelioFlow.next();
        settings.findViewById(R.id.vWakeup).performClick();
        return PelrelioFlow.next();
    }

    static void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        PelrelioFlow.settle();
    }

    /** A finger put down on the view at (x, y) and lifted there. */
    static void touch(View view, float x, float y) {
        long time = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        PelrelioFlow.settle();
    }

    static Camera device(String account, String name, int iotType) {
        PlayerSystem.addAccount(account, PASSWORD);
        return PlayerSystem.addIotDevice(account, name, iotType);
    }

    /** Signs in by hand and taps the device's picture on the device list: its control page. */
    static Activity open(String account, String name) {
        return openFrom(PelrelioFlow.mainScreen(account, PASSWORD), name);
    }

    static Activity openFrom(V2MainActivity main, String name) {
        PelrelioFlow.onWifi();
        PelrelioFlow.rowOf(main.findViewById(R.id.device_list), name).findViewById(R.id.fl_dev_thumb).performClick();
        PelrelioFlow.settle();
        Activity page = PelrelioFlow.next();
        assertTrue("no page opened", page != null);
        return page;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
