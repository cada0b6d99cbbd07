/*
 * Checks how an alarm raised on a camera arrives in the app. It is counted on the main screen's
 * alarm-tab badge and rung through SoundPlayer's pool, it is dropped when its camera is deleted,
 * and the message service keeps it when the main screen is gone. The static helpers tabs and badge
 * find the main TabHost and the count view on its third tab. AlarmPagesTest and AlarmSettingsTest
 * reuse them, so all these tests share tab index 2. Private fields are read through
 * ReflectionHelpers by name, so renaming pool or text breaks these helpers.
 */
package com.pelrelio.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;
import com.nordaren.utils.SoundPlayer;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.base.PelrelioApplication;
import com.pelrelio.db.DaoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmReceiveTest {

    private static final String PASSWORD = "secret1";

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /**
     * A camera's alarm reaches the signed-in app: the main screen and the message service both hear
     * it, it is kept once, counted on the alarm tab and rung.
     */
    @Test
    public void anAlarmIsKeptOnceCountedAndRung() {
        PlayerSystem.addAccount("alice@example.com", PASSWORD);
        Camera door = PlayerSystem.addCamera("alice@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("alice@example.com", PASSWORD);

        door.raiseAlarm(1);
        PelrelioFlow.settle();

        // One raise showing "1" means the alarm was stored once, although both the main screen and
        // the service heard it.
        assertEquals("1", badge(main));
        // The sound pool is read from SoundPlayer's static field, and its shadow then tells
        // whether the alarmbeep resource was played.
        SoundPool sounds = ReflectionHelpers.getStaticField(SoundPlayer.class, "pool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.alarmbeep));
    }

    /** Deleting a camera from the list drops its alarms: the badge and the alarm tab empty. */
    @Test
    public void aDeletedCamerasAlarmsGo() {
        PlayerSystem.addAccount("carol@example.com", PASSWORD);
        Camera door = PlayerSystem.addCamera("carol@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("carol@example.com", PASSWORD);
        door.raiseAlarm(1);
        door.raiseAlarm(1);
        PelrelioFlow.settle();
        // Two raises on the same camera count as two.
        assertEquals("2", badge(main));

        ListView list = main.findViewById(R.id.device_list);
        View row = PelrelioFlow.findText(list, "Front door");
        // findText returns the text view nested inside the row; climbing until the list is the
        // direct parent yields the row itself, where the delete button lives.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.dev_delete).performClick();
        // The delete is confirmed in the most recent dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        PelrelioFlow.settle();

        // A hidden badge, not a zero, marks that no alarms remain.
        assertEquals(View.GONE, badgeView(main).getVisibility());
        tabs(main).getTabWidget().getChildTabViewAt(2).performClick();
        PelrelioFlow.settle();
        // lay_alarm_none is the empty view the tab shows when it has nothing to list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_alarm_none).getVisibility());
    }

    /**
     * With the main screen gone, the message service alone keeps a camera's alarm and tells the
     * app's pages of it; a call from the doorbell is held for the next main screen.
     */
    @Test
    public void theMessageServiceKeepsAlarmsWithoutTheMainScreen() {
        PlayerSystem.addAccount("frank@example.com", PASSWORD);
        Camera door = PlayerSystem.addCamera("frank@example.com", "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen("frank@example.com", PASSWORD);
        main.finish();
        // Under Robolectric, finish alone does not run the destroy steps, so performDestroy is
        // called by reflection to take the main screen down before the alarm is raised.
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, main, "performDestroy");

        door.raiseAlarm(Camera.ALARM_CALL);
        PelrelioFlow.settle();

        int userId = XmSystemManager.getInstance().xmGetCurAccount().getmUserId();
        // Stored alarms are looked up by the signed-in account's user id and the camera's id;
        // exactly one means the service stored it without the main screen.
        assertEquals(1, DaoProvider.getAlarmDao(main).queryAllByUserIdAndCameraId(userId, door.id).size());
        // The "com.xm.NewAlarmAction" broadcast is how the service tells other pages of the new
        // alarm.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.xm.NewAlarmAction".equals(intent.getAction())));
        // The value getPendingCount returns is expected to equal the calling camera's id; that is
        // how the held call is checked.
        assertEquals(door.id, PelrelioApplication.getInstance().getPendingCount());
    }

    static TabHost tabs(V2MainActivity main) {
        // The main screen's TabHost, found under the framework's tabhost id.
        return main.findViewById(android.R.id.tabhost);
    }

    private static View badgeView(V2MainActivity main) {
        // The count view sits inside the indicator of the third tab, the alarm tab.
        return tabs(main).getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_item_count);
    }

    /** The count the alarm tab's badge shows, or null when it is hidden. */
    static String badge(V2MainActivity main) {
        View badge = badgeView(main);
        // The shown text is read by reflection from a field named text; null stands for a hidden
        // badge.
        return badge.getVisibility() == View.VISIBLE ? ReflectionHelpers.getField(badge, "text") : null;
    }
}
