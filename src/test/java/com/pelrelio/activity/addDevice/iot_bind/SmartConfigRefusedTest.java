/*
 * Runs smart config against a camera already bound to a second account, created together with its
 * owner before sign-in. The pairing device uses that camera's uuid, so the scanned code names the
 * held camera. After the Wi-Fi is typed in, the refusal dialog must name the owner. Quitting must
 * close the bind page with result code 5 and leave ownership unchanged.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PairingDevice;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddFlow;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Smart config refused: a camera another account holds stays with it; the user may quit.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigRefusedTest {

    /** The servers answer that another account holds the camera: the app names that account and the bind ends on Quit. */
    @Test
    public void cameraHeldByAnotherAccountIsRefused() {
        PelrelioFlow.host();
        AddFlow.grantPermissions();
        PairingDevice.addWifi("Home", "homepass1");
        // The second account exists only on the PlayerSystem side; the app signs in as a different
        // account.
        PlayerSystem.addAccount("neighbour@example.com", "theirs1");
        Camera theirs = PlayerSystem.addCamera("neighbour@example.com", "Their camera");
        // Placed with the held camera's uuid, so pairing, the scanned code and the lookup all
        // refer to one device.
        PairingDevice.placeCamera(theirs.uuid);
        V2MainActivity main = PelrelioFlow.mainScreen("taken@example.com", "secret1");
        AddFlow.joinWifi("Home");
        AddFlow.scan(main, "p:Tv#IPC#As#" + theirs.uuid);
        BindManualActivity manual = (BindManualActivity) PelrelioFlow.next();
        AddFlow.tap(manual, R.id.vNext);
        BindProcessActivity bind = (BindProcessActivity) PelrelioFlow.next();
        ((TextView) bind.findViewById(R.id.vPassword)).setText("homepass1");
        AddFlow.tap(bind, R.id.vOk);

        // The expected text is the bound-by-other string with the owner appended directly, and the
        // wait bound is 20.
        Dialog refused = AddFlow.awaitDialog(20, bind.getString(R.string.add_device_bound_by_other) + theirs.owner);
        // Cancel is the Quit choice here, and it must end the bind.
        AddFlow.tap(refused, R.id.btn_dialog_cancel);
        assertTrue(bind.isFinishing());
        // The exact result code is checked, so any change to it must be matched here.
        assertEquals(5, shadowOf(bind).getResultCode());
        // The record's owner is still the other account after the refusal.
        assertEquals(theirs.owner, PlayerSystem.cameraByUuid(theirs.uuid).owner);
    }
}
