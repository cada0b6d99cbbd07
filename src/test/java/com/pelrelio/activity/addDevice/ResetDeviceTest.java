/*
 * End-to-end test that pairs an offline camera again. It seeds the host with a home Wi-Fi, an
 * account and that account's camera placed for pairing, signs in, and walks the reset, way-choice,
 * manual and bind screens by opening each next started screen. Once the password is entered and
 * the device is named, it checks that the camera is online under the new name and hands each
 * closed screen's result back to its opener.
 */
package com.pelrelio.activity.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PairingDevice;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.iot_bind.BindManualActivity;
import com.pelrelio.activity.addDevice.iot_bind.BindProcessActivity;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An off-line camera of the account is reset and paired again: the reset steps, the way picker,
 * smart config.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetDeviceTest {

    private static final String ACCOUNT = "reset@example.com";

    /** After the reset steps the camera takes the Wi-Fi again and is back on line under the name given. */
    @Test
    public void resetCameraIsPairedAgain() {
        // host() runs first so the services map is empty before anything starts.
        PelrelioFlow.host();
        AddFlow.grantPermissions();
        PairingDevice.addWifi("Home", "homepass1");
        PlayerSystem.addAccount(ACCOUNT, "secret1");
        Camera kitchen = PlayerSystem.addCamera(ACCOUNT, "Kitchen");
        // Marked offline before sign-in, so the list shows it that way from the start.
        kitchen.setOnline(false);
        PairingDevice.placeCamera(kitchen.uuid);
        V2MainActivity main = PelrelioFlow.mainScreen(ACCOUNT, "secret1");
        // Joins only after the main screen is up, as the sticky broadcast in AddFlow.joinWifi
        // needs.
        AddFlow.joinWifi("Home");
        ListView list = main.findViewById(R.id.device_list);
        View row = PelrelioFlow.findText(list, "Kitchen");
        // Climbs to the list's direct child, the row that holds the reset control, as
        // PelrelioFlow.rowOf does.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_dev_reset).performClick();
        PelrelioFlow.settle();

        ResetDeviceActivity reset = (ResetDeviceActivity) PelrelioFlow.next();
        AddFlow.tap(reset, R.id.btn_next);
        AddDeviceChoiceWayActivity way = (AddDeviceChoiceWayActivity) PelrelioFlow.next();
        // Each cast assumes the tap started exactly that screen; any other one fails with
        // ClassCastException.
        AddFlow.tap(way, R.id.rv_wired_extra);
        BindManualActivity manual = (BindManualActivity) PelrelioFlow.next();
        AddFlow.tap(manual, R.id.vNext);
        BindProcessActivity bind = (BindProcessActivity) PelrelioFlow.next();
        ((TextView) bind.findViewById(R.id.vPassword)).setText("homepass1");
        // Tapping OK starts the bind with the home password, which runs on real threads.
        AddFlow.tap(bind, R.id.vOk);

        // Gives the bind up to 30 s to finish and ask for a name.
        AddFlow.nameDevice(30, "Kitchen door");
        assertTrue(bind.isFinishing());
        assertTrue(kitchen.isOnline());
        assertEquals("Kitchen door", kitchen.getName());
        // Results go back innermost first: bind to manual, then manual to the way picker, which
        // must then finish too.
        AddFlow.returnResult(manual, bind);
        AddFlow.returnResult(way, manual);
        assertTrue(way.isFinishing());
    }
}
