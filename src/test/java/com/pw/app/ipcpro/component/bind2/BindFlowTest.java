/*
 * Tests the newer add-camera screen with Robolectric. It is started from the device list's add
 * control after sign-in and runs against the shadowed native API, which holds one account, one
 * home network and a camera known by MAC. setUp builds the host and the bind screen; tearDown
 * resets the native shadow and the device cache. The helpers under steps walk the pages, and
 * awaitStep and await poll AppFlow.settle for changes made on worker threads or timers. layout,
 * dialog and qr are public static, so BindDeviceTest reuses them.
 */
package com.pw.app.ipcpro.component.bind2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.bind.country.CountryList;
import app.cache.info.ClientStateCache;
import app.device.cache.DeviceManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.bind2.wire.FragmentBindStartBindWire;
import com.pw.app.ipcpro.component.common.countrychoice.ActivityCountryChoice;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Adding a camera through bind2.ActivityBind, from the device list's add control.
 */
@RunWith(RobolectricTestRunner.class)
public class BindFlowTest {

    /**
     * The signed-in account. setUp creates it in the native shadow with the password it then signs
     * in with.
     */
    static final String ACCOUNT = "user@mail.example";
    /**
     * The camera's MAC. qrText turns it into scannable text, placeCamera puts a camera with it in
     * reach, and setMac ties it to a camera on another account.
     */
    static final String MAC = "A1B2C3D4E5F6";

    /**
     * Kept so a test can drive the bind screen's lifecycle by hand, as when the user comes back
     * from the system Wi-Fi settings.
     */
    ActivityController<ActivityBind> controller;
    /**
     * The bind activity taken from the controller. Page lookups, dialog lookups and clicks all go
     * through it.
     */
    FragmentActivity bind;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // the host: the user allows the camera, the phone is on a Wi-Fi network, a router is in range
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        ShadowPwNativeApi.addAccount(ACCOUNT, "secret123");
        ShadowPwNativeApi.addWifi("Home", "homepass1");
        AppFlow.firstRunDone("US");
        AppFlow.signIn(ACCOUNT, "secret123");
        Activity main = AppFlow.next();
        AppFlow.click(main, R.id.vBindDevice);
        // The add control must start ActivityBind. Its recorded intent is then used to build the
        // screen, so whatever the device list put on it reaches the bind screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityBind.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(ActivityBind.class, started).setup();
        bind = controller.get();
        // the host stops the device list while the bind screen covers it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        // Settling lets the first page, the country step, appear before any test reads step().
        AppFlow.settle();
    }

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
        // the list's cameras and lock belong to this test's app
        DeviceManager.clearInstance();
    }

    @Test
    public void qrFromPreviewThenWifiBindsAndRenamesTheCamera() throws Exception {
        assertTrue(step() instanceof FragmentBindSelectCountry);
        toQrScan();
        scanFromPreview(ShadowPwNativeApi.qrText(MAC));
        assertTrue(step() instanceof FragmentBindManual);
        AppFlow.click(bind, R.id.vNext);
        assertTrue(step() instanceof FragmentBindApAutoManual);
        AppFlow.click(bind, R.id.vNext);
        // The network list follows the access point check, which runs off the main thread, so it
        // is awaited rather than asserted at once.
        awaitStep(FragmentBindGetWifi.class);
        RecyclerView list = bind.findViewById(R.id.vWifiList);
        // the camera's own access point is left out of the list
        assertEquals(1, list.getAdapter().getItemCount());
        enterPassword("homepass1");
        assertTrue(step() instanceof FragmentBindStartBind);

        // await polls for the rename dialog because the bind answers on its own timers. After
        // confirming, the new name must be stored on camera 3001 in DeviceManager.
        View rename = await(R.id.vNewName);
        ((EditText) rename.findViewById(R.id.vNewName)).setText("Porch");
        rename.findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        assertTrue(bind.isFinishing());
        assertEquals("Porch", DeviceManager.getInstance().getDeviceById(3001).getDeviceName());
    }

    @Test
    public void qrFromGalleryPicture() throws Exception {
        toQrScan();
        // A blank 200 by 200 picture holds no code, so the screen only toasts that none was found.
        pickPicture(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertEquals(bind.getString(R.string.str_no_found_qr), AppFlow.toast());
        // A readable QR whose text is not a camera code brings up a dialog asking for the code on
        // the camera's back. It is confirmed before the next pick.
        pickPicture(qr("not a camera"));
        assertEquals(bind.getString(R.string.str_scan_qr_code_from_the_back_of_the_camera),
                ((TextView) dialog(bind).findViewById(R.id.vContent)).getText().toString());
        dialog(bind).findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        pickPicture(qr(ShadowPwNativeApi.qrText(MAC)));
        assertTrue(step() instanceof FragmentBindManual);
    }

    @Test
    public void torchPromptFollowsTheLight() {
        toQrScan();
        TextView prompt = bind.findViewById(R.id.vLightPrompt);
        assertEquals(bind.getString(R.string.str_open_camera_light), prompt.getText().toString());
        // Tapping the light control switches the prompt to the close text, so the prompt tracks
        // the torch state.
        AppFlow.click(bind, R.id.vClipLight);
        assertEquals(bind.getString(R.string.str_close_camera_light), prompt.getText().toString());
    }

    @Test
    public void wifiPasswordIsCheckedByLengthAndByTheCamera() throws Exception {
        toWifiList();
        // Three characters fail the length rule with a toast, and the flow stays on the network
        // list.
        enterPassword("abc");
        assertEquals(bind.getString(R.string.str_wifi_passwd_must_be_right_length), AppFlow.toast());
        // wrongpass passes the length rule, but the camera refuses it: the bind page shows the
        // password error and camera 3001 never exists.
        enterPassword("wrongpass");
        assertTrue(step() instanceof FragmentBindStartBind);
        assertEquals(bind.getString(R.string.str_connect_wifi_psw_err), dialogText());
        assertNull(ShadowPwNativeApi.getCamera(3001));
    }

    @Test
    public void otherWifiByNameAndPassword() throws Exception {
        toWifiList();
        AppFlow.click(bind, R.id.vChooseOtherWifi);
        // Confirming the other-network dialog with no name must toast that the name is required.
        // The control is then tapped again for a fresh dialog.
        dialog(bind).findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        assertEquals(bind.getString(R.string.str_ssid_should_not_null), AppFlow.toast());
        AppFlow.click(bind, R.id.vChooseOtherWifi);
        ((EditText) dialog(bind).findViewById(R.id.vWifiName)).setText("Home");
        ((EditText) dialog(bind).findViewById(R.id.vWifiPassword)).setText("homepass1");
        dialog(bind).findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        assertTrue(step() instanceof FragmentBindStartBind);
        assertNotNull(await(R.id.vNewName));
    }

    @Test
    public void cameraBoundToAnotherAccountEndsInTimeout() throws Exception {
        // A camera with the same MAC is already bound to another account under id 77, so this
        // account can't claim it.
        ShadowPwNativeApi.addCamera("other@mail.example", 77, "Theirs", true).setMac(MAC);
        toWifiList();
        enterPassword("homepass1");
        // Moving the main looper ahead 121 seconds passes the bind's time limit. The time-out
        // dialog must show, and camera 77 must stay out of this account's device list.
        ShadowLooper.idleMainLooper(121, java.util.concurrent.TimeUnit.SECONDS);
        AppFlow.settle();
        assertEquals(bind.getString(R.string.str_bind_fail_timeout), dialogText());
        assertNull(DeviceManager.getInstance().getDeviceById(77));
    }

    @Test
    public void lightTapWithTheCameraDeniedDoesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CAMERA");
        toQrScan();
        AppFlow.click(bind, R.id.vClipLight);
        // With the camera permission denied, the light tap must neither crash nor move the flow
        // off the QR page.
        assertTrue(step() instanceof FragmentBindQrCode);
    }

    @Test
    public void selectBySelfJoinsTheCameraAccessPointByHand() {
        // The camera is put in reach without its code being scanned, because the user picks the
        // manual path.
        ShadowPwNativeApi.placeCamera(MAC);
        toQrScan();
        AppFlow.click(bind, R.id.vSelectBySelf);
        assertTrue(step() instanceof FragmentBindManual);
        AppFlow.click(bind, R.id.vNext);
        assertTrue(step() instanceof FragmentBindApManualManual);
        AppFlow.click(bind, R.id.vNext);
        // the user joins the camera's access point in the system settings and comes back
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The lifecycle calls stand in for the user coming back from the settings, which is what
        // sets off the access point check.
        controller.pause().stop().restart().start().resume();
        // the access point check runs on a worker thread of its own
        awaitStep(FragmentBindGetWifi.class);
    }

    @Test
    public void wiredCameraIsFoundOnTheLanAndBound() throws Exception {
        ShadowPwNativeApi.placeCamera(MAC);
        // The cable branch lists cameras found on the LAN; the placed camera is the first entry.
        bindByCableTheFirstCameraFound();
        assertTrue(step() instanceof FragmentBindStartBindWire);
        assertNotNull(await(R.id.vNewName));
    }

    @Test
    public void wiredCameraBoundToAnotherAccountFails() {
        ShadowPwNativeApi.addCamera("other@mail.example", 77, "Theirs", true).setMac(MAC);
        ShadowPwNativeApi.placeCamera(MAC);
        bindByCableTheFirstCameraFound();
        // For a camera bound to another account, the wired bind ends in a dialog asking the user
        // to confirm being on the same network.
        assertEquals(bind.getString(R.string.str_confirm_same_wifi), dialogText());
    }

    @Test
    public void anotherRegionSwitchesTheServerThenTheBindGoesOn() throws Exception {
        AppFlow.click(bind, R.id.vChangeRegion);
        // The region picker is started for a result. The request is only peeked, so its intent can
        // later be matched when the picker's result is handed back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(bind).peekNextStartedActivityForResult();
        ActivityCountryChoice choice = (ActivityCountryChoice) AppFlow.next();
        // Typing germ filters the region list so that Germany is at position 0.
        AppFlow.type(choice, R.id.vInputRegion, "germ");
        RecyclerView regions = choice.findViewById(R.id.vListRegion);
        layout(regions);
        regions.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppFlow.settle();
        AppFlow.inDialog(choice, R.id.vConfirm).performClick();
        AppFlow.settle();
        // The picker's result code and intent are passed to the bind screen by hand, as the result
        // of the peeked request.
        shadowOf(bind).receiveResult(request.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        // the switch runs on a worker thread
        TextView region = bind.findViewById(R.id.vCurrentRegion);
        String germany = CountryList.getInstance().getNameByCode("DE");
        for (int i = 0; i < 30 && !germany.equals(region.getText().toString()); i++) {
            AppFlow.settle();
        }
        assertEquals(germany, region.getText().toString());
        // The switch must reach both the native layer and the saved client state as the code DE.
        assertEquals("DE", ShadowPwNativeApi.getRegion());
        assertEquals("DE", ClientStateCache.getInstance().getSavedName());

        // After the switch, the bind must still run as far as the rename dialog.
        toWifiList();
        enterPassword("homepass1");
        assertNotNull(await(R.id.vNewName));
    }

    @Test
    public void cameraAccessPointNeverAnswersThenRetry() throws Exception {
        toQrScan();
        scanFromPreview(ShadowPwNativeApi.qrText(MAC));
        // the camera is switched off before the phone looks for its access point
        ShadowPwNativeApi.placeCamera(null);
        AppFlow.click(bind, R.id.vNext);
        AppFlow.click(bind, R.id.vNext);
        assertTrue(step() instanceof FragmentBindApCheck);
        // the check gives up after 30 s of real time
        long end = System.currentTimeMillis() + 60_000;
        // Wall-clock time bounds this wait: the check runs on its own thread, so settling the main
        // looper can't speed it. Sixty seconds leaves room over its own limit.
        while (!(step() instanceof FragmentBindApConnectFail) && System.currentTimeMillis() < end) {
            AppFlow.settle();
        }
        assertTrue(step() instanceof FragmentBindApConnectFail);
        String prompt = ((TextView) bind.findViewById(R.id.vPromptFail)).getText().toString();
        // The failure prompt is a numbered list. It must start with step 1's string, and its list
        // of access point name patterns must end just before step 4.
        assertTrue(prompt.startsWith("1." + bind.getString(R.string.str_sentance_bind_fail_step1)));
        assertTrue(prompt.contains("\n    IPC_XXXX\n    CAM_XXXX\n4."));

        // the camera is on again: retrying finds its access point
        ShadowPwNativeApi.placeCamera(MAC);
        AppFlow.click(bind, R.id.vRetry);
        // After Retry, the access point check runs again on its thread, so the network list page
        // is awaited.
        awaitStep(FragmentBindGetWifi.class);
    }

    @Test
    public void cancelAfterTheBindRunsOutStopsTheSearch() throws Exception {
        toWifiList();
        // the camera is switched off before it takes the Wi-Fi: each search fails at once
        ShadowPwNativeApi.placeCamera(null);
        enterPassword("homepass1");
        ShadowLooper.idleMainLooper(121, java.util.concurrent.TimeUnit.SECONDS);
        AppFlow.settle();
        // Cancelling the time-out dialog must stop the repeated search: the start count taken
        // after cancel must not grow over one more settle.
        dialog(bind).findViewById(R.id.vCancel).performClick();
        AppFlow.settle();
        int starts = ShadowPwNativeApi.searchStarts();
        AppFlow.settle();
        assertEquals(starts, ShadowPwNativeApi.searchStarts());
    }

    // ---- steps ----

    Fragment step() {
        // The page is the fragment held in the vContainer container. Dialogs are not placed there.
        return bind.getSupportFragmentManager().findFragmentById(R.id.vContainer);
    }

    /**
     * From the first page, the country step, vNext leads to the QR scan page.
     */
    void toQrScan() {
        AppFlow.click(bind, R.id.vNext);
    }

    /** From the QR page, the cable branch: the camera found on the LAN is picked. */
    void bindByCableTheFirstCameraFound() {
        // Requires a camera placed or registered first. The list is laid out so that row 0 has a
        // view to tap.
        toQrScan();
        AppFlow.click(bind, R.id.vBindByCable);
        RecyclerView list = bind.findViewById(R.id.vRecyclerView);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppFlow.settle();
    }

    /**
     * Walks from the first page to the network list. It scans the known MAC from the preview,
     * passes the manual and automatic access point pages, and waits for the list, which follows
     * the access point check on a worker thread.
     */
    void toWifiList() throws Exception {
        toQrScan();
        scanFromPreview(ShadowPwNativeApi.qrText(MAC));
        AppFlow.click(bind, R.id.vNext);
        AppFlow.click(bind, R.id.vNext);
        awaitStep(FragmentBindGetWifi.class);
    }

    /** Waits for the step that a worker thread of the flow (the access point check) moves to. */
    void awaitStep(Class<? extends Fragment> cls) {
        // Sixty seconds of wall-clock time bound the loop. The final assert names the page
        // actually shown if it runs out.
        long end = System.currentTimeMillis() + 60_000;
        while (!cls.isInstance(step()) && System.currentTimeMillis() < end) {
            AppFlow.settle();
        }
        assertTrue("step: " + step(), cls.isInstance(step()));
    }

    /** The host's camera preview hands a frame showing the code to the scanner. */
    void scanFromPreview(String text) throws Exception {
        // The scanner is the QR page's child fragment with that tag. decodeFrame reads the
        // rendered bitmap as if the preview had captured it.
        CaptureFragment scanner = (CaptureFragment) step().getChildFragmentManager().findFragmentByTag("CaptureFragment");
        scanner.decodeFrame(qr(text));
        AppFlow.settle();
    }

    /** Taps the gallery control and picks a picture in the host's picker. */
    void pickPicture(Bitmap picture) throws Exception {
        // The picture is written as a PNG into the app's cache, so the picker's result can point
        // at it with a file Uri. PNG is lossless, so the quality of 100 has no effect.
        File file = new File(bind.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppFlow.click(bind, R.id.vGallery);
        // Taking the picker request off the queue and answering it with RESULT_OK and the file Uri
        // stands in for the user picking the file.
        Intent picker = shadowOf(bind).getNextStartedActivityForResult().intent;
        shadowOf(bind).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppFlow.settle();
    }

    /** Taps the first network of the list and confirms the password dialog. */
    void enterPassword(String password) {
        RecyclerView list = bind.findViewById(R.id.vWifiList);
        layout(list);
        // Row 0 is the network picked. Its vAll view takes the tap that opens the password dialog.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vAll).performClick();
        AppFlow.settle();
        ((EditText) dialog(bind).findViewById(R.id.vWifiPassword)).setText(password);
        dialog(bind).findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
    }

    /**
     * Measures the view at exactly 1000 by 2000 and lays it out at the origin. A RecyclerView
     * creates and binds its rows only during layout, so callers run this before
     * findViewHolderForAdapterPosition.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    /** The view of the dialog the screen shows last, or null. */
    public static View dialog(FragmentActivity bind) {
        View view = null;
        for (Fragment f : bind.getSupportFragmentManager().getFragments()) {
            // Keeps the last added dialog fragment that has a view, so a newer dialog wins over an
            // older one still attached. A dialog without a view is skipped.
            if (f instanceof DialogFragment && f.isAdded() && f.getView() != null) {
                view = f.getView();
            }
        }
        return view;
    }

    /**
     * Reads the vContent text of the latest dialog. It throws NullPointerException when no dialog
     * is showing, which fails the calling test there.
     */
    String dialogText() {
        return ((TextView) dialog(bind).findViewById(R.id.vContent)).getText().toString();
    }

    /** Waits for the dialog holding the view (the camera's setup runs on timers of its own). */
    View await(int id) {
        // At most 30 settle rounds. Returns the first dialog holding the view, or null if none
        // appears; callers either assert on the result or use it at once.
        for (int i = 0; i < 30; i++) {
            View view = dialog(bind);
            if (view != null && view.findViewById(id) != null) {
                return view;
            }
            AppFlow.settle();
        }
        return null;
    }

    /**
     * Encodes the text with ZXing as a 240 by 240 matrix and paints each cell black or white into
     * a bitmap of the same size. The preview and gallery paths get the same kind of picture.
     */
    public static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
