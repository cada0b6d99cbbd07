/*
 * Checks how push tokens from each receiver reach the signed-in account, and what a tapped alarm
 * notification opens. signedIn registers the account, finishes first run, signs in and returns the
 * next started activity, which is the main screen. Tokens are read back from ShadowPwNativeApi as
 * a number, a colon and the token. A newer token from any receiver replaces the one before, and
 * logout removes it. ShadowPwNativeApi is reset after each test.
 */
package com.pw.app.ipcpro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.device.UserLogout;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.account.ActivityLogin;
import com.pw.app.ipcpro.component.account.ActivityStartUp;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.push.getui.GeTuiIntentService;
import com.pw.push.hw.HmsPushService;
import com.pw.push.mi.MiPushReceiver;
import com.pw.push.vivo.VivoPushReceiver;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String ACCOUNT = "user@mail.example";

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    private static Activity signedIn() {
        ShadowPwNativeApi.addAccount(ACCOUNT, "secret123");
        AppFlow.firstRunDone("US");
        AppFlow.signIn(ACCOUNT, "secret123");
        return AppFlow.next();
    }

    @Test
    public void tokenIsBoundToTheAccountUntilLogout() {
        Context app = RuntimeEnvironment.getApplication();
        // Xiaomi registers the phone before anyone signs in: the server gets it at sign-in
        new MiPushReceiver().onCommandResult(app, new MiPushCommandMessage("register", Collections.singletonList("mi-token"), 0));
        assertNull(ShadowPwNativeApi.getPushToken(ACCOUNT));
        Activity main = signedIn();
        // The token saved before sign-in is sent once sign-in completes, prefixed with this
        // receiver's number and a colon.
        assertEquals("4:mi-token", ShadowPwNativeApi.getPushToken(ACCOUNT));

        // a failed registration reports no token; later tokens go to the server with their type
        new MiPushReceiver().onCommandResult(app, new MiPushCommandMessage("register", Collections.singletonList("bad"), 1));
        assertEquals("4:mi-token", ShadowPwNativeApi.getPushToken(ACCOUNT));
        // The service is built through Robolectric so that onNewToken runs on a created service
        // with a context.
        Robolectric.buildService(HmsPushService.class).create().get().onNewToken("hw-token");
        assertEquals("5:hw-token", ShadowPwNativeApi.getPushToken(ACCOUNT));
        new VivoPushReceiver().onReceiveRegId(app, "vivo-token");
        assertEquals("7:vivo-token", ShadowPwNativeApi.getPushToken(ACCOUNT));
        Robolectric.buildService(GeTuiIntentService.class).create().get().onReceiveClientId(app, "gt-token");
        assertEquals("8:gt-token", ShadowPwNativeApi.getPushToken(ACCOUNT));

        // what the settings tab's logout button runs
        UserLogout.logout(main);
        assertNull(ShadowPwNativeApi.getPushToken(ACCOUNT));
    }

    @Test
    public void tappedAlarmNotificationOpensAlarmTabOnItsCamera() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Both notification channels must already exist before any alarm is posted.
        assertNotNull(nm.getNotificationChannel(RuntimeEnvironment.getApplication().getString(R.string.notify_channel_id_alarms)));
        assertNotNull(nm.getNotificationChannel(RuntimeEnvironment.getApplication().getString(R.string.notify_channel_id_reverse_call)));
        ShadowPwNativeApi.addCamera(ACCOUNT, 1001, "Garden", true);
        ShadowPwNativeApi.addCamera(ACCOUNT, 1002, "Front door", true);
        signedIn();

        // the push service posts the alarm; tapping it starts the launcher with the message
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), ActivityStartUp.class)
                .putExtra("notiMessage", "Front door: motion detected");
        AppFlow.open(ActivityStartUp.class, tap);
        // With the earlier sign-in, the launcher passes through login and then goes on to the main
        // screen without further input.
        Activity login = AppFlow.next();
        assertEquals(ActivityLogin.class, login.getClass());
        Activity main = AppFlow.next();
        assertEquals(ActivityMain.class, main.getClass());
        assertEquals("Front door", ((TextView) main.findViewById(R.id.vDeviceName)).getText().toString());
    }
}
