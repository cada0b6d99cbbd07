/*
 * Opens the settings tab's pages the way its rows do and checks them. The web pages are expected
 * to post to the right addresses with WebUtil.genWebKey and account details, as recorded by
 * WebStandInServer hits. The decode-mode choice must be stored in AppPrefs, the about page must
 * show the version, and the feedback form's file chooser must pass its result back. setUp reaches
 * the settings tab first and then starts the server, and tearDown stops it and resets the shadow.
 */
package com.pw.app.ipcpro.component.main.appsetting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadow.api.Shadow.extract;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.melmero.R;
import com.melmero.ShadowPageWebView;
import com.pw.app.ipcpro.AppFlow;
import com.pw.sdk.android.biz.WebUtil;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.pw.sdk.api.WebStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPrefs;

/** The settings tab's pages, opened as its rows open them. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingPagesTest {

    Activity main;

    @Before
    public void setUp() throws Exception {
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        AppFlow.firstRunDone("US");
        main = AppFlow.openSettingsTab("user@mail.example", "secret123");
        WebStandInServer.start();
    }

    @After
    public void tearDown() {
        WebStandInServer.stop();
        ShadowPwNativeApi.reset();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The page the settings tab's row showing the text opens. */
    Activity page(int text) {
        // Clears earlier starts, so AppFlow.next returns the page that this row opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppFlow.clickText(main, text(text));
        return AppFlow.next();
    }

    static ShadowPageWebView web(Activity activity) {
        // Reads the custom shadow of the page's WebView, which records the last posted address and
        // response status.
        return extract((WebView) activity.findViewById(R.id.vWebView));
    }

    @Test
    public void helpAndMallPagesReachTheServerWithTheirKey() {
        ShadowPageWebView help = web(page(R.string.str_help));
        assertEquals("https://help-intl.vendor.example/Phone/Show_AppManual", help.getLastPostUrl());
        assertEquals(200, help.getLastStatus());
        // The help page sends the key from WebUtil.genWebKey as the key parameter.
        assertEquals(WebUtil.genWebKey(), WebStandInServer.lastHit("/Phone/Show_AppManual").params.get("key"));

        AppFlow.click(main, R.id.vOrder);
        ShadowPageWebView mall = web(AppFlow.next());
        assertEquals("https://pay-intl.vendor.example/Index/ctn_index", mall.getLastPostUrl());
        assertEquals(200, mall.getLastStatus());
        WebStandInServer.Hit hit = WebStandInServer.lastHit("/Index/ctn_index");
        assertEquals(WebUtil.genWebKey(), hit.params.get("key"));
        // The mall page sends the same key and also sends the signed-in account as name.
        assertEquals("user@mail.example", hit.params.get("name"));
    }

    @Test
    public void mediaAdvancedKeepsTheDecodeModeAndAboutShowsTheVersion() {
        Activity media = page(R.string.str_media_advance);
        AppFlow.clickText(media, text(R.string.str_soft_decode));
        // Soft decode is stored as 1 and hard decode as 0.
        assertEquals(1, AppPrefs.getVideoDecodeType(media));
        AppFlow.clickText(media, text(R.string.str_hard_decode));
        assertEquals(0, AppPrefs.getVideoDecodeType(media));

        Activity about = page(R.string.str_about);
        // The about page's app name ends with the version text.
        assertTrue(((TextView) about.findViewById(R.id.vAppName)).getText().toString().endsWith(" v5.1.1.0"));
    }

    @Test
    public void feedbackWebFormIsPostedAndTakesAPicture() {
        // no row opens it while use_mall_feedback is false: started as the Feedback row would then
        ActivityAppSettingMallFeedBack form = AppFlow.open(ActivityAppSettingMallFeedBack.class,
                new Intent(main, ActivityAppSettingMallFeedBack.class));
        ShadowPageWebView web = web(form);
        assertEquals("https://www.home-camera.example/Support/feedback", web.getLastPostUrl());
        assertEquals(200, web.getLastStatus());
        WebStandInServer.Hit hit = WebStandInServer.lastHit("/Support/feedback");
        assertEquals("user@mail.example", hit.params.get("user_name"));
        assertEquals(WebUtil.genWebKey(), hit.params.get("key"));
        // The region sent matches the one chosen in firstRunDone.
        assertEquals("US", hit.params.get("region"));

        // the form's picture field asks for a picture; the one picked reaches the page
        final Uri[][] picked = new Uri[1][];
        // The lambda writes into an array element because a lambda can only capture effectively
        // final variables.
        web.getWebChromeClient().onShowFileChooser((WebView) form.findViewById(R.id.vWebView), uris -> picked[0] = uris, null);
        Intent chooser = shadowOf(form).getNextStartedActivity();
        // The chooser wraps a GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Returning RESULT_OK with a content Uri hands that Uri back to the page's callback as a
        // one-element array.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, picked[0]);
    }
}
