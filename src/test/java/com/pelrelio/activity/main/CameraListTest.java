/*
 * Checks the main screen's device list for an account with two cameras, one of them offline.
 * signIn runs before each test: it creates a fresh account numbered from the static counter, adds
 * the cameras and signs in. It keeps the Camera handles, so tests can change a camera on the
 * server side before the list is fetched again. Static helpers read the list: names walks the
 * adapter past its header rows, rowOf finds a camera's row, and stateOf reads that row's state
 * text.
 */
package com.pelrelio.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.model.DeviceItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    private static final String PASSWORD = "secret1";
    /** The stand-in's servers keep their accounts for the whole run: each test has an account of its own. */
    private static int accounts;

    /**
     * Handles kept from signIn, used to rename a camera or look up its id after the list has
     * loaded.
     */
    private Camera door;
    private Camera garden;
    private V2MainActivity main;
    private ListView list;

    /** An account with two cameras, the second off line, signed in by hand. */
    @Before
    public void signIn() {
        PelrelioFlow.host();
        String account = "alice" + ++accounts + "@example.com";
        PlayerSystem.addAccount(account, PASSWORD);
        door = PlayerSystem.addCamera(account, "Front door");
        garden = PlayerSystem.addCamera(account, "Garden");
        // Set before signing in, so the list fetched at sign-in already shows Garden offline.
        garden.setOnline(false);
        main = PelrelioFlow.mainScreen(account, PASSWORD);
        list = main.findViewById(R.id.device_list);
    }

    /** After signing in, the device list shows the account's cameras by name, each with its online state. */
    @Test
    public void theAccountsCamerasAreListedWithTheirState() {
        assertEquals(Arrays.asList("Front door", "Garden"), names(list));
        assertEquals(main.getString(R.string.device_online), stateOf(list, "Front door"));
        assertEquals(main.getString(R.string.device_offline), stateOf(list, "Garden"));
    }

    /** Pulling the list down fetches it again: a camera renamed on the server shows its new name. */
    @Test
    public void pullingTheListDownFetchesItAgain() {
        door.setName("Porch");
        // The rename happens on the camera's server side; only the 300-pixel pull brings it into
        // the list.
        pull(list, 300);
        assertEquals(Arrays.asList("Porch", "Garden"), names(list));
    }

    /** The list's menu hides the offline cameras, and shows them again. */
    @Test
    public void theMenuHidesOfflineCameras() {
        // Each call flips the setting, so the second call brings back both cameras.
        switchHideOffline();
        assertEquals(Arrays.asList("Front door"), names(list));

        switchHideOffline();
        assertEquals(Arrays.asList("Front door", "Garden"), names(list));
    }

    /** Deleting a camera, once confirmed, takes it off the account and the list. */
    @Test
    public void deletingACameraTakesItOffTheAccount() {
        rowOf(list, "Garden").findViewById(R.id.dev_delete).performClick();
        PelrelioFlow.settle();
        assertEquals(main.getString(R.string.continue_to_unbind_the_camera),
                ((TextView) PelrelioFlow.dialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);

        // garden.id comes from the handle kept in signIn; a null lookup shows the camera is gone
        // from the account.
        assertNull(PlayerSystem.camera(garden.id));
        assertEquals(Arrays.asList("Front door"), names(list));
        // Fetching again still leaves Garden out, so it was removed from the account and not just
        // from the rows shown.
        pull(list, 300);
        assertEquals(Arrays.asList("Front door"), names(list));
    }

    private void switchHideOffline() {
        // fl_left_layout opens the menu screen; the switch is flipped there, back closes the menu,
        // and returnTo brings the main screen back before the names are read.
        main.findViewById(R.id.fl_left_layout).performClick();
        PelrelioFlow.settle();
        Activity menu = PelrelioFlow.next();
        assertTrue(menu instanceof DeviceListFragmentMenuActivity);
        menu.findViewById(R.id.img_switch).performClick();
        menu.onBackPressed();
        PelrelioFlow.returnTo(main, menu);
    }

    /** Drags the list down by this many pixels and lets go, as a finger does. */
    static void pull(ListView list, int pixels) {
        PelrelioFlow.pull(list, pixels);
    }

    /** The names of the cameras the list shows, in order. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // A list with header views counts them in its adapter's count and positions, so the loop
        // starts after them and never casts a header to DeviceItem.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((DeviceItem) list.getAdapter().getItem(i)).getDevice().getmName());
        }
        return names;
    }

    /** The row of the camera with this name. */
    static View rowOf(ListView list, String name) {
        return PelrelioFlow.rowOf(list, name);
    }

    /** The state shown on the row of the camera with this name. */
    static String stateOf(ListView list, String name) {
        // tv_dev_state holds the row's state text, compared against the device_online and
        // device_offline strings.
        return ((TextView) rowOf(list, name).findViewById(R.id.tv_dev_state)).getText().toString();
    }
}
