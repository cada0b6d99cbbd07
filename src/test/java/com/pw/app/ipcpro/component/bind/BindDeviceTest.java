/*
 * Drives the older add-camera screen from start to end with Robolectric, against the shadowed
 * native API, which holds an account, a home network and a camera reached through its scanned
 * code. toAccessPoint sets up the host and walks the model, manual and QR pages. joinAp, pickWifi
 * and joinApThenWifiAndRename then carry the flow through the access point, the network list, the
 * password and the rename dialog. step() and BindFlowTest.dialog read the current page and the
 * latest dialog from the bind field's fragment manager, which toAccessPoint must set before any of
 * them, or tearDown, can work.
 */
package com.pw.app.ipcpro.component.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.bind2.BindFlowTest;
import com.pw.app.ipcpro.component.device.setting.SettingFlow;
import com.pw.app.ipcpro.component.device.setting.deviceinfo.ActivityDeviceInfo;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older add-camera flow, bind.ActivityBindDevice, as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {

    /**
     * Set by toAccessPoint, which every test calls first. step(), the dialog lookups and tearDown
     * all read it.
     */
    FragmentActivity bind;

    @After
    public void tearDown() {
        // the host destroys the finished bind screen: its steps no longer follow the flow's state
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(bind);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(bind);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(bind);
        ShadowPwNativeApi.reset();
        // DeviceManager is reached through getInstance, so clearing it keeps one test's bound
        // cameras out of the next test.
        DeviceManager.clearInstance();
    }

    @Test
    public void modelQrApWifiBindThenRename() throws Exception {
        // qrText turns the MAC into the code the scanner accepts. The test then expects the bound
        // camera under id 3001.
        toAccessPoint(ShadowPwNativeApi.qrText("A1B2C3D4E5F6"));
        // join the camera's access point named from the code
        joinApThenWifiAndRename("Garden");
        assertEquals("Garden", ShadowPwNativeApi.getCamera(3001).getDeviceName());

        // the camera's information (as its settings row opens it) tells the network it joined
        LedStateCache.getInstance().setChannel(3001);
        // The intent carries no extras; the camera is chosen through the channel set in
        // LedStateCache just before. The screen must show Home, the network that pickWifi sent.
        Activity info = AppFlow.open(ActivityDeviceInfo.class, new Intent(RuntimeEnvironment.getApplication(), ActivityDeviceInfo.class));
        assertNotNull(SettingFlow.findText(info.getWindow().getDecorView(), "Home"));
    }

    @Test
    public void olderCameraAfterTheTroublePageBindsThroughTheOldBind() throws Exception {
        // an older camera: its code says ap=1
        Fragment selectAp = toAccessPoint("mac=A1B2C3D4E5F6&ap=1");

        // the trouble page only leads back
        selectAp.getView().findViewById(R.id.vHaveTrouble).performClick();
        AppFlow.settle();
        assertTrue(step() instanceof FragmentBindDeviceSelectApTrouble);
        step().getView().findViewById(R.id.vBack).performClick();
        AppFlow.settle();
        // assertSame checks that the very same fragment instance is back, so Back returned to the
        // existing access point page instead of building a new one.
        assertSame(selectAp, step());

        // the camera doesn't know the device-model request: the older bind (initBind(9)) takes the Wi-Fi
        joinApThenWifiAndRename("Shed");
        // The camera must reach the device cache under 3001 even though the model request was not
        // answered.
        assertNotNull(DeviceManager.getInstance().getDeviceById(3001));
    }

    @Test
    public void wrongWifiPasswordIsToldThenRetryListsEachNetworkOnce() throws Exception {
        toAccessPoint(ShadowPwNativeApi.qrText("A1B2C3D4E5F6"));
        pickWifi(joinAp(), "wrongpass");
        // the camera tells it can't join: the app's own answer, well before the 120 s time-out
        for (int i = 0; i < 10 && BindFlowTest.dialog(bind) == null; i++) {
            AppFlow.settle();
        }
        View told = BindFlowTest.dialog(bind);
        // When no dialog shows, the expected text is compared with null, so the assert fails with
        // a message and not with a NullPointerException.
        assertEquals(bind.getString(R.string.str_connect_wifi_psw_err),
                told == null ? null : ((TextView) told.findViewById(R.id.vContent)).getText().toString());
        // the binding page's countdown shows its seconds, even when the camera answers before its first tick
        assertTrue(((TextView) step().getView().findViewById(R.id.vCount)).getText().toString().matches("\\d+"));

        // Confirming the error must lead back to the manual page, because manualToAccessPoint
        // starts by asserting that page.
        told.findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        manualToAccessPoint(ShadowPwNativeApi.qrText("A1B2C3D4E5F6"));
        // After a second pass through the access point, the list must still hold the one Home
        // network, not a second copy left from the first attempt.
        assertEquals(1, joinAp().getAdapter().getItemCount());
    }

    /** Signs in; the host starts the bind screen; model, manual and QR steps up to the access point page. */
    Fragment toAccessPoint(String qr) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        // The shadowed Wi-Fi manager gets a DhcpInfo, so the app finds the phone on a Wi-Fi
        // network.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        ShadowPwNativeApi.addWifi("Home", "homepass1");
        // firstRunDone and signIn take the app past first-run setup and login. next then returns
        // the screen that sign-in started.
        AppFlow.firstRunDone("US");
        AppFlow.signIn("user@mail.example", "secret123");
        Activity main = AppFlow.next();
        // the host starts the bind screen over the main screen, which it stops
        bind = AppFlow.open(ActivityBindDevice.class, new Intent(app, ActivityBindDevice.class));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);

        assertTrue(step() instanceof FragmentBindDeviceModelSelect);
        // vAll on the model page must lead to the manual page, which manualToAccessPoint asserts
        // next.
        step().getView().findViewById(R.id.vAll).performClick();
        AppFlow.settle();
        return manualToAccessPoint(qr);
    }

    /** From the manual page: its next step, the camera's code scanned, up to the access point page. */
    Fragment manualToAccessPoint(String qr) throws Exception {
        assertTrue(step() instanceof FragmentBindDeviceManual);
        step().getView().findViewById(R.id.vNext).performClick();
        AppFlow.settle();
        assertTrue(step() instanceof FragmentQrCode);
        // The scanner is a child fragment of the QR page, found by its tag. decodeFrame is handed
        // a rendered QR bitmap as if a preview frame held it, so no camera hardware is needed.
        CaptureFragment scanner = (CaptureFragment) step().getChildFragmentManager().findFragmentByTag("CaptureFragment");
        scanner.decodeFrame(BindFlowTest.qr(qr));
        AppFlow.settle();
        assertTrue(step() instanceof FragmentBindDeviceSelectAp2);
        return step();
    }

    /** Joins the camera's access point: the page lists the networks the camera sees. */
    RecyclerView joinAp() {
        // Confirming the dialog on the access point page starts the join. The page is then polled
        // for up to 30 settle rounds until the network list page shows.
        BindFlowTest.dialog(bind).findViewById(R.id.vConfirm).performClick();
        for (int i = 0; i < 30 && !(step() instanceof FragmentBindDeviceGetWifi); i++) {
            AppFlow.settle();
        }
        RecyclerView list = step().getView().findViewById(R.id.vWifiList);
        BindFlowTest.layout(list);
        return list;
    }

    /** Picks the first network of the list and gives its password: the camera is sent the Wi-Fi. */
    void pickWifi(RecyclerView list, String password) {
        // Position 0 is the only network these tests list. The tap goes to its vAll view.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vAll).performClick();
        AppFlow.settle();
        ((EditText) BindFlowTest.dialog(bind).findViewById(R.id.vWifiPassword)).setText(password);
        BindFlowTest.dialog(bind).findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        assertTrue(step() instanceof FragmentBindDeviceStartBind2);
    }

    /** Joins the camera's access point, picks the network, gives its password and names the new camera. */
    void joinApThenWifiAndRename(String name) {
        pickWifi(joinAp(), "homepass1");
        // Each of at most 30 rounds fills in and confirms the rename dialog if it is up. The loop
        // ends once the bind screen is finishing, and the assert after it fails if that never
        // happens.
        for (int i = 0; i < 30 && !bind.isFinishing(); i++) {
            View rename = BindFlowTest.dialog(bind);
            if (rename != null && rename.findViewById(R.id.vNewName) != null) {
                ((EditText) rename.findViewById(R.id.vNewName)).setText(name);
                rename.findViewById(R.id.vConfirm).performClick();
            }
            AppFlow.settle();
        }
        assertTrue(bind.isFinishing());
    }

    /**
     * Walks the manager's fragments in order and keeps the last one that is visible and not a
     * dialog, so the page added most recently wins. Returns null if no page is visible.
     */
    Fragment step() {
        Fragment shown = null;
        for (Fragment f : bind.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && !(f instanceof DialogFragment)) {
                shown = f;
            }
        }
        return shown;
    }
}
