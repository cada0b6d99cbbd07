/*
 * Drives the sign-up screen's two agreement links and checks both the agreement screen and the
 * request that reached WebStandInServer. WebStandInServer is started for each test and stopped in
 * tearDown, which JUnit runs even when the test fails. openSignUp walks from a finished first run
 * through the login dialog to the sign-up screen. openLink taps one link and returns the agreement
 * screen it opened. assertPage reads the WebView's shadow for the last status and page text.
 */
package com.pelrelio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadow.api.Shadow.extract;

import android.webkit.WebView;
import android.widget.TextView;

import com.melmero.ShadowPageWebView;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pw.sdk.api.WebStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The terms and privacy pages the sign-up screen links to, from the vendor's web server (a stand-in here). */
@RunWith(RobolectricTestRunner.class)
public class AgreementTextTest {

    @Before
    public void setUp() throws Exception {
        PelrelioFlow.host();
        WebStandInServer.start();
    }

    @After
    public void tearDown() {
        WebStandInServer.stop();
    }

    /** The sign-up screen's links open the user agreement and the privacy policy, loaded over HTTPS from the server pinned by assets/server.cert. */
    @Test
    public void signUpLinksShowTheTermsAndPrivacyPages() {
        CustomRegisterActivity register = openSignUp("US");
        AgreementTextActivity agreement = openLink(register, R.id.agreement);
        assertEquals(agreement.getString(R.string.software_agreement), ((TextView) agreement.findViewById(R.id.tv_bar_title)).getText().toString());
        assertPage(agreement, "User agreement");
        // The query is read here, before the privacy link sends a second request to the same path.
        WebStandInServer.Hit hit = WebStandInServer.lastHit("/Index/showFile");
        // The request must have gone to the local address, with the query values below.
        assertEquals("127.0.0.1", hit.host);
        assertEquals("provision", hit.params.get("filetype"));
        assertEquals("US", hit.params.get("nation"));
        assertEquals("141", hit.params.get("appid"));

        // The same sign-up screen is reused, so the privacy link is tapped after the user
        // agreement screen was opened.
        assertPage(openLink(register, R.id.privacy), "Privacy policy");
        assertEquals("pravicy", WebStandInServer.lastHit("/Index/showFile").params.get("filetype"));
    }

    private static CustomRegisterActivity openSignUp(String country) {
        // The country passed here is the one the terms request is expected to carry as nation,
        // "US" in the test above.
        PelrelioFlow.firstRunDone(country);
        PelrelioFlow.launch();
        LoginActivity login = (LoginActivity) PelrelioFlow.next();
        PelrelioFlow.loginDialog(login).findViewById(R.id.vSignUp).performClick();
        PelrelioFlow.settle();
        return (CustomRegisterActivity) PelrelioFlow.next();
    }

    private static AgreementTextActivity openLink(CustomRegisterActivity register, int link) {
        PelrelioFlow.click(register, link);
        return (AgreementTextActivity) PelrelioFlow.next();
    }

    private static void assertPage(AgreementTextActivity agreement, String title) {
        // extract returns the Robolectric shadow of this WebView, here a ShadowPageWebView that
        // records the last status and page loaded.
        ShadowPageWebView web = extract((WebView) agreement.findViewById(R.id.webview));
        assertEquals(200, web.getLastStatus());
        // A 200 status alone would also pass for the wrong page, so the body must contain the
        // title; the page text is the failure message.
        assertTrue(web.getLastPage(), web.getLastPage().contains(title));
    }
}
