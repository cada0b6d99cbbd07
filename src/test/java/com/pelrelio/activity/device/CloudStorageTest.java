/*
 * Drives the app's cloud storage screens end to end under Robolectric against a local pay server.
 * Each test registers an account and a camera, with or without a plan, signs in and reaches a
 * screen through real taps: the device list's cloud icon, the settings' cloud row, the cloud
 * page's alarm deletion, or the user centre's purchase list. After each tap, settle lets the app's
 * work finish before anything is read. Results are checked both on the screen and on the Camera's
 * own state or the hits the pay server recorded. The pay server is started before and stopped
 * after every test, so hits never carry over between tests.
 */
package com.pelrelio.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadow.api.Shadow.extract;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melmero.ShadowPageWebView;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.utils.TimeUtils;
import com.pelrelio.PayServer;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.activity.more.ActivityCloudStoragePurchase;
import com.pelrelio.activity.more.BuyCloudListActivity;
import com.pelrelio.activity.more.CloudManulActivity;
import com.pelrelio.widget.calendarview.CustomCalendarView;
import com.pw.app.ipcpro.component.main.alarmlist.AlarmListTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** A camera's cloud storage: its plan page, deleting its cloud alarms, buying a plan. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {

    /**
     * One password serves every account the tests create, so sign-in helpers only need the account
     * name.
     */
    private static final String PASSWORD = "secret1";

    /**
     * Order matters: the flow is hosted and put on Wi-Fi before the pay server starts, so every
     * screen opened later finds both ready.
     */
    @Before
    public void start() throws Exception {
        PelrelioFlow.host();
        PelrelioFlow.onWifi();
        PayServer.start();
    }

    @After
    public void stop() {
        // Stopping the server after each test keeps one test's hits out of the next test's hits
        // lookups.
        PayServer.stop();
    }

    /** The list's cloud icon of a camera with a plan opens its cloud page: the plan's end, in use; its switch turns cloud recording off. */
    @Test
    public void theCloudIconOpensTheCamerasPlan() {
        // A camera with a 30-day plan is expected to show 29 and 23 as the two values in the
        // remaining-time text below.
        Camera camera = cameraWithPlan("zoe@example.com", "Garden", 30);
        V2MainActivity main = PelrelioFlow.mainScreen("zoe@example.com", PASSWORD);

        // cloud_main is the label a camera with a plan shows on its row, so the helper waits for
        // it before tapping.
        DevCloudActivity page = (DevCloudActivity) tapCloudIcon(main, "Garden", R.string.cloud_main);

        assertEquals("Garden", text(page, R.id.tv_name));
        assertTrue(text(page, R.id.tv_buy).startsWith(page.getString(R.string.cloud_term_of_validity) + ":"));
        assertEquals(String.format(page.getString(R.string.cloud_limit_time), 29, 23), text(page, R.id.tv_content));
        assertEquals(page.getString(R.string.cloud_zone_using), text(page, R.id.cloud_zone_state));
        // The camera has cloud recording on before this tap; one tap of the switch must turn it
        // off on the camera itself.
        page.findViewById(R.id.img_switch).performClick();
        PelrelioFlow.settle();
        assertFalse(camera.isCloudRecording());
    }

    /** The camera's settings open the same cloud page. */
    @Test
    public void theSettingsOpenTheCloudPage() {
        cameraWithPlan("zack@example.com", "Garden", 30);
        V2MainActivity main = PelrelioFlow.mainScreen("zack@example.com", PASSWORD);
        ListView list = main.findViewById(R.id.device_list);
        PelrelioFlow.rowOf(list, "Garden").findViewById(R.id.dev_setting).performClick();
        PelrelioFlow.settle();
        // The settings screen is reached as a plain Activity because only its cloud row is used.
        Activity settings = PelrelioFlow.next();

        settings.findViewById(R.id.lay_cloud).performClick();
        PelrelioFlow.settle();

        DevCloudActivity page = (DevCloudActivity) PelrelioFlow.next();
        assertEquals("Garden", text(page, R.id.tv_name));
        assertEquals(page.getString(R.string.cloud_zone_using), text(page, R.id.cloud_zone_state));
    }

    /** Without a plan the cloud icon offers buying one: the shop's introduction for the camera; no plan comes of it. */
    @Test
    public void withoutAPlanTheCloudIconOpensTheShopsIntroduction() {
        // No plan is set here, so the row's cloud control shows cloud_buy instead of cloud_main.
        PlayerSystem.addAccount("zelda@example.com", PASSWORD);
        Camera camera = PlayerSystem.addCamera("zelda@example.com", "Garden");
        V2MainActivity main = PelrelioFlow.mainScreen("zelda@example.com", PASSWORD);

        Activity shop = tapCloudIcon(main, "Garden", R.string.cloud_buy);

        ShadowPageWebView web = page(shop);
        assertEquals(200, web.getLastStatus());
        // The page text is passed as the assertion message so a failure prints what the shop
        // actually served.
        assertTrue(web.getLastPage(), web.getLastPage().contains("<h1>Cloud storage</h1><p>Garden</p><p>No plan.</p>"));
        // The first hit on the introduction path must come to the expected host and carry the
        // camera's uuid, which is how the shop knows which camera to describe.
        PayServer.Hit hit = PayServer.hits("/Index/Sto_introduce").get(0);
        assertEquals("payen.service.example", hit.host);
        assertEquals(camera.uuid, hit.params.get("uuid"));
        assertFalse(camera.hasCloudPlan());
    }

    /** The cloud page's "Delete cloud alarms": a period of the day picked with the time pickers; its cloud alarms are deleted, the others kept. */
    @Test
    public void theCloudAlarmsOfAPeriodAreDeleted() {
        Camera camera = cameraWithPlan("yann@example.com", "Garden", 30);
        // Alarm times are in seconds, so hours are added as multiples of 3600: 9:00, 10:30 (10 *
        // 3600 + 1800), 11:00 and 13:00.
        long today = startOfToday();
        camera.addCloudAlarm(today + 9 * 3600).addCloudAlarm(today + 10 * 3600 + 1800).addCloudAlarm(today + 11 * 3600)
                .addCloudAlarm(today + 13 * 3600);
        CloudAlarmDeleteActivity delete = deletePage("yann@example.com");

        // A period of 10:00 to 12:00 covers the 10:30 and 11:00 alarms and leaves out 9:00 and
        // 13:00.
        pickTime(delete, R.id.vSelectStartTime, 10, 0);
        pickTime(delete, R.id.vSelectEndTime, 12, 0);
        assertEquals("10:00", text(delete, R.id.vStartTime));
        delete.findViewById(R.id.vDeleteDevice).performClick();
        PelrelioFlow.settle();
        // Deletion needs the confirmation dialog first; nothing is sent until confirm is tapped.
        assertEquals(delete.getString(R.string.delete_cloud_confirm), text(PelrelioFlow.dialog(), R.id.tv_dialog_message));
        PelrelioFlow.tapInDialog(delete.getString(R.string.confirm));
        // The success toast arrives after the server answers, so the test waits for it instead of
        // settling once.
        PelrelioFlow.settleUntil(() -> delete.getString(R.string.delete_cloud_success).equals(PelrelioFlow.toast()));

        // Only the two alarms outside the period remain, in their original order.
        assertEquals(java.util.Arrays.asList(today + 9 * 3600, today + 13 * 3600), camera.getCloudAlarms());
    }

    /** A day picked after a start time shows the whole day again (00:00 to 23:59), as the whole day is what is deleted. */
    @Test
    public void aDayPickedAfterATimeShowsTheWholeDay() {
        cameraWithPlan("yves@example.com", "Garden", 30);
        CloudAlarmDeleteActivity delete = deletePage("yves@example.com");
        // A start time is set first so the test can see the day pick overwrite it.
        pickTime(delete, R.id.vSelectStartTime, 10, 0);

        delete.findViewById(R.id.vSeleteDate).performClick();
        PelrelioFlow.settle();
        // Today's day of month is tapped in the calendar dialog found under the tag date.
        AlarmListTest.tapDay(dialogOf(delete, "date").findViewById(R.id.vCalendarPicker), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        PelrelioFlow.settle();
        assertEquals("00:00", text(delete, R.id.vStartTime));
        assertEquals("23:59", text(delete, R.id.vEndTime));
    }

    /** A day picked in the calendar that has no cloud alarms: the server finds none and the app says so. */
    @Test
    public void aDayWithoutCloudAlarmsIsRefused() {
        Camera camera = cameraWithPlan("yuki@example.com", "Garden", 30);
        // The only alarm is one minute after the start of today, so yesterday has none.
        camera.addCloudAlarm(startOfToday() + 60);
        CloudAlarmDeleteActivity delete = deletePage("yuki@example.com");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        delete.findViewById(R.id.vSeleteDate).performClick();
        PelrelioFlow.settle();
        CustomCalendarView calendar = dialogOf(delete, "date").findViewById(R.id.vCalendarPicker);
        // On the first of a month yesterday is in the previous month, so the calendar is moved
        // back one month before the day is tapped.
        if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            calendar.moveMonth(-1);
        }
        AlarmListTest.tapDay(calendar, yesterday.get(Calendar.DAY_OF_MONTH));
        PelrelioFlow.settle();

        delete.findViewById(R.id.vDeleteDevice).performClick();
        PelrelioFlow.settle();
        PelrelioFlow.tapInDialog(delete.getString(R.string.confirm));
        PelrelioFlow.settleUntil(() -> delete.getString(R.string.cloud_no_index_find).equals(PelrelioFlow.toast()));

        assertEquals(1, camera.getCloudAlarms().size());
        // The start sent to the server is the start of today minus 86400 seconds, that is the
        // start of yesterday, in seconds as a string.
        assertEquals(String.valueOf(startOfToday() - 86400), PayServer.hits("Cd_DeleteAlarm").get(0).params.get("start"));
    }

    /** An end before the start is refused before the server is asked. */
    @Test
    public void anEndBeforeTheStartIsRefused() {
        cameraWithPlan("yuri@example.com", "Garden", 30);
        CloudAlarmDeleteActivity delete = deletePage("yuri@example.com");
        // Start 12:00 and end 10:00 give an end earlier than the start.
        pickTime(delete, R.id.vSelectStartTime, 12, 0);
        pickTime(delete, R.id.vSelectEndTime, 10, 0);

        delete.findViewById(R.id.vDeleteDevice).performClick();
        PelrelioFlow.settle();

        assertEquals(delete.getString(R.string.cloud_delete_end_less_than_start), PelrelioFlow.toast());
        // No hit on the delete path proves the check happens in the app before any request.
        assertTrue(PayServer.hits("Cd_DeleteAlarm").isEmpty());
    }

    /**
     * The user centre's "Buy cloud storage" lists the owned cameras; picking one posts its form to
     * the shop, whose page shows it has no plan. Leaving the shop buys nothing.
     */
    @Test
    public void buyingFromTheUserCentrePostsTheCameraToTheShop() {
        PlayerSystem.addAccount("xia@example.com", PASSWORD);
        Camera camera = PlayerSystem.addCamera("xia@example.com", "Shed");
        BuyCloudListActivity list = buyList("xia@example.com");

        ListView cameras = list.findViewById(R.id.listview);
        // The camera is the only row, so the list's first child is tapped at position 0.
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        PelrelioFlow.settle();
        ActivityCloudStoragePurchase shop = (ActivityCloudStoragePurchase) PelrelioFlow.next();

        ShadowPageWebView web = page(shop);
        // The shop loads by POST, so the last posted URL is checked rather than a plain load.
        assertEquals("https://payen.service.example/Index/Sto_index", web.getLastPostUrl());
        PayServer.Hit hit = PayServer.hits("/Index/Sto_index").get(0);
        assertEquals("POST", hit.method);
        assertEquals(String.valueOf(camera.id), hit.params.get("id"));
        assertEquals(camera.uuid, hit.params.get("uuid"));
        // The form sends sign as "0" and online as "1" for this camera, which is added with
        // default state.
        assertEquals("0", hit.params.get("sign"));
        assertEquals("1", hit.params.get("online"));
        assertTrue(web.getLastPage(), web.getLastPage().contains("<p>Shed</p><p>No plan.</p>"));
        shop.findViewById(R.id.btn_bar_back).performClick();
        // Back from the shop returns to the camera list; the plan check afterwards shows that
        // visiting the shop bought nothing.
        PelrelioFlow.returnTo(list, shop);
        assertFalse(camera.hasCloudPlan());
    }

    /** A camera whose firmware can't record to the cloud isn't taken to the shop. */
    @Test
    public void aCameraWithoutCloudRecordingCannotBuy() {
        PlayerSystem.addAccount("xu@example.com", PASSWORD);
        PlayerSystem.addCamera("xu@example.com", "Shed").setVersion("3.1.2.0");
        BuyCloudListActivity list = buyList("xu@example.com");

        ListView cameras = list.findViewById(R.id.listview);
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        PelrelioFlow.settle();

        assertEquals(list.getString(R.string.this_device_does_not_support_this_feature), PelrelioFlow.toast());
        // No screen was started after the tap, so next answers null.
        assertEquals(null, PelrelioFlow.next());
    }

    /** The cloud storage introduction shows its text. */
    @Test
    public void theCloudIntroductionShowsItsText() {
        // The introduction screen needs no account or camera and is built directly.
        Activity manual = Robolectric.buildActivity(CloudManulActivity.class).setup().get();

        assertEquals(manual.getString(R.string.cloud_manual_text), text(manual, R.id.cloud_manul_text));
        assertEquals(manual.getString(R.string.cloud_introduction), text(manual, R.id.tv_bar_title));
    }

    /**
     * Registers the account, adds a named camera to it and gives it a plan of this many days;
     * returns the camera so tests can read its state.
     */
    private static Camera cameraWithPlan(String account, String name, int days) {
        PlayerSystem.addAccount(account, PASSWORD);
        return PlayerSystem.addCamera(account, name).setCloudPlan(days);
    }

    /** Taps the cloud control (showing this word) on the camera's row; answers the screen it opens. */
    private static Activity tapCloudIcon(V2MainActivity main, String name, int word) {
        ListView list = main.findViewById(R.id.device_list);
        // The row's label is filled in only after the plan state has been loaded; waiting for it
        // keeps the tap from landing on a row that would open the wrong screen.
        PelrelioFlow.settleUntil(() -> PelrelioFlow.findText(PelrelioFlow.rowOf(list, name), main.getString(word)) != null);
        PelrelioFlow.rowOf(list, name).findViewById(R.id.dev_cloud).performClick();
        PelrelioFlow.settle();
        Activity next = PelrelioFlow.next();
        // Fails the test here when the tap opened nothing, instead of at a later cast.
        assertNotNull(next);
        return next;
    }

    /** Signs in and opens the cloud page of the account's camera, then its "Delete cloud alarms". */
    private static CloudAlarmDeleteActivity deletePage(String account) {
        V2MainActivity main = PelrelioFlow.mainScreen(account, PASSWORD);
        // Always opens the camera named Garden, so callers must create it under that name with a
        // plan.
        Activity page = tapCloudIcon(main, "Garden", R.string.cloud_main);
        page.findViewById(R.id.vDeleteAlarm).performClick();
        PelrelioFlow.settle();
        return (CloudAlarmDeleteActivity) PelrelioFlow.next();
    }

    /**
     * Signs in, switches to the tab at index 3 that holds the purchase row and taps it; answers
     * the camera list it opens.
     */
    private static BuyCloudListActivity buyList(String account) {
        V2MainActivity main = PelrelioFlow.mainScreen(account, PASSWORD);
        PelrelioFlow.openTab(main, 3);
        main.findViewById(R.id.purchase).performClick();
        PelrelioFlow.settle();
        return (BuyCloudListActivity) PelrelioFlow.next();
    }

    /** Opens the time picker of the row, sets the time and taps OK. */
    private static void pickTime(FragmentActivity page, int row, int hour, int minute) {
        page.findViewById(row).performClick();
        PelrelioFlow.settle();
        // The picker dialog is looked up under the tag start whichever row, start or end, opened
        // it.
        Dialog dialog = dialogOf(page, "start");
        TimePicker picker = dialog.findViewById(R.id.vTimePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        // The time only reaches the page through OK; setting the picker alone changes nothing
        // shown.
        dialog.findViewById(R.id.vOk).performClick();
        PelrelioFlow.settle();
    }

    private static Dialog dialogOf(FragmentActivity page, String tag) {
        // Needs the dialog fragment with this tag to be showing; with no such fragment the cast
        // result is null and getDialog throws.
        return ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The web page of the shop screen, once the server has answered. */
    private static ShadowPageWebView page(Activity shop) {
        // The WebView's Robolectric shadow records the statuses, posts and pages the view
        // received.
        ShadowPageWebView web = extract((WebView) shop.findViewById(R.id.root_webview));
        // A last status of 0 means no answer yet, so the helper waits until the server has
        // replied.
        PelrelioFlow.settleUntil(() -> web.getLastStatus() != 0);
        return web;
    }

    private static long startOfToday() {
        // The value is divided by 1000 so it is in seconds, the same unit as the alarm times and
        // the server's start parameter.
        return TimeUtils.getLogCutoffTime() / 1000;
    }

    /**
     * Reads a TextView's text on an activity; the view with this id must be a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same read for a view inside a dialog, such as the confirmation's message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
