/*
 * Covers the QR route from the device list. @Before sets the host, permissions and "Home", and
 * @After signs out. One test binds a camera by smart config, returns results down to the main
 * screen, then checks the list entry, the name and the time zone. The other two check that
 * unusable codes open the failure page showing the code as read.
 */
package com.pelrelio.activity.addDevice.scan_bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PairingDevice;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddFlow;
import com.pelrelio.activity.addDevice.iot_bind.BindManualActivity;
import com.pelrelio.activity.addDevice.iot_bind.BindProcessActivity;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a camera from the device list's "+": the QR scanner reads the camera's code and the
 * camera takes the home Wi-Fi by smart config.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanBindTest {

    /**
     * The main test signs in with this account; the other tests use their own accounts with the
     * shared password.
     */
    private static final String ACCOUNT = "scan@example.com";
    private static final String PASSWORD = "secret1";
    /**
     * The scanned codes and the record lookup share this value.
     */
    private static final String MAC = "A1B2C3D4E5F6";

    /**
     * Runs after every test, calling xmLogout on the system instance.
     */
    @After
    public void signOut() {
        XmSystemManager.getSystem().xmLogout();
    }

    @Before
    public void host() {
        PelrelioFlow.host();
        AddFlow.grantPermissions();
        PairingDevice.addWifi("Home", "homepass1");
    }

    /** The camera, bound by smart config, is named by the user, set to the phone's time zone and shown on the list. */
    @Test
    public void scannedCameraJoinsTheWifiAndIsOnTheList() {
        PairingDevice.placeCamera(MAC);
        V2MainActivity main = PelrelioFlow.mainScreen(ACCOUNT, PASSWORD);
        AddFlow.joinWifi("Home");
        // The scanner page is kept to receive the manual page's result later.
        ScanningQRCodeActivity scan = AddFlow.scan(main, "p:Tv#IPC#As#" + MAC);

        BindManualActivity manual = (BindManualActivity) PelrelioFlow.next();
        AddFlow.tap(manual, R.id.vNext);
        BindProcessActivity bind = (BindProcessActivity) PelrelioFlow.next();
        // The bind page fills in the current Wi-Fi name; only the password is typed.
        assertEquals("Home", ((TextView) bind.findViewById(R.id.vWifiName)).getText().toString());
        ((TextView) bind.findViewById(R.id.vPassword)).setText("homepass1");
        AddFlow.tap(bind, R.id.vOk);

        AddFlow.nameDevice(30, "Porch");
        assertTrue(bind.isFinishing());
        // Results go down through manual, scanner and main, so the list refreshes on the main
        // screen.
        AddFlow.returnResult(manual, bind);
        AddFlow.returnResult(scan, manual);
        AddFlow.returnResult(main, scan);

        ListView list = main.findViewById(R.id.device_list);
        assertNotNull(PelrelioFlow.findText(list, "Porch"));
        Camera camera = PlayerSystem.cameraByUuid(MAC);
        assertEquals("Porch", camera.getName());
        // The time zone can arrive after the record exists, hence a wait of up to 10 rather than a
        // single check.
        AddFlow.await("time zone", 10, () -> camera.settings.get("timezone") != null);
    }

    /** The code of a device kind the app doesn't add here ("Ts") is shown as it reads. */
    @Test
    public void codeOfAnotherKindIsShown() {
        // No camera is placed and no Wi-Fi is joined, because the code is rejected before any
        // network step.
        V2MainActivity main = PelrelioFlow.mainScreen("scan2@example.com", PASSWORD);
        ScanningQRCodeActivity scan = AddFlow.scan(main, "p:Ts#Sensor#As#" + MAC);
        ScanFailedActivity failed = (ScanFailedActivity) PelrelioFlow.next();
        assertEquals("p:Ts#Sensor#As#" + MAC, ((TextView) failed.findViewById(R.id.tv_scan_content)).getText().toString());
        // Back on the failure page returns to the scanner, which must then close.
        AddFlow.tap(failed, R.id.btn_bar_back);
        AddFlow.returnResult(scan, failed);
        assertTrue(scan.isFinishing());
    }

    /** Codes the app can't use are shown as they read: a camera code with no "A…" part, and one word after "p:". */
    @Test
    public void codesWithoutTheirPartsAreShown() {
        V2MainActivity main = PelrelioFlow.mainScreen("scan3@example.com", PASSWORD);
        // The same main screen scans both codes, and each scan must open its own failure page.
        for (String code : new String[] {"p:Tv#Camera", "p:hello"}) {
            AddFlow.scan(main, code);
            ScanFailedActivity failed = (ScanFailedActivity) PelrelioFlow.next();
            assertEquals(code, ((TextView) failed.findViewById(R.id.tv_scan_content)).getText().toString());
        }
    }
}
