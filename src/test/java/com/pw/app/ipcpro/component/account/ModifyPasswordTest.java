/*
 * Tests changing the password from the settings tab. ActivityModifyPassword is started for a
 * result from the main screen and checks the old password and the new pair. On success it finishes
 * with a result that makes the main screen sign out to login. Robolectric doesn't hand that result
 * back by itself, so the test records the request and delivers the result by hand.
 */
package com.pw.app.ipcpro.component.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {

    private ActivityMain main;
    /**
     * The for-result request the main screen made, kept so its intent can be matched when the
     * result is delivered.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        AppFlow.restartApp();
        AppFlow.firstRunDone("US");
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        main = AppFlow.openSettingsTab("user@mail.example", "secret123");
    }

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    private ActivityModifyPassword openModifyPassword() {
        AppFlow.clickText(main, main.getString(R.string.str_modify_password));
        // Read right after the click, so the request taken is the one this click made.
        request = shadowOf(main).getNextStartedActivityForResult();
        return (ActivityModifyPassword) AppFlow.next();
    }

    private static void modify(ActivityModifyPassword modify, String old, String psw, String psw2) {
        AppFlow.type(modify, R.id.vOldPsw, old);
        AppFlow.type(modify, R.id.vPsw, psw);
        AppFlow.type(modify, R.id.vPsw2, psw2);
        AppFlow.click(modify, R.id.vModify);
    }

    @Test
    public void newPasswordSendsBackToSignIn() {
        ActivityModifyPassword modify = openModifyPassword();
        // The screen shows the signed-in account in vAccount.
        assertEquals("user@mail.example", ((TextView) modify.findViewById(R.id.vAccount)).getText().toString());
        modify(modify, "secret123", "newSecret1", "newSecret1");
        assertEquals(modify.getString(R.string.str_sentence_psw_modify_success), AppFlow.toast());
        assertTrue(modify.isFinishing());

        // Delivers modify's result code and intent to main, as the platform would after modify
        // finished.
        shadowOf(main).receiveResult(request.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        AppFlow.settle();
        assertEquals(ActivityLogin.class, AppFlow.next().getClass());
        // getClientInfo returning null shows that the client was signed out.
        assertNull(PwSdk.PwModuleUser.getClientInfo());

        // The old password no longer opens any screen; only the new one reaches the main screen.
        AppFlow.signIn("user@mail.example", "secret123");
        assertNull(AppFlow.next());
        AppFlow.signIn("user@mail.example", "newSecret1");
        assertEquals(ActivityMain.class, AppFlow.next().getClass());
    }

    @Test
    public void wrongInputIsRefused() {
        ActivityModifyPassword modify = openModifyPassword();
        // Each attempt breaks one rule: a five-character password, a mismatched repeat, and then a
        // wrong old password. The screen stays open after all three.
        modify(modify, "secret123", "short", "short");
        assertEquals(modify.getString(R.string.str_password_must_between_6_18), AppFlow.toast());
        modify(modify, "secret123", "newSecret1", "newSecret2");
        assertEquals(modify.getString(R.string.str_sentence_sign_up_psw_not_equal), AppFlow.toast());
        modify(modify, "wrongOld1", "newSecret1", "newSecret1");
        assertEquals(modify.getString(R.string.str_password_error), AppFlow.toast());
        assertFalse(modify.isFinishing());
    }
}
