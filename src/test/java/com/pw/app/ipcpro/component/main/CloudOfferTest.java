/*
 * Checks the cloud-storage offer prompt on the main device list against a local offer server.
 * CloudApiServer is started before each test, stopped after it, and given per-camera offer
 * answers. The main screen is reached through sign-in. waitFor then polls and settles the main
 * loop until the delayed request has been answered. The singleton caches are cleared both before
 * and after each test, so offers and devices from one test never reach another.
 */
package com.pw.app.ipcpro.component.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.cache.client.ClientInfoCache;
import app.device.cache.CloudPurchaseCache;
import app.device.cache.DeviceManager;
import app.prefs.AppPrefs;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.device.setting.cloud.ActivityCloud;
import com.pw.app.ipcpro.net.cloud_purchase_dialog.CloudApiServer;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CloudOfferTest {

    /**
     * The cameras are added under this account, and the main screen signs in with it.
     */
    static final String ACCOUNT = "user@mail.example";

    @Before
    public void setUp() throws Exception {
        DeviceManager.clearInstance();
        CloudPurchaseCache.clearInstance();
        CloudApiServer.start();
    }

    @After
    public void tearDown() {
        CloudApiServer.stop();
        ShadowPwNativeApi.reset();
        DeviceManager.clearInstance();
        CloudPurchaseCache.clearInstance();
    }

    /**
     * The list asks the offer server 12 s after it first loads; waits (at most 25 s) until what
     * the answer brings has come.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 25 s in nanoseconds, measured with nanoTime so that wall-clock changes
        // cannot bend the wait. Each round sleeps 500 ms and then settles. One last settle runs
        // whether the condition held or time ran out, so the caller must still check its own
        // condition.
        long end = System.nanoTime() + 25_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(500);
            AppFlow.settle();
        }
        AppFlow.settle();
    }

    /**
     * Gives the most recently created dialog only while it is showing; if that dialog was
     * dismissed, or there is none, the result is null.
     */
    static Dialog latest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void textOfferPopsUpAndLeadsToThePurchasePage() throws Exception {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true);
        ShadowPwNativeApi.addCamera(ACCOUNT, 102, "Porch", true);
        // Only camera 101 gets an offer, keyed by its MAC address. Camera 102 has none, so the
        // cache ends with a single purchase entry.
        CloudApiServer.offer(ShadowPwNativeApi.getCamera(101).getMac(),
                "{\"function\":\"B\",\"style\":1,\"result_code\":0,\"priority\":1,\"delay\":60,"
                        + "\"style_1_msg\":\"Try cloud storage\",\"style_3_msg\":\"Free trial\"}");
        AppFlow.mainScreen(ACCOUNT, "secret123");
        // Activities started during sign-in are cleared here, so the next started activity read
        // after confirm is the one the offer opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        waitFor(() -> latest() != null);

        assertEquals(1, CloudPurchaseCache.getInstance().purchases.getValue().size());
        Dialog dialog = latest();
        assertNotNull(dialog);
        assertEquals("Try cloud storage", ((TextView) dialog.findViewById(R.id.vContent)).getText().toString());
        dialog.findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityCloud.class.getName(), buy.getComponent().getClassName());
        // The confirm opens the cloud page with the extra pageSign set to 4. The default of -1
        // would show the extra was missing.
        assertEquals(4, buy.getIntExtra("pageSign", -1));
    }

    @Test
    public void pictureOfferSetsTheNextPopupTime() throws Exception {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true);
        CloudApiServer.offer(ShadowPwNativeApi.getCamera(101).getMac(),
                "{\"function\":\"B\",\"style\":1,\"result_code\":0,\"delay\":60,"
                        + "\"style_1_image\":\"https://intl.cloud-api.example/img/offer.png\"}");
        // The server asks for 1440 minutes between prompts. So the next popup time must be at
        // least 1440 * 60_000 = 86,400,000 ms (one day) after the moment just before sign-in.
        CloudApiServer.dialogLimitMin(1440);
        long before = System.currentTimeMillis();
        AppFlow.mainScreen(ACCOUNT, "secret123");
        int userId = ClientInfoCache.getInstance().clientInfoHolder.getValue().getUserId();
        // once shown, the offer waits out the frequency the server asks before showing again
        waitFor(() -> AppPrefs.getNextPopupTime(RuntimeEnvironment.getApplication(), userId) >= before + 1440 * 60_000L);
        // waitFor does not fail when it times out, so the condition is asserted again here.
        assertTrue(AppPrefs.getNextPopupTime(RuntimeEnvironment.getApplication(), userId) >= before + 1440 * 60_000L);
        Dialog dialog = latest();
        assertNotNull(dialog);
        assertNotNull(dialog.findViewById(R.id.vImageView));
    }

    @Test
    public void pictureThatDoesNotLoadFallsBackToTheText() throws Exception {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true);
        // Both a message and an image are offered. The image address carries an explicit port, and
        // the test expects the text message to be shown instead of the picture.
        CloudApiServer.offer(ShadowPwNativeApi.getCamera(101).getMac(),
                "{\"function\":\"B\",\"style\":1,\"result_code\":0,\"delay\":60,\"style_1_msg\":\"Try cloud storage\","
                        + "\"style_1_image\":\"https://intl.cloud-api.example:20999/img/offer.png\"}");
        AppFlow.mainScreen(ACCOUNT, "secret123");
        waitFor(() -> latest() != null);
        Dialog dialog = latest();
        assertNotNull(dialog);
        assertEquals("Try cloud storage", ((TextView) dialog.findViewById(R.id.vContent)).getText().toString());
    }

    @Test
    public void noOfferNoPrompt() throws Exception {
        ShadowPwNativeApi.addCamera(ACCOUNT, 101, "Garden", true);
        AppFlow.mainScreen(ACCOUNT, "secret123");
        // Waits 16 s, past the 12 s after which the list asks the server. An empty cache and no
        // dialog therefore mean no offer came back, not that the check ran too early.
        long asked = System.nanoTime() + 16_000_000_000L;
        waitFor(() -> System.nanoTime() > asked);
        assertTrue(CloudPurchaseCache.getInstance().purchases.getValue().isEmpty());
        assertNull(latest());
    }
}
