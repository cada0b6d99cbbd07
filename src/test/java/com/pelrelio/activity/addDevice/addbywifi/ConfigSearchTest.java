/*
 * Walks an older panorama camera through the Wi-Fi add pages under Robolectric and checks what the
 * account ends up holding. It sets up the host, permissions, the home Wi-Fi and a camera in
 * pairing mode, then signs in and joins that Wi-Fi. Each page is taken from PelrelioFlow.next()
 * right after the tap that starts it. After naming, it reads the bound record from PlayerSystem.
 * It then unwinds the stack by handing each page's result to the page beneath it, which must leave
 * the first page finishing.
 */
package com.pelrelio.activity.addDevice.addbywifi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PairingDevice;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDeviceConfigSearchActivity;
import com.pelrelio.activity.addDevice.AddDeviceSetNetworkActivity;
import com.pelrelio.activity.addDevice.AddFlow;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.activity.photo.GotoUnionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older Wi-Fi way: the network page, the tips page, then the config and search page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigSearchTest {

    /**
     * The same value places the camera and later looks up its bound record by uuid, so the two
     * must stay equal.
     */
    private static final String MAC = "A1B2C3D4E504";

    /** An older panorama camera is bound, named, given the stream encryption and leads to the panorama page. */
    @Test
    public void olderPanoramaCameraIsEncryptedAndLeadsToThePanoramaPage() {
        PelrelioFlow.host();
        AddFlow.grantPermissions();
        PairingDevice.addWifi("Home", "homepass1");
        // The camera's kind and firmware version are set only here, and the encryption and
        // panorama page checks below depend on them.
        PairingDevice.placeCamera(MAC).setDevPara("type=2").setVersion("3.0.9.1");
        V2MainActivity main = PelrelioFlow.mainScreen("older@example.com", "secret1");
        // Joining before any add page opens is what lets the network page show "Home" as the
        // current Wi-Fi, as checked a few lines down.
        AddFlow.joinWifi("Home");
        // the page that starts the network page, with the key it reads for it
        AddDeviceWithoutTipActivity tip = (AddDeviceWithoutTipActivity) PelrelioFlow.open(
                new Intent(main, AddDeviceWithoutTipActivity.class).putExtra("fromkey", "WIFI"));
        AddFlow.tap(tip, R.id.btn_next);
        AddDeviceSetNetworkActivity network = (AddDeviceSetNetworkActivity) PelrelioFlow.next();
        assertEquals("Home", ((TextView) network.findViewById(R.id.tv_wifi_name)).getText().toString());
        ((TextView) network.findViewById(R.id.et_wifi_password)).setText("homepass1");
        AddFlow.tap(network, R.id.btn_next);
        AddDeviceUserTipClose tips = (AddDeviceUserTipClose) PelrelioFlow.next();
        AddFlow.tap(tips, R.id.btn_set_net_next);
        AddDeviceConfigSearchActivity search = (AddDeviceConfigSearchActivity) PelrelioFlow.next();

        // The first argument is the wait bound handed to AddFlow. Naming happens while the search
        // page is still open.
        AddFlow.nameDevice(30, "Yard");
        // The camera record is read only after the search page closes; read earlier, the lookup
        // can still come back empty.
        AddFlow.await("search page to close", 10, search::isFinishing);
        Camera camera = PlayerSystem.cameraByUuid(MAC);
        assertEquals("Yard", camera.getName());
        // The stored setting is compared with the boxed integer 1, so it must be stored as an
        // Integer for assertEquals to pass.
        assertEquals(1, camera.settings.get("encryption.level"));
        GotoUnionActivity union = (GotoUnionActivity) PelrelioFlow.next();
        // getIntExtra falls back to 0 when the extra is missing, so a missing id fails here unless
        // the camera's id is itself 0.
        assertEquals(camera.id, union.getIntent().getIntExtra("device_camera_id", 0));
        // Results pass top-down: tips to search, network to tips, then tip to network. Only after
        // the last hand-off must the first page be finishing.
        AddFlow.returnResult(tips, search);
        AddFlow.returnResult(network, tips);
        AddFlow.returnResult(tip, network);
        assertEquals(true, tip.isFinishing());
    }
}
