package com.pw.app.ipcpro.component.main.appsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadow.api.Shadow.extract;

import android.app.Activity;
import android.content.Intent;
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

    @Before
    public void setUp() throws Exception {
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        AppFlow.firstRunDone("US");
        AppFlow.signIn("user@mail.example", "secret123");
        AppFlow.next();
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

    static <T extends Activity> T page(Class<T> cls) {
        return AppFlow.open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static ShadowPageWebView web(Activity activity) {
        return extract((WebView) activity.findViewById(R.id.vWebView));
    }

    @Test
    public void helpAndMallPagesReachTheServerWithTheirKey() {
        ShadowPageWebView help = web(page(ActivityAppSettingHelp.class));
        assertEquals("https://help-intl.vendor.example/Phone/Show_AppManual", help.getLastPostUrl());
        assertEquals(200, help.getLastStatus());
        assertEquals(WebUtil.genWebKey(), WebStandInServer.lastHit("/Phone/Show_AppManual").params.get("key"));

        Intent order = new Intent(RuntimeEnvironment.getApplication(), ActivityAppSettingMall.class);
        order.putExtra("pageSign", 0);
        order.putExtra("page_url", "");
        ShadowPageWebView mall = web(AppFlow.open(ActivityAppSettingMall.class, order));
        assertEquals("https://pay-intl.vendor.example/Index/ctn_index", mall.getLastPostUrl());
        assertEquals(200, mall.getLastStatus());
        WebStandInServer.Hit hit = WebStandInServer.lastHit("/Index/ctn_index");
        assertEquals(WebUtil.genWebKey(), hit.params.get("key"));
        assertEquals("user@mail.example", hit.params.get("name"));
    }

    @Test
    public void mediaAdvancedKeepsTheDecodeModeAndAboutShowsTheVersion() {
        Activity media = page(ActivityMediaAdvanced.class);
        AppFlow.clickText(media, text(R.string.str_soft_decode));
        assertEquals(1, AppPrefs.getVideoDecodeType(media));
        AppFlow.clickText(media, text(R.string.str_hard_decode));
        assertEquals(0, AppPrefs.getVideoDecodeType(media));

        Activity about = page(ActivityAppSettingAbout.class);
        assertTrue(((TextView) about.findViewById(R.id.vAppName)).getText().toString().startsWith("Current version v"));
    }
}
