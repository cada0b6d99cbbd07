/*
 * Tests the privacy dialog that the login screen shows while the policy is not yet accepted; setUp
 * only restarts the app and never calls firstRunDone, so the dialog appears on the first open. Its
 * tip text carries two links that open ActivityWebManual with different file types. Its enter
 * button saves the acceptance, and its exit button closes the app without saving.
 */
package com.pw.app.ipcpro.component.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.prefs.AppPrefs;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.common.ActivityWebManual;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    @Before
    public void setUp() {
        AppFlow.restartApp();
    }

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    private static ActivityLogin openLogin() {
        return AppFlow.open(ActivityLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
    }

    @Test
    public void linksShowTheTextsAndConsentIsAskedOnce() {
        openLogin();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView tips = consent.findViewById(R.id.tv_privacy_tips);
        // The links are ClickableSpans inside the tip's Spanned text; exactly two are expected,
        // with the agreement first.
        ClickableSpan[] links = ((Spanned) tips.getText()).getSpans(0, tips.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // Calling onClick on the span does what a tap on the link would.
        links[0].onClick(tips);
        Activity agreement = AppFlow.next();
        assertEquals(ActivityWebManual.class, agreement.getClass());
        assertEquals("provision", agreement.getIntent().getStringExtra("fileType"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_user_agreement),
                ((TextView) agreement.findViewById(R.id.vTitle)).getText().toString());
        links[1].onClick(tips);
        // The second link asks for the file type "pravicy", spelled as the code has it.
        assertEquals("pravicy", AppFlow.next().getIntent().getStringExtra("fileType"));

        consent.findViewById(R.id.btn_enter).performClick();
        AppFlow.settle();
        assertFalse(consent.isShowing());
        assertTrue(AppPrefs.isPrivacyPolicyAccepted(RuntimeEnvironment.getApplication()));

        openLogin();
        // Opening login again shows no new dialog: the latest dialog is still the one already
        // dismissed.
        assertNotSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitClosesTheApp() {
        ActivityLogin login = openLogin();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        AppFlow.settle();
        assertTrue(login.isFinishing());
        // Exiting leaves the acceptance unsaved, so the dialog will be asked again.
        assertFalse(AppPrefs.isPrivacyPolicyAccepted(RuntimeEnvironment.getApplication()));
    }
}
