/*
 * Robolectric tests for the main screen's own behaviour. They check that the tab bar swaps the
 * page in vContainer, and that a start-up intent carrying a notification extra lands on the alarm
 * tab after login. They also check that back must be pressed twice within the window to leave, and
 * that events raised through ShadowPwNativeApi bring up dialogs. Each test seeds accounts and
 * cameras through ShadowPwNativeApi and drives screens through AppFlow. tearDown clears that
 * seeded state so the next test starts from its own setup only.
 */
package com.pw.app.ipcpro.component.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.device.cache.DeviceManager;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.account.ActivityStartUp;
import com.pw.app.ipcpro.component.device.play.ActivityPlay;
import com.pw.app.ipcpro.component.main.alarmlist.FragmentAlarmList;
import com.pw.app.ipcpro.component.main.appsetting.FragmentAppSetting;
import com.pw.app.ipcpro.component.main.devicelist.FragmentDeviceList;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static final String ACCOUNT = "user@mail.example";

    @After
    public void tearDown() {
        // Both calls are static, so whatever a test seeded stays in place for the next test unless
        // it is cleared here.
        ShadowPwNativeApi.reset();
        DeviceManager.clearInstance();
    }

    static Fragment shown(FragmentActivity main) {
        // The tabs place their page in vContainer, so this returns the current page, or null when
        // no fragment is there yet.
        return main.getSupportFragmentManager().findFragmentById(R.id.vContainer);
    }

    static void tab(Activity main, int index) {
        ((android.view.ViewGroup) main.findViewById(R.id.vTabLayout)).getChildAt(index).performClick();
        AppFlow.settle();
    }

    static String started() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start,
        // and the method returns null once the queue is empty.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static String dialogText(int id) {
        // Always reads the most recent dialog, so a test must call this after the dialog it
        // expects has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void tabsReplaceThePage() {
        ActivityMain main = AppFlow.mainScreen(ACCOUNT, "secret123");
        // The device list is the page shown before any tab is tapped.
        assertTrue(shown(main) instanceof FragmentDeviceList);
        tab(main, 1);
        assertTrue(shown(main) instanceof FragmentAlarmList);
        tab(main, 2);
        assertTrue(shown(main) instanceof FragmentAppSetting);
        tab(main, 0);
        assertTrue(shown(main) instanceof FragmentDeviceList);
    }

    @Test
    public void tappedNotificationOpensOnTheAlarmTab() {
        ShadowPwNativeApi.addAccount(ACCOUNT, "secret123");
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true);
        AppFlow.firstRunDone("US");
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), ActivityStartUp.class);
        // The extra holds the id of the camera added above, 101, and reaches the start-up screen
        // the same way a tapped notification would.
        tapped.putExtra("notiMessage", "101");
        Robolectric.buildActivity(ActivityStartUp.class, tapped).setup();
        // Advancing the main looper by one second lets the start-up screen's delayed step open the
        // login screen before AppFlow.next collects it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity login = AppFlow.next();
        AppFlow.type(login, R.id.vAccount, ACCOUNT);
        AppFlow.type(login, R.id.vPassword, "secret123");
        AppFlow.click(login, R.id.vLogin);
        ActivityMain main = (ActivityMain) AppFlow.next();
        assertTrue(shown(main) instanceof FragmentAlarmList);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        ActivityMain main = AppFlow.mainScreen(ACCOUNT, "secret123");
        // The first press only shows the exit warning toast. Sleeping 2100 ms goes past the
        // two-second window, so the press after it counts as a first press again and only warns.
        // The third press comes right after and finishes the activity.
        main.onBackPressed();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_exit_warn), AppFlow.toast());
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void lowBatteryIsReported() {
        // The camera is marked as low on power before the main screen loads it. lowBattery then
        // raises the event that the screen reacts to.
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true).setLowPower(true);
        AppFlow.mainScreen(ACCOUNT, "secret123");
        ShadowPwNativeApi.lowBattery(101);
        AppFlow.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Context app = RuntimeEnvironment.getApplication();
        // The expected text is built from the device label, the colon, "Garden," and the
        // low-battery string, for example label + ":" + "Garden," + warning.
        assertEquals(app.getString(R.string.str_device) + app.getString(R.string.str_punct_colon) + "Garden,"
                + app.getString(R.string.str_battery_vol_low), dialogText(R.id.vContent));
    }

    @Test
    public void doorbellCallLeadsToLiveView() {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Door", true);
        AppFlow.mainScreen(ACCOUNT, "secret123");
        // Drains any activity start left over from opening the main screen, so the check at the
        // end sees only the start caused by the confirm button.
        started();
        // Alarm type 4 on camera 101 brings up a prompt that ends with the camera's name, "Door".
        ShadowPwNativeApi.alarm(101, 4);
        AppFlow.settle();
        assertTrue(dialogText(R.id.vPrompt).endsWith("Door"));
        ShadowDialog.getLatestDialog().findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        // Confirming the prompt starts ActivityPlay.
        assertEquals(ActivityPlay.class.getName(), started());
    }
}
