/*
 * Drives CustomRegisterActivity, the sign-up screen opened from the login dialog, through one
 * successful sign-up and a set of refused ones. On the way, openSignUp stores the login screen in
 * the login field, so the success test can return to it once the sign-up screen finishes. askCode
 * types an account and requests a code. fill types the two passwords and the code.
 * PlayerSystem.issuedCode reads back the code issued for an account.
 */
package com.pelrelio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Set only by openSignUp, and null until then, so returnTo(login, …) must come after it.
     */
    private LoginActivity login;

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** The login dialog's sign-up: account, the code the server issues for it, the password twice, the terms accepted; the new account signs in. */
    @Test
    public void signedUpAccountSignsIn() {
        CustomRegisterActivity register = openSignUp();
        askCode(register, "newuser31");
        // Once a code is issued, the get-code button is hidden.
        assertEquals(View.GONE, register.findViewById(R.id.btn_get_verifycode).getVisibility());
        fill(register, "secret31", "secret31", PlayerSystem.issuedCode("newuser31"));
        // The terms box is ticked only here; the other test never ticks it, which is why its last
        // try fails on the agreement alone.
        PelrelioFlow.click(register, R.id.cb_agree);
        PelrelioFlow.click(register, R.id.btn_custom_register);
        assertEquals(register.getString(R.string.successful_registration), PelrelioFlow.toast());
        assertTrue(register.isFinishing());

        PelrelioFlow.returnTo(login, register);
        PelrelioFlow.typeLogin(login, "newuser31", "secret31");
        assertTrue(PelrelioFlow.next() instanceof V2MainActivity);
    }

    /** A taken or short account gets no code; a wrong code, passwords that differ or the terms not accepted sign nothing up. */
    @Test
    public void wrongInputsSignNothingUp() {
        PlayerSystem.addAccount("walter32", "secret32");
        CustomRegisterActivity register = openSignUp();
        askCode(register, "walter32");
        assertEquals(register.getString(R.string.this_account_has_been_registered), PelrelioFlow.toast());
        assertNull(PlayerSystem.issuedCode("walter32"));
        // "short", five letters, is refused with username_length_short.
        askCode(register, "short");
        assertEquals(register.getString(R.string.username_length_short), PelrelioFlow.toast());

        askCode(register, "newuser33");
        String code = PlayerSystem.issuedCode("newuser33");
        // Any code but the issued one: "1111" if the issued code happens to be "0000", and "0000"
        // otherwise.
        fill(register, "secret33", "secret33", code.equals("0000") ? "1111" : "0000");
        PelrelioFlow.click(register, R.id.btn_custom_register);
        // A wrong code is answered with verifycode_null.
        assertEquals(register.getString(R.string.verifycode_null), PelrelioFlow.toast());
        fill(register, "secret33", "secret34", code);
        PelrelioFlow.click(register, R.id.btn_custom_register);
        assertEquals(register.getString(R.string.the_password_does_not_match), PelrelioFlow.toast());
        // With the right code and matching passwords, the unticked terms box is the only thing
        // that stops the sign-up.
        fill(register, "secret33", "secret33", code);
        PelrelioFlow.click(register, R.id.btn_custom_register);
        assertEquals(register.getString(R.string.reg_please_check_agreement), PelrelioFlow.toast());

        assertFalse(register.isFinishing());
        // The code issued for newuser33 is unchanged after three failed tries, so every retry
        // reused it.
        assertEquals(code, PlayerSystem.issuedCode("newuser33"));
    }

    private CustomRegisterActivity openSignUp() {
        PelrelioFlow.firstRunDone("US");
        PelrelioFlow.launch();
        login = (LoginActivity) PelrelioFlow.next();
        PelrelioFlow.loginDialog(login).findViewById(R.id.vSignUp).performClick();
        PelrelioFlow.settle();
        return (CustomRegisterActivity) PelrelioFlow.next();
    }

    private static void askCode(CustomRegisterActivity register, String account) {
        PelrelioFlow.type(register, R.id.et_account, account);
        PelrelioFlow.click(register, R.id.btn_get_verifycode);
    }

    private static void fill(CustomRegisterActivity register, String password, String again, String code) {
        PelrelioFlow.type(register, R.id.et_password1, password);
        PelrelioFlow.type(register, R.id.et_password2, again);
        PelrelioFlow.type(register, R.id.et_verifycode, code);
    }
}
