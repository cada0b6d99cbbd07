/*
 * Drives the alarm tab's pages under Robolectric. Each test adds an account and cameras to
 * PlayerSystem, signs in through PelrelioFlow.mainScreen, raises alarms on the cameras and then
 * taps through the views. PelrelioFlow.settle is called after each step so queued work has run
 * before the next assertion. openToday is shared with AlarmPictureTest, which uses it to reach a
 * day's alarm records, and the tab and badge helpers come from AlarmReceiveTest. PagerHost lets
 * the pager fragment be attached to an activity outside the app's own screens.
 */
package com.pelrelio.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2AlarmFragment2;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmPagesTest {

    private static final String PASSWORD = "secret1";

    @Before
    public void host() {
        // Runs before every test, and every test here depends on what it prepares.
        PelrelioFlow.host();
    }

    /**
     * With several cameras, a day of the alarm tab lists the cameras that raised alarms with their
     * counts; a camera's alarms, once looked at, no longer count on the tab.
     */
    @Test
    public void aDayListsTheCamerasWithAlarms() {
        PlayerSystem.addAccount("ivy@example.com", PASSWORD);
        Camera door = PlayerSystem.addCamera("ivy@example.com", "Front door");
        Camera garden = PlayerSystem.addCamera("ivy@example.com", "Garden");
        // The third camera raises nothing, so it must stay out of the day's list; the count of 2
        // below rests on that.
        PlayerSystem.addCamera("ivy@example.com", "Garage");
        V2MainActivity main = PelrelioFlow.mainScreen("ivy@example.com", PASSWORD);
        door.raiseAlarm(1);
        garden.raiseAlarm(1);
        // That makes three alarms in all, two of them the garden's, one of the ALARM_CALL type;
        // once the garden's two are looked at, the badge at the end drops from 3 to 1.
        garden.raiseAlarm(Camera.ALARM_CALL);
        PelrelioFlow.settle();

        Activity cameras = openToday(main);
        assertTrue(cameras instanceof V2DeviceAlarmActivity);
        ListView list = cameras.findViewById(R.id.lv_alarm_device);
        assertEquals(2, list.getAdapter().getCount());
        // The expected text is built from the same two string resources the row puts around the
        // number, so the check does not depend on their wording.
        String twoAlarms = main.getString(R.string.total) + 2 + main.getString(R.string.alarm_information);
        // Row 1 is taken as the garden's row, which assumes the door's row comes first in the
        // list.
        assertNotNull(PelrelioFlow.findText(list.getChildAt(1), twoAlarms));
        assertNull(PelrelioFlow.findText(list, "Garage"));

        // Opening the garden's row is what marks its two alarms as looked at.
        list.performItemClick(list.getChildAt(1), 1, 1);
        PelrelioFlow.settle();
        Activity records = PelrelioFlow.next();
        assertEquals(2, ((ListView) records.findViewById(R.id.lv_alarm_info_device_list)).getAdapter().getCount());
        // Back is sent as a key-up on the records page; the settle after it lets the badge update
        // before it is read.
        records.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        PelrelioFlow.settle();
        // Three alarms minus the garden's two that were viewed leaves 1 on the badge.
        assertEquals("1", AlarmReceiveTest.badge(main));
    }

    /**
     * The pager of alarm types and days, which no screen of the app hosts: under a host that
     * answers its listener, it pages the type grid (whose taps start nothing, as the code has it)
     * and the day list.
     */
    @Test
    public void thePagerShowsTheTypeGridAndTheDays() {
        PlayerSystem.addAccount("ivy@example.com", PASSWORD);
        PelrelioFlow.mainScreen("ivy@example.com", PASSWORD);
        // Robolectric builds and sets up the host directly, since no screen of the app hosts this
        // fragment.
        PagerHost host = Robolectric.buildActivity(PagerHost.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before the first
        // findViewById.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new V2AlarmFragment2()).commitNow();
        PelrelioFlow.settle();

        TabLayout tabs = host.findViewById(R.id.home_tab);
        // The tab's text is compared literally, so this check follows the resource string of the
        // default configuration.
        assertEquals("云存储", tabs.getTabAt(0).getText());
        GridView grid = host.findViewById(R.id.alarm_type_grid);
        assertNotNull(PelrelioFlow.findText(grid, "反向呼叫"));
        // Tapping the second cell's button must start nothing; a null from getNextStartedActivity
        // proves it.
        grid.getChildAt(1).findViewById(R.id.iv_btn).performClick();
        PelrelioFlow.settle();
        assertNull(shadowOf(host).getNextStartedActivity());

        ((ViewPager) host.findViewById(R.id.home_viewpage)).setCurrentItem(1);
        // Lets the pager build the second page before its list is looked up.
        PelrelioFlow.settle();
        assertNotNull(host.findViewById(R.id.v2_alarm_listv));
    }

    /** A host for the pager, which needs its host to take its listener. */
    public static class PagerHost extends BaseActivity implements V2AlarmFragment2.OnFragmentInteractionListener {
    }

    /** Opens the alarm tab and taps today's alarms: the page it starts. */
    static Activity openToday(V2MainActivity main) {
        // Tab index 2 is the alarm tab, the same index AlarmReceiveTest's badge helpers read.
        AlarmReceiveTest.tabs(main).getTabWidget().getChildTabViewAt(2).performClick();
        PelrelioFlow.settle();
        ListView days = main.findViewById(R.id.v2_alarm_listv);
        // Position 1 is taken as today's entry in the day list; PelrelioFlow.next then returns the
        // activity the tap started.
        days.performItemClick(days.getChildAt(1), 1, 1);
        PelrelioFlow.settle();
        return PelrelioFlow.next();
    }
}
