/*
 * Checks the tab host of V2MainActivity: how many tabs it has, which fragment each tab shows and
 * what title or text each one displays. Fragments are looked up by the tags "0" to "3", the same
 * index openTab takes, and tab() fails unless the fragment is attached and visible. The second
 * test reaches the main screen through a local login with no account, where the alarm tab at index
 * 2 is hidden.
 */
package com.pelrelio.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private static final String ACCOUNT = "carol@example.com";
    private static final String PASSWORD = "secret3";

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** The main screen's four tabs: cameras first, then the album, the alarms the app stored, and the user centre. */
    @Test
    public void theFourTabsShowTheirContent() {
        PlayerSystem.addAccount(ACCOUNT, PASSWORD);
        Camera door = PlayerSystem.addCamera(ACCOUNT, "Front door");
        V2MainActivity main = PelrelioFlow.mainScreen(ACCOUNT, PASSWORD);
        // The alarm is raised after sign-in and settled before the tabs are read, so the alarm tab
        // has exactly one stored alarm to count.
        door.raiseAlarm(1);
        PelrelioFlow.settle();

        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Tab index 2 carries the alarm label; the local-account test expects this same tab to be
        // hidden.
        assertEquals(main.getString(R.string.alarm), ((TextView) tabs.getChildTabViewAt(2).findViewById(R.id.tab_item_name)).getText().toString());
        assertEquals(main.getString(R.string.my_camera), titleOf(tab(main, "0")));

        PelrelioFlow.openTab(main, 1);
        assertTrue(tab(main, "1") instanceof V2PhotoFragment);
        assertEquals(main.getString(R.string.ablum), titleOf(tab(main, "1")));

        PelrelioFlow.openTab(main, 2);
        Fragment alarms = tab(main, "2");
        assertTrue(alarms instanceof FragmentAlarmV3);
        assertEquals(main.getString(R.string.qq_alarm_title), titleOf(alarms));
        // The count text is the total string, the number 1 and alarm_information joined with no
        // spaces, matching the one alarm raised above.
        assertNotNull(PelrelioFlow.findText(alarms.getView(), main.getString(R.string.total) + 1 + main.getString(R.string.alarm_information)));

        PelrelioFlow.openTab(main, 3);
        assertTrue(tab(main, "3") instanceof V2UserCenterFragment);
        // The user centre must show the signed-in account.
        assertNotNull(PelrelioFlow.findText(tab(main, "3").getView(), ACCOUNT));
    }

    /** Signed in locally (no account server), the main screen has no alarm tab. */
    @Test
    public void theAlarmTabIsHiddenForALocalAccount() throws Exception {
        // Marks the first run as done with country US; the screen that next returns after launch
        // is not inspected.
        PelrelioFlow.firstRunDone("US");
        PelrelioFlow.launch();
        PelrelioFlow.next();
        // Logs in locally with null, then opens the main screen with an explicit intent instead of
        // waiting for the app to start it.
        XmSystemManager.getSystem().xmLocalLogin(null);
        PelrelioFlow.settle();
        V2MainActivity main = (V2MainActivity) PelrelioFlow.open(new Intent(RuntimeEnvironment.getApplication(), V2MainActivity.class));

        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // Hidden here means GONE, not just invisible, while tab 0 stays visible and shows the
        // camera list.
        assertEquals(View.GONE, tabs.getChildTabViewAt(2).getVisibility());
        assertEquals(View.VISIBLE, tabs.getChildTabViewAt(0).getVisibility());
        assertEquals(main.getString(R.string.my_camera), titleOf(tab(main, "0")));
    }


    /**
     * Returns the fragment with this tag and fails the test when it is missing or not visible, so
     * a tab's content is read only while its tab is showing.
     */
    private static Fragment tab(V2MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(fragment != null && fragment.isVisible());
        return fragment;
    }

    private static String titleOf(Fragment tab) {
        // Expects every tab's layout to contain v2_tv_title; for a fragment without that view this
        // line throws.
        return ((TextView) tab.getView().findViewById(R.id.v2_tv_title)).getText().toString();
    }
}
