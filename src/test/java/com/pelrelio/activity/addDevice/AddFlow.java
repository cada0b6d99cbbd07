/*
 * Static helpers for the add-device tests that play the host's side: joining a Wi-Fi network or a
 * device's hotspot, granting permissions, handing a closed screen's result back and showing the QR
 * scanner a frame. The waiting helpers check a condition between PelrelioFlow.settle calls against
 * a wall-clock deadline, because the bind work runs on real threads and timers. dialog() counts
 * the latest dialog only while it shows, and awaitDialog and nameDevice build on it.
 */
package com.pelrelio.activity.addDevice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.nordaren.core.sys.PairingDevice;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.scan_bind.ScanningQRCodeActivity;
import com.pw.app.ipcpro.component.bind2.BindFlowTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.function.BooleanSupplier;

/**
 * Test helper for adding devices: the host's part (the phone's Wi-Fi, the permissions the user
 * gives, results handed back to the screen that asked) and the app's dialogs.
 */
public final class AddFlow {

    private AddFlow() {
    }

    /**
     * The phone joins this Wi-Fi network, as the user does in the system settings; the system
     * tells the apps (a sticky broadcast: Robolectric hands it to a receiver registered later at
     * once, inside registerReceiver, where Android posts it, so join once the main screen is up).
     */
    public static void joinWifi(String ssid) {
        // Gateway 0 for an ordinary network.
        joinWifi(ssid, 0);
    }

    /** The phone joins the device's own hotspot, whose DHCP gives it the hotspot's gateway. */
    public static void joinHotspot(PairingDevice device) {
        // The same join as for a home network, with the device's hotspot name as the SSID and the
        // hotspot's gateway in the DHCP info.
        joinWifi(device.apSsid(), PairingDevice.hotspotGateway());
    }

    private static void joinWifi(String ssid, int gateway) {
        Context app = RuntimeEnvironment.getApplication();
        // The connection info carries the SSID and a fixed BSSID.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the gateway address as an int.
        dhcp.gateway = gateway;
        shadowOf(wifi).setDhcpInfo(dhcp);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set both as the active network and as the Wi-Fi entry, so code that asks either way sees
        // the same connected network.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        // Sticky, so a receiver registered after this still gets the broadcast; the settle runs
        // what the receivers posted.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PelrelioFlow.settle();
    }

    /** The user allows the camera (the QR scanner) and the location (the Wi-Fi's name). */
    public static void grantPermissions() {
        // Granted on the application's shadow, so the app's permission checks return granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
    }

    /** The screen closed: the host hands its result to the screen that opened it. */
    public static void returnResult(Activity opener, Activity closed) {
        // A screen that hasn't finished has no final result to hand back.
        assertTrue(closed + " is still open", closed.isFinishing());
        // The host matches the request by the closed screen's starting intent and hands its result
        // code and data to the opener.
        shadowOf(opener).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        PelrelioFlow.settle();
    }

    /** Runs the app until the condition holds (its bind threads and timers run in real time). */
    public static void await(String what, int seconds, BooleanSupplier condition) {
        // With seconds 30 the deadline is 30000 ms ahead; multiplying by 1000L keeps the sum a
        // long, so large values don't overflow an int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Checked before each settle, so a condition that already holds returns at once without
        // settling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " within " + seconds + " s");
            }
            PelrelioFlow.settle();
        }
    }

    /** The dialog the app shows last, once shown (null before). */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog shown earlier and since closed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for a dialog with this message, and answers it. */
    public static Dialog awaitDialog(int seconds, String message) {
        // Compares the whole text of the app's dialog message view; a latest dialog without that
        // view makes the condition throw NullPointerException.
        await("dialog \"" + message + "\"", seconds, () -> dialog() != null
                && message.equals(((TextView) dialog().findViewById(R.id.tv_dialog_message)).getText().toString()));
        // Returns the dialog that matched, still the latest because nothing runs between the check
        // and this call.
        return dialog();
    }

    /** Waits for the name dialog, types the name and confirms. */
    public static void nameDevice(int seconds, String name) {
        // Waits for the input to be shown, not only present in the layout.
        await("name dialog", seconds, () -> dialog() != null && dialog().findViewById(R.id.et_dialog_input) != null
                && dialog().findViewById(R.id.et_dialog_input).isShown());
        Dialog dialog = dialog();
        ((TextView) dialog.findViewById(R.id.et_dialog_input)).setText(name);
        // Tapping confirm also settles, so the app has handled the name when this returns.
        tap(dialog, R.id.btn_dialog_confirm);
    }

    /** Taps the device list's "+"; the host's camera preview shows the scanner a frame holding the code. */
    public static ScanningQRCodeActivity scan(Activity main, String code) {
        // The next started screen must be the scanner, or the cast fails.
        tap(main, R.id.v2_tv_addlayout);
        ScanningQRCodeActivity scan = (ScanningQRCodeActivity) PelrelioFlow.next();
        try {
            ((QRCodeView) scan.findViewById(R.id.zxingview)).decodeFrame(BindFlowTest.qr(code));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Settles so the decoded result reaches the screen and any screen it starts is queued.
        PelrelioFlow.settle();
        return scan;
    }

    /** Taps a dialog's button. */
    public static void tap(Dialog dialog, int buttonId) {
        // A null dialog fails as an assertion rather than a NullPointerException.
        assertNotNull(dialog);
        dialog.findViewById(buttonId).performClick();
        PelrelioFlow.settle();
    }

    /** Taps a view of the screen. */
    public static void tap(Activity activity, int viewId) {
        // Settles after the tap so any screen it started is queued for PelrelioFlow.next.
        activity.findViewById(viewId).performClick();
        PelrelioFlow.settle();
    }
}
