/*
 * Follows the hotspot branch of the way picker, where the phone leaves its home Wi-Fi for the
 * camera's own hotspot and searches there. Sign-in and "Home" come first, so the set-AP page must
 * ask the user to change networks. The test confirms that request, then joins the hotspot as if
 * from the system settings. It picks the found entry and connects, then expects a failure dialog
 * and no camera record for the MAC.
 */
package com.pelrelio.activity.addDevice.addbywifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.core.sys.PairingDevice;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddFlow;
import com.pelrelio.activity.addDevice.AddLanDeviceSetApActivity;
import com.pelrelio.activity.addDevice.addbywired.AddDeviceByWiredConnectActivity;
import com.pelrelio.activity.addDevice.addbywired.AddDeviceByWiredTipActivity;
import com.pelrelio.activity.main.V2MainActivity;
import com.pw.app.ipcpro.component.bind2.BindFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hotspot way of the way picker: the phone joins the camera's hotspot and finds the camera
 * there; with no Wi-Fi of its own the camera can't reach the servers.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotSearchTest {

    /**
     * The record lookup at the end uses this MAC, so it must match the placed camera.
     */
    private static final String MAC = "A1B2C3D4E509";

    /** The camera is found at its hotspot's gateway; connecting it to the account fails. */
    @Test
    public void cameraOnItsHotspotIsFoundButNotBound() {
        PelrelioFlow.host();
        PairingDevice.addWifi("Home", "homepass1");
        // The handle is kept so the phone can join this camera's hotspot later.
        PairingDevice camera = PairingDevice.placeCamera(MAC);
        V2MainActivity main = PelrelioFlow.mainScreen("apsearch@example.com", "secret1");
        AddFlow.joinWifi("Home");
        // the way picker opens this page with this key (for accounts of local mode)
        AddDeviceWithoutTipActivity tip = (AddDeviceWithoutTipActivity) PelrelioFlow.open(
                new Intent(main, AddDeviceWithoutTipActivity.class).putExtra("fromkey", "AP"));
        AddFlow.tap(tip, R.id.btn_next);
        AddLanDeviceSetApActivity setAp = (AddLanDeviceSetApActivity) PelrelioFlow.next();
        AddFlow.tap(setAp, R.id.btn_next);
        // awaitDialog finds the dialog by its text, waiting up to the given bound of 5.
        Dialog changeAp = AddFlow.awaitDialog(5, setAp.getString(R.string.change_ap));
        AddFlow.tap(changeAp, R.id.btn_dialog_confirm);
        // Confirming only starts the system Wi-Fi settings intent. Robolectric never runs that
        // screen, so the test checks just the intent's action.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // This stands for the user's choice in the settings screen. With the phone now on the
        // hotspot, the second tap of Next goes on to the search instead of asking again.
        AddFlow.joinHotspot(camera);
        AddFlow.tap(setAp, R.id.btn_next);

        AddDeviceByWiredTipActivity search = (AddDeviceByWiredTipActivity) PelrelioFlow.next();
        ListView found = search.findViewById(R.id.list_devices);
        // The ListView has no child views until laid out; without this, getChildAt(0) returns null
        // and the click has no row.
        BindFlowTest.layout(found);
        found.performItemClick(found.getChildAt(0), 0, 0);
        // Lets the work queued by the click run, so the connect page's start is recorded before
        // next() reads it.
        PelrelioFlow.settle();
        AddDeviceByWiredConnectActivity connect = (AddDeviceByWiredConnectActivity) PelrelioFlow.next();
        assertEquals(System.getProperty("pelrelio.camera.gateway", "127.0.0.1"), ((TextView) connect.findViewById(R.id.tv_ip)).getText().toString());
        AddFlow.tap(connect, R.id.btn_connect);
        // The failure dialog is matched by the add_device_failured text, with a wait bound of 20.
        Dialog failed = AddFlow.awaitDialog(20, connect.getString(R.string.add_device_failured));
        AddFlow.tap(failed, R.id.btn_dialog_confirm);
        assertEquals(true, connect.isFinishing());
        // A null record under the MAC shows the failed connect left nothing bound to the account.
        assertNull(PlayerSystem.cameraByUuid(MAC));
    }
}
