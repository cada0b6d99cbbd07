/*
 * Checks that the user-centre and add-device links open web screens whose pages the app posts to a
 * document server, which WebStandInServer serves and records. ShadowPageWebView records each
 * WebView's last post URL, page and status. assertPage waits for the page, because a worker hands
 * it to the WebView after the screen opens. The server starts before and stops after each test,
 * and lastHit reads the most recent request on a path.
 */
package com.pelrelio.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadow.api.Shadow.extract;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.melmero.ShadowPageWebView;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.addDevice.AddDevice_ChoiceTypeActivity;
import com.pelrelio.activity.main.V2MainActivity;
import com.pw.sdk.api.WebStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user centre's web pages (the manual, the voice assistants' guides), posted to the vendor's document server (a stand-in here). */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    @Before
    public void setUp() throws Exception {
        PelrelioFlow.host();
        WebStandInServer.start();
    }

    @After
    public void tearDown() {
        WebStandInServer.stop();
    }

    /** The manual row posts the manual's form for the user's country to the international server and shows the page. */
    @Test
    public void theManualRowShowsTheManual() {
        V2MainActivity main = PelrelioFlow.mainScreen("harriet21", "secret21");
        PelrelioFlow.openTab(main, 3);
        PelrelioFlow.click(main, R.id.manual);
        Activity manual = PelrelioFlow.next();

        assertEquals(ActivityManual.class, manual.getClass());
        assertPage(manual, "User manual");
        // lastHit returns the latest request to /Index/showFile, which here is the manual's POST
        // with filetype manual and nation US.
        WebStandInServer.Hit hit = WebStandInServer.lastHit("/Index/showFile");
        assertEquals("POST", hit.method);
        assertEquals("intl.manualhost.example", hit.host);
        assertEquals("manual", hit.params.get("filetype"));
        assertEquals("US", hit.params.get("nation"));
    }

    /** The add-device type picker's link opens the manual at its part on the wireless setup. */
    @Test
    public void theTypePickerOpensTheManualsWirelessPart() {
        V2MainActivity main = PelrelioFlow.mainScreen("harriet23", "secret23");
        // nothing in the app opens the type picker: it is opened as the device list opens the scanner
        Activity type = PelrelioFlow.open(new Intent(main, AddDevice_ChoiceTypeActivity.class));
        PelrelioFlow.click(type, R.id.vGoSettingManual);
        Activity manual = PelrelioFlow.next();

        assertPage(manual, "User manual");
        ShadowPageWebView web = extract((WebView) manual.findViewById(R.id.root_webview));
        // The wireless part is named twice: once as the fragment of the posted URL and once as the
        // index parameter the server received.
        assertEquals("https://intl.manualhost.example/Index/showFile#Wireless_mode", web.getLastPostUrl());
        assertEquals("Wireless_mode", WebStandInServer.lastHit("/Index/showFile").params.get("index"));
    }

    /** Voice access: each assistant's row opens its guide page, posted with the assistant's file type. */
    @Test
    public void eachVoiceAssistantOpensItsGuide() {
        V2MainActivity main = PelrelioFlow.mainScreen("harriet22", "secret22");
        PelrelioFlow.openTab(main, 3);
        PelrelioFlow.click(main, R.id.vVoiceAccess);
        Activity voice = PelrelioFlow.next();
        assertEquals(VoiceAccessActivity.class, voice.getClass());

        // Each assistant's row is checked in turn from the same voice screen; assertGuide finishes
        // each guide before the next row is clicked.
        assertGuide(voice, R.id.vAmazon, "echo", "Amazon Alexa");
        assertGuide(voice, R.id.vGoogle, "google", "Google Assistant");
        assertGuide(voice, R.id.vTmall, "tmall", "Tmall Genie");
    }

    private static void assertGuide(Activity voice, int row, String fileType, String title) {
        PelrelioFlow.click(voice, row);
        Activity guide = PelrelioFlow.next();
        assertEquals(ActivityWeb.class, guide.getClass());
        assertPage(guide, title);
        // This is checked after assertPage, so the hit is the request for the guide just loaded.
        assertEquals(fileType, WebStandInServer.lastHit("/Index/showFile").params.get("filetype"));
        guide.finish();
    }

    /** The page loads once the screen's worker has handed it to the WebView. */
    private static void assertPage(Activity screen, String title) {
        ShadowPageWebView web = extract((WebView) screen.findViewById(R.id.root_webview));
        PelrelioFlow.settleUntil(() -> web.getLastPage() != null);
        // Status 200 and the title in the page body show that the page loaded; the page text
        // doubles as the failure message.
        assertEquals(200, web.getLastStatus());
        assertTrue(web.getLastPage(), web.getLastPage().contains(title));
    }
}
