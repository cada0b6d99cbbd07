/*
 * Adds a camera through its own hotspot. The route runs from the scanner's no-code link through
 * the way picker, the hotspot tab and its reset steps, then the home Wi-Fi is typed in and the
 * phone moves to the camera's hotspot. Robolectric never runs the system Wi-Fi settings, so the
 * test reads the started intents and then delivers a cancelled result to the bind page itself. It
 * ends by checking that the camera holds "Home", then unwinds the pages and checks the bound name.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordaren.core.sys.PairingDevice;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceChoiceWayActivity;
import com.pelrelio.activity.addDevice.AddFlow;
import com.pelrelio.activity.addDevice.scan_bind.ScanningQRCodeActivity;
import com.pelrelio.activity.main.V2MainActivity;
import com.pw.app.ipcpro.component.bind2.BindFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding a camera through its own hotspot: the scanner's "no QR code" link, the way picker, the
 * hotspot tab with its reset steps, the home Wi-Fi, then the phone on the camera's hotspot.
 */
@RunWith(RobolectricTestRunner.class)
public class ApBindTest {

    /**
     * Used both to place the camera and to read its bound record by uuid at the end.
     */
    private static final String MAC = "A1B2C3D4E501";

    /** The camera, handed the home Wi-Fi through its hotspot, joins it and is bound to the account. */
    @Test
    public void cameraTakesTheWifiThroughItsHotspot() {
        PelrelioFlow.host();
        AddFlow.grantPermissions();
        PairingDevice.addWifi("Home", "homepass1");
        // The handle is needed to join its hotspot and to read which network it joined.
        PairingDevice camera = PairingDevice.placeCamera(MAC);
        V2MainActivity main = PelrelioFlow.mainScreen("hotspot@example.com", "secret1");
        AddFlow.joinWifi("Home");
        // The device list's add control opens the QR scanner.
        AddFlow.tap(main, R.id.v2_tv_addlayout);
        ScanningQRCodeActivity scan = (ScanningQRCodeActivity) PelrelioFlow.next();
        AddFlow.tap(scan, R.id.tv_no_qr_code);
        AddDeviceChoiceWayActivity way = (AddDeviceChoiceWayActivity) PelrelioFlow.next();
        AddFlow.tap(way, R.id.rv_ap_add);

        BindManualActivity manual = (BindManualActivity) PelrelioFlow.next();
        // The iot_ap_mode title confirms the manual page is on the hotspot tab.
        assertEquals(manual.getString(R.string.iot_ap_mode), ((TextView) manual.findViewById(R.id.tv_title)).getText().toString());
        AddFlow.tap(manual, R.id.vDetail);
        BindManualDetailActivity detail = (BindManualDetailActivity) PelrelioFlow.next();
        RecyclerView steps = detail.findViewById(R.id.vSteps);
        BindFlowTest.layout(steps);
        // Only the last step row holds Next, found at the adapter's last position. Before layout,
        // findViewHolderForAdapterPosition returns null.
        steps.findViewHolderForAdapterPosition(steps.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.vNext).performClick();
        // The manual page takes the detail page's result; the bind page is then the next start.
        AddFlow.returnResult(manual, detail);

        BindProcessActivity bind = (BindProcessActivity) PelrelioFlow.next();
        ((TextView) bind.findViewById(R.id.vPassword)).setText("homepass1");
        AddFlow.tap(bind, R.id.vOk);
        AddFlow.tap(bind, R.id.vSelect);
        // Kept so a result can later be delivered for this same request.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        // in the system's settings the user joins the camera's hotspot, then comes back
        AddFlow.joinHotspot(camera);
        // Joining the hotspot makes the app bring the bind page forward; the class name of that
        // start is checked.
        Intent broughtBack = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindProcessActivity.class.getName(), broughtBack.getComponent().getClassName());
        // The user comes back from settings without a result, so RESULT_CANCELED is delivered for
        // the settings request.
        shadowOf(bind).receiveResult(settings, Activity.RESULT_CANCELED, null);
        PelrelioFlow.settle();

        AddFlow.nameDevice(30, "Hall");
        AddFlow.await("bind screen to close", 10, bind::isFinishing);
        // The camera holding "Home" proves the Wi-Fi reached it through the hotspot.
        assertEquals("Home", camera.getNetwork());
        // The bind result goes to the manual page and the manual result to the way picker, which
        // must then close.
        AddFlow.returnResult(manual, bind);
        AddFlow.returnResult(way, manual);
        assertTrue(way.isFinishing());
        assertEquals("Hall", PlayerSystem.cameraByUuid(MAC).getName());
    }
}
