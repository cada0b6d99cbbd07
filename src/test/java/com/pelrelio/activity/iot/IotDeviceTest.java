package com.pelrelio.activity.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmIotControlModel;
import com.nordaren.core.model.XmIotTimerSchedule;
import com.nordaren.core.model.XmIotWakeupSchedule;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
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
        Activity page = open("oz@example.com", "Desk lamp");

        page.findViewById(R.id.vTabColor).performClick();
        PelrelioFlow.settle();

        assertEquals(XmIotControlModel.MODE_COLOR, lamp.settings.get("iot.lamp.mode"));
        assertEquals(1, lamp.settings.get("iot.open"));
    }

    /** Opening the lamp's white light page sends the lamp its colour temperature and brightness, which light it up in white. */
    @Test
    public void theLampShowsWhiteLight() {
        Camera lamp = device("ova@example.com", "Desk lamp", XmDevice.IOT_SMART_LAMP);
        Activity page = open("ova@example.com", "Desk lamp");

        page.findViewById(R.id.vTabWhite).performClick();
        PelrelioFlow.settle();

        assertEquals(6500, lamp.settings.get("iot.lamp.temperature"));
        assertEquals(80, lamp.settings.get("iot.lamp.brightness"));
        assertEquals(XmIotControlModel.MODE_WHITE, lamp.settings.get("iot.lamp.mode"));
        assertEquals(page.getString(R.string.iot_set_success), PelrelioFlow.toast());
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
