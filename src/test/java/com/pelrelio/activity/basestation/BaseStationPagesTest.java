/*
 * Starts two base-station settings activities straight from intents through PelrelioFlow.open and
 * checks whether they stay open. Signing in first with PelrelioFlow.mainScreen is what lets them
 * run.
 */
package com.pelrelio.activity.basestation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A base station's settings pages, which nothing in the app starts yet: they run when started. */
@RunWith(RobolectricTestRunner.class)
public class BaseStationPagesTest {

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** Signed in, the base station's settings list its rename row. */
    @Test
    public void theBaseStationSettingsListTheirRows() {
        // No account or camera is added to PlayerSystem here; the signed-in state is all the page
        // needs to stay open with its single row.
        PelrelioFlow.mainScreen("oli@example.com", "secret1");

        Activity page = start(ActivitySettingBaseStation.class);

        assertFalse(page.isFinishing());
        RecyclerView list = page.findViewById(R.id.vList);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Signed in, the low-power camera's page opens on the settings layout; signed out it closes. */
    @Test
    public void theLowPowerPageNeedsAnAccount() {
        Activity signedOut = start(ActivitySettingLowpower.class);
        // Started before any sign-in, the page finishes at once.
        assertTrue(signedOut.isFinishing());

        PelrelioFlow.mainScreen("pia@example.com", "secret1");
        Activity page = start(ActivitySettingLowpower.class);
        assertFalse(page.isFinishing());
        // A lay_rename view that is present shows the settings layout was inflated.
        assertTrue(page.findViewById(R.id.lay_rename) != null);
    }

    static Activity start(Class<? extends Activity> page) {
        // The intent is built on the application context, so the page is started with no caller
        // activity.
        return PelrelioFlow.open(new Intent(RuntimeEnvironment.getApplication(), page));
    }
}
