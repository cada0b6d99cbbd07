/*
 * Drives RegResetPswActivity and VerificationCodeActivity, which serve two flows: resetting a
 * forgotten password and signing up. enterCode asks for a code on the first screen, types either
 * the issued code or a given one, and moves to the second screen. setPassword fills the two
 * password fields there and confirms, after asserting that the button is clickable.
 * PlayerSystem.issuedCode reveals the code that was sent and whether one is still outstanding. The
 * screens are opened in three ways: from the login dialog, directly with tag 1, and through
 * TestActivity.
 */
package com.pelrelio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.TestActivity;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResetByCodeTest {

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** The login dialog's forgotten password: the account, the code the server mails to it, a new password twice; the new password signs in. */
    @Test
    public void resetPasswordSignsIn() {
        PlayerSystem.addAccount("walter41", "oldpass41");
        PelrelioFlow.firstRunDone("US");
        PelrelioFlow.launch();
        LoginActivity login = (LoginActivity) PelrelioFlow.next();
        PelrelioFlow.loginDialog(login).findViewById(R.id.vForgotPsw).performClick();
        PelrelioFlow.settle();
        RegResetPswActivity reset = (RegResetPswActivity) PelrelioFlow.next();
        // null makes enterCode type the code actually issued for walter41, so this is the path
        // expected to succeed.
        VerificationCodeActivity code = enterCode(reset, "walter41", null);
        // The bar title retrieve_password shows that the code screen came up in its reset form.
        assertEquals(code.getString(R.string.retrieve_password), ((TextView) code.findViewById(R.id.tv_bar_title)).getText().toString());
        setPassword(code, "newpass41", "newpass41");
        assertEquals(code.getString(R.string.reset_psw_success), PelrelioFlow.toast());

        // returnTo is called for each finished screen in turn, first the code screen and then the
        // reset screen, back down to the login screen that started the flow.
        PelrelioFlow.returnTo(reset, code);
        assertTrue(reset.isFinishing());
        PelrelioFlow.returnTo(login, reset);
        PelrelioFlow.typeLogin(login, "walter41", "newpass41");
        assertTrue(PelrelioFlow.next() instanceof V2MainActivity);
    }

    /** An unknown account gets no code, a wrong code resets nothing, and a password shorter than six can't be sent. */
    @Test
    public void wrongCodeOrUnknownAccountResetsNothing() {
        PlayerSystem.addAccount("walter42", "oldpass42");
        // Opened directly with tag set to 1, with no login screen under it; in this form an
        // unknown account is refused with the_account_is_not_exist.
        RegResetPswActivity reset = (RegResetPswActivity) PelrelioFlow.open(new Intent(RuntimeEnvironment.getApplication(), RegResetPswActivity.class).putExtra("tag", 1));
        PelrelioFlow.type(reset, R.id.et_account, "nobody42");
        PelrelioFlow.click(reset, R.id.btn_get_verifycode);
        assertEquals(reset.getString(R.string.the_account_is_not_exist), PelrelioFlow.toast());
        // The refused account gets no code at all.
        assertNull(PlayerSystem.issuedCode("nobody42"));

        // The code is not checked when moving to the second screen; the wrong code is caught only
        // when the password is confirmed.
        VerificationCodeActivity code = enterCode(reset, "walter42", "wrong");
        PelrelioFlow.type(code, R.id.et_register_psw, "short");
        PelrelioFlow.type(code, R.id.et_register_psw_re, "short");
        // Even with both fields matching, "short" leaves confirm unclickable.
        assertFalse(code.findViewById(R.id.btn_veri_comfirm).isClickable());
        setPassword(code, "newpass42", "newpass42");
        assertEquals(code.getString(R.string.incorrect_code), PelrelioFlow.toast());
        assertFalse(code.isFinishing());
        // The issued code is still outstanding after the failed attempt, while a successful
        // sign-up clears it, as the last test checks.
        assertNotNull(PlayerSystem.issuedCode("walter42"));
    }

    /** The same screens sign up a new account with a mailed code (tag 2, as the test screen opens them), refusing a taken one. */
    @Test
    public void signUpByCode() {
        PlayerSystem.addAccount("walter43", "secret43");
        TestActivity test = (TestActivity) PelrelioFlow.open(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        // TestActivity's begin_ptz button opens RegResetPswActivity in its sign-up form.
        PelrelioFlow.click(test, R.id.begin_ptz);
        RegResetPswActivity register = (RegResetPswActivity) PelrelioFlow.next();
        PelrelioFlow.type(register, R.id.et_account, "walter43");
        PelrelioFlow.click(register, R.id.btn_get_verifycode);
        // In sign-up form a taken account is refused before any code is issued.
        assertEquals(register.getString(R.string.this_account_has_been_registered), PelrelioFlow.toast());

        VerificationCodeActivity code = enterCode(register, "newuser44", null);
        // A differing repeat is refused on confirm, and the same screen accepts the corrected pair
        // right after.
        setPassword(code, "secret44", "secret45");
        assertEquals(code.getString(R.string.the_password_does_not_match), PelrelioFlow.toast());
        setPassword(code, "secret44", "secret44");
        assertEquals(code.getString(R.string.successful_registration), PelrelioFlow.toast());
        // The new account and password are handed back to whichever screen started this one,
        // through the result code and the result intent.
        assertEquals(101, shadowOf(code).getResultCode());
        Intent result = shadowOf(code).getResultIntent();
        assertEquals("newuser44", result.getStringExtra("INTENT_KEY_STRING"));
        assertEquals("secret44", result.getStringExtra("INTENT_KEY_REGISTER_SUC_PASSWORD"));
        // Once the code has been used for the sign-up, it is no longer outstanding for newuser44.
        assertNull(PlayerSystem.issuedCode("newuser44"));
    }

    /** Asks the server for the account's code, types the code (the one mailed when null) and goes on to set the password. */
    private static VerificationCodeActivity enterCode(RegResetPswActivity screen, String account, String code) {
        PelrelioFlow.type(screen, R.id.et_account, account);
        PelrelioFlow.click(screen, R.id.btn_get_verifycode);
        // issuedCode is read only after btn_get_verifycode is tapped, so a code has already been
        // issued for an account that is accepted.
        PelrelioFlow.type(screen, R.id.et_verifycode, code == null ? PlayerSystem.issuedCode(account) : code);
        PelrelioFlow.click(screen, R.id.btn_reg_reset_next);
        return (VerificationCodeActivity) PelrelioFlow.next();
    }

    private static void setPassword(VerificationCodeActivity code, String password, String again) {
        PelrelioFlow.type(code, R.id.et_register_psw, password);
        PelrelioFlow.type(code, R.id.et_register_psw_re, again);
        assertTrue(code.findViewById(R.id.btn_veri_comfirm).isClickable());
        PelrelioFlow.click(code, R.id.btn_veri_comfirm);
    }
}
