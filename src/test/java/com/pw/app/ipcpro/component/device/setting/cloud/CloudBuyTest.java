/*
 * Checks the cloud purchase page opened in ActivityCloud. WebStandInServer runs around each test,
 * and ShadowPageWebView records what the web view posted and loaded. The test checks the form
 * fields posted for the camera and account, the Referer header kept on a link inside the page, and
 * that the camera still has no paid days afterwards.
 */
package com.pw.app.ipcpro.component.device.setting.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadow.api.Shadow.extract;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.melmero.ShadowPageWebView;
import com.pw.app.ipcpro.AppFlow;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.biz.WebUtil;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.pw.sdk.core.model.PwModCloudInfo;
import com.pw.sdk.api.WebStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.cache.LedStateCache;

@RunWith(RobolectricTestRunner.class)
public class CloudBuyTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started server, so lastHit only sees requests from that test.
        WebStandInServer.start();
    }

    @After
    public void tearDown() {
        // The server is stopped before the shared camera state is cleared.
        WebStandInServer.stop();
        ShadowPwNativeApi.reset();
    }

    @Test
    public void buyPagePostsCameraAndKeyAndPayingGivesNoPlan() {
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        // The device type is set so the posted devicetype field can be checked.
        ShadowPwNativeApi.addCamera("user@mail.example", 1001, "Door", true).setDeviceType("00000D3");
        AppFlow.firstRunDone("US");
        AppFlow.signIn("user@mail.example", "secret123");
        // Takes the main screen off the started list so it is not mixed up with the cloud screen.
        AppFlow.next();
        // as the device list's cloud offer opens the buy page (QueryCloudPurchaseInformation.gotoBuyCloudPage)
        LedStateCache.getInstance().setChannel(1001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCloud.class);
        // pageSign 0 is the value passed for the buy page.
        intent.putExtra("pageSign", 0);
        Activity cloud = AppFlow.open(ActivityCloud.class, intent);
        // extract returns the Robolectric shadow of the web view, where the posted URL, status and
        // headers are recorded.
        ShadowPageWebView web = extract((WebView) cloud.findViewById(com.pw.sdk.android.R.id.vWebView));
        assertEquals("https://payen.pay-service.example/Index/Sto_index", web.getLastPostUrl());
        assertEquals(200, web.getLastStatus());
        WebStandInServer.Hit hit = WebStandInServer.lastHit("/Index/Sto_index");
        assertEquals("POST", hit.method);
        // The key must equal a fresh WebUtil.genWebKey call.
        assertEquals(WebUtil.genWebKey(), hit.params.get("key"));
        assertEquals("1001", hit.params.get("id"));
        assertEquals("user@mail.example", hit.params.get("name"));
        assertEquals(ShadowPwNativeApi.getCamera(1001).getMac(), hit.params.get("mac"));
        // The camera was added as online, so online is posted as 1.
        assertEquals("1", hit.params.get("online"));
        // Only the trailing characters of the stored device type are posted.
        assertEquals("D3", hit.params.get("devicetype"));

        // the page's own links stay in it, with the page as Referer; a price link is kept back
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) cloud.findViewById(com.pw.sdk.android.R.id.vWebView),
                "https://payen.pay-service.example/Index/Sto_index?plan=2");
        // Following the link inside the page records the page address as Referer.
        assertEquals("https://payen.pay-service.example/Index/Sto_index", web.getLastAdditionalHttpHeaders().get("Referer"));
        // paying is billing's: the stand-in answers unpaid
        assertEquals(0, ((PwModCloudInfo) PwSdk.PwModuleDevice.getCloudOrder(1001).getResponseObject0()).getmDayRemain());
    }
}
