/*
 * Checks with Robolectric that the login screen asks for a country once the privacy policy is
 * accepted, and keeps the one chosen. setUp restarts the app, so no earlier choice carries over.
 * The picker's result is passed back to the login screen by hand, and then the saved region and
 * the configured server are both checked.
 */
package com.pw.app.ipcpro.component.common.countrychoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.info.ClientStateCache;
import app.model.item.CountryItem;
import app.prefs.AppPrefs;
import app.ui.dialog.ConfirmCancelDialog;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.account.ActivityLogin;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CountryChoiceTest {

    @Before
    public void setUp() {
        AppFlow.restartApp();
    }

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void loginAsksForTheCountryAndKeepsTheChoice() {
        // Marking the policy accepted skips the consent dialog, so the first dialog on the login
        // screen is the country prompt.
        AppPrefs.savePrivacyPolicyAccepted(RuntimeEnvironment.getApplication());
        ActivityLogin login = AppFlow.open(ActivityLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
        ConfirmCancelDialog prompt = AppFlow.dialog(login, ConfirmCancelDialog.class);
        assertNotNull(prompt);
        prompt.getView().findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();

        ShadowActivity.IntentForResult request = shadowOf(login).peekNextStartedActivityForResult();
        ActivityCountryChoice choice = (ActivityCountryChoice) AppFlow.next();
        AppFlow.type(choice, R.id.vInputRegion, "germ");
        RecyclerView list = choice.findViewById(R.id.vListRegion);
        AdapterCountryChoice adapter = (AdapterCountryChoice) list.getAdapter();
        // Typing germ must filter the list so that DE is its first item.
        assertEquals("DE", ((CountryItem) adapter.getData().get(0)).getCode());
        // Measuring with 0 specs (unspecified) and then laying out at 1080 by 1920 makes the
        // RecyclerView create its first row, so the row can be tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppFlow.settle();

        DialogPromptSelectCountry confirm = AppFlow.dialog(choice, DialogPromptSelectCountry.class);
        confirm.getView().findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        assertTrue(choice.isFinishing());
        ShadowActivity chosen = shadowOf(choice);
        // The picker finishes with result code 1. That code and the result intent are handed to
        // the login screen as the answer to the peeked request.
        assertEquals(1, chosen.getResultCode());
        shadowOf(login).receiveResult(request.intent, chosen.getResultCode(), chosen.getResultIntent());
        AppFlow.settle();

        assertEquals("DE", ClientStateCache.getInstance().getSavedName());
        // The choice must be stored in both places: the client state's saved name and the server
        // setting in AppPrefs.
        assertEquals("DE", AppPrefs.getConfigServer(RuntimeEnvironment.getApplication()).getText());
    }
}
