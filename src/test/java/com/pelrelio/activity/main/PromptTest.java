/*
 * Exercises the dialogs the main screen's device list raises after talking to the servers:
 * firmware upgrades when a camera row is tapped, and cloud plan reminders and pre-loaded plan
 * offers after sign-in. PlayerSystem sets up each camera's upgrade or plan. PayServer publishes
 * notes, holds pre-loaded plans and records requests; it is started before and stopped after every
 * test. Outcomes are read from the dialog views, from the intent Robolectric recorded as started
 * next, and from PayServer hits filtered by hits() to the test's own account. Every test uses a
 * fresh account, which keeps those hits apart.
 */
package com.pelrelio.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.core.sys.Camera;
import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PayServer;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.device.DeviceSettingActivity;
import com.pelrelio.activity.more.ActivityCloudStoragePurchase;
import com.pelrelio.activity.play.V2DevicePlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The prompts the device list raises from what the servers say: upgrades, plan reminders, pre-loaded plans. */
@RunWith(RobolectricTestRunner.class)
public class PromptTest {

    @Before
    public void start() throws Exception {
        PelrelioFlow.host();
        PelrelioFlow.onWifi();
        // PayServer starts after host and onWifi, so it is up before any main screen opens; stop
        // in the @After method pairs with this start.
        PayServer.start();
    }

    @After
    public void stop() {
        PayServer.stop();
    }

    /** A camera offered a firmware: tapping it shows the maker's notes first, and "Update" opens its settings on the upgrade. */
    @Test
    public void anOfferedUpgradeIsPromptedWithItsNotes() {
        PlayerSystem.addAccount("ulla@example.com", "secret1");
        // offerUpgrade returns the camera, so its id is kept for comparison with the extra the
        // settings screen receives.
        int cameraId = PlayerSystem.addCamera("ulla@example.com", "Porch").offerUpgrade("3.1.4.0").id;
        // Notes published for language en become the dialog's title and message; without them the
        // plain tip is used instead, as the next test shows.
        PayServer.publishUpgradeNotes("en", "Firmware 3.1.4.0", "Sharper pictures at night.");
        V2MainActivity main = PelrelioFlow.mainScreen("ulla@example.com", "secret1");

        tapCamera(main, "Porch");

        Dialog dialog = PelrelioFlow.dialog();
        assertEquals("Firmware 3.1.4.0", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("Sharper pictures at night.", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        PelrelioFlow.tapInDialog(main.getString(R.string.goto_upgrade));
        // getNextStartedActivity pops the recorded start, so this intent is the one the Update
        // button caused.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
        // 0 is the default for a missing extra, so this assert also fails if the id wasn't passed
        // at all.
        assertEquals(cameraId, settings.getIntExtra("device_camera_id", 0));
        assertTrue(settings.getBooleanExtra("INTENT_FROM_UPGRADE", false));
    }

    /** With no notes from the maker the prompt is the plain upgrade tip; "Keep watching" goes on to live view. */
    @Test
    public void withoutNotesThePlainTipIsShown() {
        PlayerSystem.addAccount("ulf@example.com", "secret1");
        PlayerSystem.addCamera("ulf@example.com", "Porch").offerUpgrade("3.1.4.0");
        V2MainActivity main = PelrelioFlow.mainScreen("ulf@example.com", "secret1");

        tapCamera(main, "Porch");

        assertEquals(main.getString(R.string.upgrade_ipc_tip),
                ((TextView) PelrelioFlow.dialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        // Keep watching skips the upgrade and starts V2DevicePlayActivity.
        PelrelioFlow.tapInDialog(main.getString(R.string.resume_play));
        assertEquals(V2DevicePlayActivity.class.getName(), nextScreen());
    }

    /** "Don't ask again": the camera's next tap goes straight to live view. */
    @Test
    public void aDeclinedUpgradeIsNotAskedAgain() {
        PlayerSystem.addAccount("uma@example.com", "secret1");
        PlayerSystem.addCamera("uma@example.com", "Porch").offerUpgrade("3.1.4.0");
        PayServer.publishUpgradeNotes("en", "Firmware 3.1.4.0", "Sharper pictures at night.");
        V2MainActivity main = PelrelioFlow.mainScreen("uma@example.com", "secret1");
        tapCamera(main, "Porch");
        // Declining starts no screen, so nextScreen returns null.
        PelrelioFlow.tapInDialog(main.getString(R.string.upgrade_app_nomore));
        assertNull(nextScreen());

        ListView list = main.findViewById(R.id.device_list);
        // Makes the same tap as tapCamera, but with a single settle, since no dialog is expected
        // now.
        PelrelioFlow.rowOf(list, "Porch").findViewById(R.id.fl_dev_thumb).performClick();
        PelrelioFlow.settle();

        assertFalse(PelrelioFlow.dialogShown());
        assertEquals(V2DevicePlayActivity.class.getName(), nextScreen());
    }

    /** A camera whose plan ends within 7 days: the server's reminder is shown, and confirming opens the shop from the reminder. */
    @Test
    public void aPlanEndingSoonIsReminded() {
        PlayerSystem.addAccount("vera@example.com", "secret1");
        // The 3 passed to setCloudPlan lies inside the 7-day window named above, so a reminder is
        // expected without any tap; the 30 in the next test lies outside it.
        Camera camera = PlayerSystem.addCamera("vera@example.com", "Garage").setCloudPlan(3);
        V2MainActivity main = PelrelioFlow.mainScreen("vera@example.com", "secret1");
        PelrelioFlow.settleUntil(PelrelioFlow::dialogShown);

        String message = ((TextView) PelrelioFlow.dialog().findViewById(R.id.tv_dialog_message)).getText().toString();
        // The message is passed as the assert's text so a failure prints what was shown; only the
        // start is fixed, because the end date follows it.
        assertTrue(message, message.startsWith("The cloud storage plan of Garage ends on "));
        PelrelioFlow.tapInDialog(main.getString(R.string.confirm));
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityCloudStoragePurchase.class.getName(), shop.getComponent().getClassName());
        assertEquals(camera.id, shop.getIntExtra("device_camera_id", 0));
        // The shop screen must receive the camera's id and the value 5 under sp_key_cloud_sign.
        assertEquals(5, shop.getIntExtra("sp_key_cloud_sign", 0));
    }

    /** A plan that runs longer than 7 days brings no reminder: the server isn't asked. */
    @Test
    public void aPlanEndingLaterIsNotReminded() {
        PlayerSystem.addAccount("vito@example.com", "secret1");
        PlayerSystem.addCamera("vito@example.com", "Garage").setCloudPlan(30);
        V2MainActivity main = PelrelioFlow.mainScreen("vito@example.com", "secret1");
        ListView list = main.findViewById(R.id.device_list);
        // Waits until the list shows the cloud_main text, and only then checks that no remind
        // request was sent.
        PelrelioFlow.settleUntil(() -> PelrelioFlow.findText(list, main.getString(R.string.cloud_main)) != null);

        assertTrue(hits("Cd_GetRemindInfo", "vito@example.com").isEmpty());
        assertFalse(PelrelioFlow.dialogShown());
    }

    /** "Don't remind me again": at the app's next start (signed in again by itself) the server isn't asked. */
    @Test
    public void aReminderTurnedOffIsNotAskedAgain() {
        PlayerSystem.addAccount("vicky@example.com", "secret1");
        PlayerSystem.addCamera("vicky@example.com", "Garage").setCloudPlan(3);
        V2MainActivity main = PelrelioFlow.mainScreen("vicky@example.com", "secret1");
        PelrelioFlow.settleUntil(PelrelioFlow::dialogShown);
        // After the reminder is turned off, main is finished and the app launched again; launch,
        // next and next reach the main screen, signed in by itself.
        PelrelioFlow.tapInDialog(main.getString(R.string.not_remind_again));
        main.finish();
        PelrelioFlow.settle();

        PelrelioFlow.launch();
        PelrelioFlow.next();
        V2MainActivity again = (V2MainActivity) PelrelioFlow.next();
        ListView list = again.findViewById(R.id.device_list);
        PelrelioFlow.settleUntil(() -> PelrelioFlow.findText(list, again.getString(R.string.cloud_main)) != null);

        // Exactly one remind request exists for this account, the one from the first sign-in; the
        // second start sends none.
        assertEquals(1, hits("Cd_GetRemindInfo", "vicky@example.com").size());
        assertFalse(PelrelioFlow.dialogShown());
    }

    /** A camera with a pre-loaded plan: the list offers it, with the plan's terms, and activating it gives the camera its plan. */
    @Test
    public void aPreloadedPlanIsOfferedAndActivated() {
        PlayerSystem.addAccount("wilma@example.com", "secret1");
        Camera camera = PlayerSystem.addCamera("wilma@example.com", "Shed");
        // The 7 passed here is expected back on screen as the cycle and "E" as event storage,
        // while the 12 is expected to show as a service time of 372.
        PayServer.preload(camera.uuid, 7, "E", 12);
        V2MainActivity main = PelrelioFlow.mainScreen("wilma@example.com", "secret1");
        PelrelioFlow.settleUntil(PelrelioFlow::dialogShown);

        Dialog offer = PelrelioFlow.dialog();
        assertEquals(main.getString(R.string.preloading_activation_title), ((TextView) offer.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(camera.uuid, ((TextView) offer.findViewById(R.id.tv_mac)).getText().toString());
        assertEquals(main.getString(R.string.event_storage), ((TextView) offer.findViewById(R.id.tv_storagemode)).getText().toString());
        assertEquals("7", ((TextView) offer.findViewById(R.id.tv_cycle)).getText().toString());
        assertEquals("372", ((TextView) offer.findViewById(R.id.tv_servicetime)).getText().toString());
        PelrelioFlow.tapInDialog(main.getString(R.string.activation));
        // The success message comes in a new dialog; comparing with offer keeps the still-open
        // offer from ending the wait.
        PelrelioFlow.settleUntil(() -> PelrelioFlow.dialogShown() && PelrelioFlow.dialog() != offer);

        assertEquals(main.getString(R.string.cloud_active_success),
                ((TextView) PelrelioFlow.dialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        assertTrue(camera.hasCloudPlan());
    }

    /** Without a pre-loaded plan nothing is offered; the pay server refusing the first key is asked again with the backup key. */
    @Test
    public void withoutAPreloadedPlanNothingIsOffered() {
        PlayerSystem.addAccount("walt@example.com", "secret1");
        Camera camera = PlayerSystem.addCamera("walt@example.com", "Shed");
        // The primary key property is replaced with one the pay server refuses, and the finally
        // block puts the saved value back even if the wait fails.
        String primary = System.getProperty("pelrelio.key.primary");
        System.setProperty("pelrelio.key.primary", "retired-key");
        try {
            PelrelioFlow.mainScreen("walt@example.com", "secret1");
            // Two requests for this account mean the refused first key was followed by a retry
            // with the backup key.
            PelrelioFlow.settleUntil(() -> hits("Bd_GetBuildinInfo", "walt@example.com").size() == 2);
        } finally {
            System.setProperty("pelrelio.key.primary", primary);
        }
        // Settling after the restore lets any work left over from the retry finish before the
        // final checks.
        PelrelioFlow.settle();

        List<PayServer.Hit> asked = hits("Bd_GetBuildinInfo", "walt@example.com");
        assertEquals(2, asked.size());
        assertEquals("retired-key", asked.get(0).params.get("key"));
        // The second request carries the backup key property, with the camera's uuid as mac.
        assertEquals(System.getProperty("pelrelio.key.backup"), asked.get(1).params.get("key"));
        assertEquals(camera.uuid, asked.get(1).params.get("mac"));
        assertFalse(PelrelioFlow.dialogShown());
        assertFalse(camera.hasCloudPlan());
    }

    /**
     * The pay server's requests of this path that name the account. The server's address is the
     * same for every test run on this machine: while it is up, the apps of other runs reach it too.
     */
    private static List<PayServer.Hit> hits(String path, String account) {
        // PayServer.hits returns every request on the path; keeping only those whose name
        // parameter equals the account separates this test's requests from those of other runs
        // that reach the same server.
        List<PayServer.Hit> own = new ArrayList<>();
        for (PayServer.Hit hit : PayServer.hits(path)) {
            if (account.equals(hit.params.get("name"))) {
                own.add(hit);
            }
        }
        return own;
    }

    /** The class name of the screen the app started last, or null. */
    private static String nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric returns null when no recorded start is left, and each call consumes one
        // start.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void tapCamera(V2MainActivity main, String name) {
        ListView list = main.findViewById(R.id.device_list);
        PelrelioFlow.rowOf(list, name).findViewById(R.id.fl_dev_thumb).performClick();
        // Waits for the tap's dialog, so callers can read it right away.
        PelrelioFlow.settleUntil(PelrelioFlow::dialogShown);
    }
}
