/*
 * Reaches the wired search page by two routes and checks both outcomes, a found and bound camera
 * and an empty search. Both routes share mainScreen for host setup, sign-in and joining "Home".
 * One scans a wired code; the other opens the type picker and then the way picker. Each test
 * places its camera before calling a route, so the device is present when the search starts.
 * Sign-out runs after every test.
 */
package com.pelrelio.activity.addDevice.addbywired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.core.sys.PairingDevice;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceChoiceWayActivity;
import com.pelrelio.activity.addDevice.AddDevice_ChoiceTypeActivity;
import com.pelrelio.activity.addDevice.AddFlow;
import com.pelrelio.activity.main.V2MainActivity;
import com.pw.app.ipcpro.component.bind2.BindFlowTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a camera plugged into the home router: from its scanned code, or from the type picker
 * and the way picker; the wired steps, the search on the phone's network and the connect screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WiredBindTest {

    /**
     * Shared sign-in password for every account these tests create.
     */
    private static final String PASSWORD = "secret1";
    /**
     * The bound record is looked up by this value, and the found list is searched for it as text.
     */
    private static final String MAC = "A1B2C3D4E5F7";

    /**
     * Runs after each test, pass or fail, calling xmLogout on the XmSystemManager system instance.
     */
    @After
    public void signOut() {
        XmSystemManager.getSystem().xmLogout();
    }

    /**
     * Order matters: the Wi-Fi is added before sign-in and joined after the main screen exists.
     * The returned main screen is the parent both routes open pages from.
     */
    private V2MainActivity mainScreen(String account) {
        PelrelioFlow.host();
        AddFlow.grantPermissions();
        PairingDevice.addWifi("Home", "homepass1");
        V2MainActivity main = PelrelioFlow.mainScreen(account, PASSWORD);
        AddFlow.joinWifi("Home");
        return main;
    }

    /** The scanned code of a wired camera ("Aw") leads to the wired steps, then the search. */
    private AddDeviceByWiredTipActivity searchFromCode(String account) {
        // The code ends with MAC, so the searched camera and the scanned code refer to the same
        // device.
        AddFlow.scan(mainScreen(account), "p:Tv#IPC#Aw#" + MAC);
        AddDeviceByWiredStepTipActivity steps = (AddDeviceByWiredStepTipActivity) PelrelioFlow.next();
        AddFlow.tap(steps, R.id.btn_next);
        return (AddDeviceByWiredTipActivity) PelrelioFlow.next();
    }

    /**
     * Same wired step page and search page as searchFromCode, reached through the pickers instead
     * of a scan.
     */
    private AddDeviceByWiredTipActivity searchFromTypePicker(String account) {
        V2MainActivity main = mainScreen(account);
        // nothing in the app opens the type picker: it is opened as the device list opens the scanner
        AddDevice_ChoiceTypeActivity type = (AddDevice_ChoiceTypeActivity) PelrelioFlow.open(new Intent(main, AddDevice_ChoiceTypeActivity.class));
        // The vIpc choice opens the way picker; rv_wired there opens the wired steps.
        AddFlow.tap(type, R.id.vIpc);
        AddDeviceChoiceWayActivity way = (AddDeviceChoiceWayActivity) PelrelioFlow.next();
        AddFlow.tap(way, R.id.rv_wired);
        AddDeviceByWiredStepTipActivity steps = (AddDeviceByWiredStepTipActivity) PelrelioFlow.next();
        AddFlow.tap(steps, R.id.btn_next);
        return (AddDeviceByWiredTipActivity) PelrelioFlow.next();
    }

    /** The wired camera is found on the phone's network, connected, named and bound to the account. */
    @Test
    public void wiredCameraIsFoundAndBound() {
        // wired() is set before the search page opens, so the search on the phone's network can
        // find this camera.
        PairingDevice.placeCamera(MAC).wired();
        AddDeviceByWiredTipActivity search = searchFromCode("wired@example.com");
        ListView found = search.findViewById(R.id.list_devices);
        // Exactly one entry is expected; a duplicate result for the same camera would fail here.
        assertEquals(1, found.getAdapter().getCount());
        BindFlowTest.layout(found);
        // Checked after layout, because findText can only see row views that exist.
        assertTrue(PelrelioFlow.findText(found, MAC) != null);
        found.performItemClick(found.getChildAt(0), 0, 0);
        // Lets the click's queued work run before next() takes the connect page.
        PelrelioFlow.settle();

        AddDeviceByWiredConnectActivity connect = (AddDeviceByWiredConnectActivity) PelrelioFlow.next();
        assertEquals(MAC, ((TextView) connect.findViewById(R.id.tv_mac)).getText().toString());
        AddFlow.tap(connect, R.id.btn_connect);
        AddFlow.nameDevice(20, "Garage");
        AddFlow.await("connect screen to close", 20, connect::isFinishing);
        // The connect page's result closes the search page beneath it.
        AddFlow.returnResult(search, connect);
        assertTrue(search.isFinishing());
        assertEquals("Garage", PlayerSystem.cameraByUuid(MAC).getName());
    }

    /** With no camera on the network the search ends empty; the user is shown why a camera can't be found. */
    @Test
    public void searchTimesOutWithoutACamera() {
        // This camera gets no wired() and has a MAC unlike the scanned one, so the search on the
        // phone's network has nothing to find.
        PairingDevice.placeCamera("A1B2C3D4E5F8");
        AddDeviceByWiredTipActivity search = searchFromTypePicker("nowire@example.com");
        // Waits up to 40 for the fail text to show; the research button must be visible by then
        // too.
        AddFlow.await("end of the search", 40, () -> search.findViewById(R.id.tv_search_fail).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.research).getVisibility());
        // The "can not search" link must open the page that explains why.
        AddFlow.tap(search, R.id.add_device_ensure_can_not_search_device);
        assertTrue(PelrelioFlow.next() instanceof AddDeviceByWiredCannotSearchActivity);
    }
}
