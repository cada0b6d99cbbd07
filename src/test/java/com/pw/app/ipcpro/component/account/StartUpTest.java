/*
 * Tests the first launch with Robolectric. The start screen is built, and the main looper runs for
 * one second of virtual time; after that the screen must be finishing. The login screen is then
 * built from the intent the start screen recorded. It must show its account, password and login
 * views and the consent dialog. tearDown resets the shadowed native API, so the next test starts
 * without its state.
 */
package com.pw.app.ipcpro.component.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.melmero.R;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void launcherHandsOnToLoginScreen() {
        ActivityStartUp startUp = Robolectric.buildActivity(ActivityStartUp.class).setup().get();
        // idleFor moves the paused main looper's clock ahead by one second and runs every message
        // due in that time. The hand-off to login must have happened within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(startUp.isFinishing());

        // getNextStartedActivity takes the recorded intent off the queue, so it is read once and
        // reused to build the login screen with the same extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(login.findViewById(R.id.vAccount));
        assertNotNull(login.findViewById(R.id.vPassword));
        assertNotNull(login.findViewById(R.id.vLogin));
        // first run: the privacy consent comes before anything else
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_enter));
    }
}
