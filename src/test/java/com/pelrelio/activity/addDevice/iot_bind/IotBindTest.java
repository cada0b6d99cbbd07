/*
 * Binds IoT devices by three routes: a lamp through its hotspot, a socket by AirKiss, and a device
 * through the older SmartLink page. @Before sets the host, permissions and the "Home" Wi-Fi.
 * place() adds the device, signs in and stores the main screen in main. scanAndGiveWifi scans a
 * code and types the Wi-Fi on the bind page it leads to. Each test then names the device and reads
 * its record by MAC.
 */
package com.pelrelio.activity.addDevice.iot_bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PairingDevice;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddFlow;
import com.pelrelio.activity.addDevice.addbywifi.AddDeviceUserTipClose;
import com.pelrelio.activity.addDevice.addiot.AddIOTDeviceActivity;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding IoT devices: a lamp through its hotspot, a socket by AirKiss, and a device by the older
 * SmartLink page. The device in pairing mode listens on the loopback UDP ports 10000 and 49999
 * (a stand-in server test: one at a time).
 */
@RunWith(RobolectricTestRunner.class)
public class IotBindTest {

    /**
     * Set only by place(). scanAndGiveWifi and the SmartLink test read it, so place() must be
     * called first or they see null.
     */
    private V2MainActivity main;

    @Before
    public void host() {
        PelrelioFlow.host();
        AddFlow.grantPermissions();
        PairingDevice.addWifi("Home", "homepass1");
    }

    /**
     * The device is placed before sign-in, and "Home" is joined after the main screen exists.
     */
    private PairingDevice place(String mac, int iotType, String account) {
        PairingDevice device = PairingDevice.placeIotDevice(mac, iotType);
        main = PelrelioFlow.mainScreen(account, "secret1");
        AddFlow.joinWifi("Home");
        return device;
    }

    /** Scans the device's code and gives the home Wi-Fi on the bind page the code leads to. */
    private BindProcessActivity scanAndGiveWifi(String code) {
        AddFlow.scan(main, code);
        BindManualActivity manual = (BindManualActivity) PelrelioFlow.next();
        AddFlow.tap(manual, R.id.vNext);
        BindProcessActivity bind = (BindProcessActivity) PelrelioFlow.next();
        ((TextView) bind.findViewById(R.id.vPassword)).setText("homepass1");
        // Returns right after vOk. The code's kind decides whether a hotspot step or smart config
        // follows.
        AddFlow.tap(bind, R.id.vOk);
        return bind;
    }

    /**
     * The lamp's code leads to its hotspot way; through the hotspot it takes the Wi-Fi and is bound and named.
     * A socket added after it on the same account and Wi-Fi is bound under its own name.
     */
    @Test
    public void lampTakesTheWifiThroughItsHotspot() {
        PairingDevice lamp = place("A1B2C3D4E506", XmDevice.IOT_SMART_LAMP, "lamp@example.com");
        BindProcessActivity bind = scanAndGiveWifi("p:Tl#Lamp#Aa#A1B2C3D4E506");
        AddFlow.tap(bind, R.id.vSelect);
        // Kept so the bind page can be handed the settings result for this request.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AddFlow.joinHotspot(lamp);
        // Removes the start that brings the bind page back; this test doesn't check it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(bind).receiveResult(settings, Activity.RESULT_CANCELED, null);
        PelrelioFlow.settle();

        AddFlow.nameDevice(30, "Desk lamp");
        // Checked right after naming, with no further wait.
        assertTrue(bind.isFinishing());
        Camera bound = PlayerSystem.cameraByUuid(lamp.mac);
        assertEquals("Desk lamp", bound.getName());
        assertEquals("Home", lamp.getNetwork());

        // Same account, since main is not replaced. The phone rejoins "Home" because it was last
        // on the lamp's hotspot.
        PairingDevice socket = PairingDevice.placeIotDevice("A1B2C3D4E509", XmDevice.IOT_SMART_SOCKET);
        AddFlow.joinWifi("Home");
        BindProcessActivity second = scanAndGiveWifi("p:Tp#Socket#As#A1B2C3D4E509");
        AddFlow.nameDevice(30, "Heater");
        assertTrue(second.isFinishing());
        assertEquals("Heater", PlayerSystem.cameraByUuid(socket.mac).getName());
        // The lamp's name is unchanged, so binding the socket didn't rename the first device.
        assertEquals("Desk lamp", PlayerSystem.cameraByUuid(lamp.mac).getName());
    }

    /** The socket's code leads to smart config: it hears the Wi-Fi by AirKiss, reports in and is bound. */
    @Test
    public void socketHearsTheWifiByAirKiss() {
        PairingDevice socket = place("A1B2C3D4E507", XmDevice.IOT_SMART_SOCKET, "socket@example.com");
        BindProcessActivity bind = scanAndGiveWifi("p:Tp#Socket#As#A1B2C3D4E507");
        AddFlow.nameDevice(30, "Heater");
        assertTrue(bind.isFinishing());
        assertEquals("Heater", PlayerSystem.cameraByUuid(socket.mac).getName());
    }

    /** The older page hands the Wi-Fi by SmartLink; the device answers, reports in and is bound. */
    @Test
    public void deviceAnswersSmartLink() {
        PairingDevice device = place("A1B2C3D4E508", XmDevice.IOT_SMART_SOCKET, "smartlink@example.com");
        // the tips page starts the SmartLink page for an IoT device with these extras
        AddDeviceUserTipClose tips = (AddDeviceUserTipClose) PelrelioFlow.open(new Intent(main, AddDeviceUserTipClose.class)
                .putExtra("ssid", "Home").putExtra("psw", "homepass1").putExtra("keyType", "").putExtra("isaddiot", true));
        AddFlow.tap(tips, R.id.btn_set_net_next);
        AddIOTDeviceActivity add = (AddIOTDeviceActivity) PelrelioFlow.next();
        // This route gets a wait bound of 40 rather than the 30 used elsewhere.
        AddFlow.nameDevice(40, "Fan");
        assertTrue(add.isFinishing());
        assertEquals("Fan", PlayerSystem.cameraByUuid(device.mac).getName());
        // The SmartLink page's result must close the tips page.
        AddFlow.returnResult(tips, add);
        assertTrue(tips.isFinishing());
    }
}
