/*
 * Runs smart config with a mistyped password, so the camera never joins and the bind page closes
 * on the time-out. Without any binding, the camera has no network and the account no record. The
 * failure page's try-again must lead back to the manual page, now on the hotspot way.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.nordaren.core.sys.PairingDevice;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddFlow;
import com.pelrelio.activity.addDevice.addbywifi.AddDeviceConfigFailuredActivity;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Smart config with a wrong Wi-Fi password: the camera never reaches the servers and the wait
 * times out (its two stages, 50 s and 70 s, run on the app's timers in real time).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTimeoutTest {

    /**
     * Used to place the camera and to confirm no record exists for it afterwards.
     */
    private static final String MAC = "A1B2C3D4E502";

    /** After the time-out the failure page opens; trying again offers the hotspot way. */
    @Test
    public void wrongWifiPasswordTimesOutToTheFailurePage() {
        PelrelioFlow.host();
        AddFlow.grantPermissions();
        PairingDevice.addWifi("Home", "homepass1");
        PairingDevice camera = PairingDevice.placeCamera(MAC);
        V2MainActivity main = PelrelioFlow.mainScreen("typo@example.com", "secret1");
        AddFlow.joinWifi("Home");
        AddFlow.scan(main, "p:Tv#IPC#As#" + MAC);
        BindManualActivity manual = (BindManualActivity) PelrelioFlow.next();
        AddFlow.tap(manual, R.id.vNext);
        BindProcessActivity bind = (BindProcessActivity) PelrelioFlow.next();
        ((TextView) bind.findViewById(R.id.vPassword)).setText("homepass");
        AddFlow.tap(bind, R.id.vOk);

        // The stages add up to 120, so a bound of 150 leaves 30 of margin; a lower bound can fail
        // before the time-out fires.
        AddFlow.await("time-out", 150, bind::isFinishing);
        // With the wrong password the camera never took a network.
        assertNull(camera.getNetwork());
        assertNull(PlayerSystem.cameraByUuid(MAC));
        AddDeviceConfigFailuredActivity failed = (AddDeviceConfigFailuredActivity) PelrelioFlow.next();
        // Try again must reopen the manual page.
        AddFlow.tap(failed, R.id.add_device_config_err_tryagain);
        BindManualActivity again = (BindManualActivity) PelrelioFlow.next();
        // The iot_ap_mode title shows the retry offers the hotspot way.
        assertEquals(again.getString(R.string.iot_ap_mode), ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
    }
}
