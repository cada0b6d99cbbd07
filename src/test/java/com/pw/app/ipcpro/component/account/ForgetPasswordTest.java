/*
 * Tests password reset from the login screen's forget-password link. A code is requested for the
 * account, then the code and a new password pair are submitted in one step by reset. Success is
 * proved by signing in: the old password must fail and the new one must open the main screen. Each
 * refused input is checked by its toast while the screen stays open.
 */
package com.pw.app.ipcpro.component.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Before
    public void setUp() {
        AppFlow.restartApp();
        AppFlow.firstRunDone("US");
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
    }

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    /**
     * firstRunDone in setUp keeps the consent dialog off the login screen, so the link can be
     * clicked at once.
     */
    private static ActivityForgetPassword openForgetPassword() {
        ActivityLogin login = AppFlow.open(ActivityLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
        AppFlow.click(login, R.id.vForgetPassword);
        return (ActivityForgetPassword) AppFlow.next();
    }

    /**
     * Fills code, password and repeated password in that order, then submits.
     */
    private static void reset(ActivityForgetPassword forget, String code, String psw, String psw2) {
        AppFlow.type(forget, R.id.vVerifyCode, code);
        AppFlow.type(forget, R.id.vPsw, psw);
        AppFlow.type(forget, R.id.vPsw2, psw2);
        AppFlow.click(forget, R.id.vReset);
    }

    @Test
    public void mailedCodeSetsANewPassword() {
        ActivityForgetPassword forget = openForgetPassword();
        AppFlow.type(forget, R.id.vAccount, "user@mail.example");
        AppFlow.click(forget, R.id.vGetVerifyCode);
        // ShadowPwNativeApi.readMailedCode returns the code the request just sent, so the reset
        // uses the correct one.
        reset(forget, ShadowPwNativeApi.readMailedCode("user@mail.example"), "newSecret1", "newSecret1");
        assertEquals(forget.getString(R.string.str_sentence_psw_reset_success), AppFlow.toast());
        assertTrue(forget.isFinishing());

        AppFlow.signIn("user@mail.example", "secret123");
        // The old password no longer opens any screen.
        assertNull(AppFlow.next());
        AppFlow.signIn("user@mail.example", "newSecret1");
        assertEquals(ActivityMain.class, AppFlow.next().getClass());
    }

    @Test
    public void unknownAccountAndWrongInputAreRefused() {
        ActivityForgetPassword forget = openForgetPassword();
        AppFlow.type(forget, R.id.vAccount, "nobody@mail.example");
        AppFlow.click(forget, R.id.vGetVerifyCode);
        // An account that isn't registered is refused when the code is requested.
        assertEquals(forget.getString(R.string.str_account_not_exist), AppFlow.toast());

        AppFlow.type(forget, R.id.vAccount, "user@mail.example");
        AppFlow.click(forget, R.id.vGetVerifyCode);
        // Each following reset breaks exactly one rule, so its toast names that rule: an empty
        // code, a five-character password, a mismatched repeat, and then a wrong code.
        reset(forget, "", "newSecret1", "newSecret1");
        assertEquals(forget.getString(R.string.str_verifycode_is_null), AppFlow.toast());
        reset(forget, "000000", "short", "short");
        assertEquals(forget.getString(R.string.str_password_must_between_6_18), AppFlow.toast());
        reset(forget, "000000", "newSecret1", "newSecret2");
        assertEquals(forget.getString(R.string.str_sentence_sign_up_psw_not_equal), AppFlow.toast());
        reset(forget, "000000", "newSecret1", "newSecret1");
        assertEquals(forget.getString(R.string.str_sentence_sign_up_verify_code_error), AppFlow.toast());
        assertFalse(forget.isFinishing());
    }
}
