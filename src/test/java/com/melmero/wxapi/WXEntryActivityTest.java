/*
 * Robolectric test that feeds auth responses to the app's entry screen the way the WeChat SDK
 * delivers them, and checks that each one finishes the screen and is broadcast to the login.
 * weChatAnswers packs a response into a bundle, sends it through the SDK's MMessageActV2 channel
 * and returns the activity intent that the send produced; answer builds the screen from that
 * intent. A receiver registered on the application collects the broadcasts, which reach it only
 * once the main looper is idled.
 */
package com.melmero.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat answers an auth request: the SDK's own channel starts the app's entry screen. */
    private static WXEntryActivity answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Intent started = weChatAnswers(resp);
        // Confirms that the SDK routed the answer to this entry class before building it.
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so it handles the response as
        // it would on a device.
        return Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
    }

    /** WeChat sends the app its answer through the SDK's own channel; answers the screen that started. */
    public static Intent weChatAnswers(BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle that the channel carries.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targets this app's own package, so the activity started is the app's entry screen.
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Takes the next activity started on the application off the queue, which is the one the
        // send launched; null if it started none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void authResponseIsBroadcastToTheLogin() {
        List<Intent> got = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("intent_action_wx_login"));

        // Each answer opens a fresh screen, and success, cancel and denial all finish it.
        assertTrue(answer(BaseResp.ErrCode.ERR_OK, "auth-code").isFinishing());
        assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertTrue(answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
        // Broadcasts sent during the answers wait on the main looper; idling delivers them to the
        // receiver before the count.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(3, got.size());
        // 99 is a default that no answer uses, so a missing extra fails; ERR_OK arrives as 0,
        // ERR_USER_CANCEL as -2 and ERR_AUTH_DENIED as -1.
        assertEquals(0, got.get(0).getIntExtra("intent_key_wx_ret", 99));
        // Only the successful answer carries an auth code through.
        assertEquals("auth-code", got.get(0).getStringExtra("intent_key_wx_code"));
        assertEquals(-2, got.get(1).getIntExtra("intent_key_wx_ret", 99));
        assertEquals(-1, got.get(2).getIntExtra("intent_key_wx_ret", 99));
    }
}
