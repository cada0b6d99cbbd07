/*
 * Walks the delete-account screen opened from the user centre: enter the password, request a
 * verification code, type the code, confirm. PlayerSystem.issuedCode exposes the code the server
 * issued so the test can type it, and signing in afterwards shows whether the deletion happened.
 * open() must be called first; it stores the main screen in main, which the first test returns to
 * after the delete screen finishes.
 */
package com.pelrelio.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.login.LoginActivity;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    private V2MainActivity main;

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** From the user centre: the password, the code the server issues for it, confirm; the account is gone and can't sign in. */
    @Test
    public void deletedAccountCannotSignIn() {
        DeleteAccountActivity delete = open("walter21", "secret21");
        PelrelioFlow.type(delete, R.id.et_password, "secret21");
        PelrelioFlow.click(delete, R.id.btn_get_verifycode);
        // Once a code has been requested, the get-code button is hidden.
        assertEquals(View.GONE, delete.findViewById(R.id.btn_get_verifycode).getVisibility());
        PelrelioFlow.type(delete, R.id.et_verifycode, PlayerSystem.issuedCode("walter21"));
        PelrelioFlow.click(delete, R.id.btn_delete_account);
        // Deleting asks for confirmation; the success toast and the finishing come only after the
        // confirm button.
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
        assertEquals(delete.getString(R.string.delete_account_suc), PelrelioFlow.toast());
        assertTrue(delete.isFinishing());

        // Going back to main leads to the login screen, where the deleted account's credentials
        // start no screen and get the not-exist toast.
        PelrelioFlow.returnTo(main, delete);
        LoginActivity login = (LoginActivity) PelrelioFlow.next();
        PelrelioFlow.typeLogin(login, "walter21", "secret21");
        assertNull(PelrelioFlow.next());
        assertEquals(login.getString(R.string.the_account_is_not_exist), PelrelioFlow.toast());
    }

    /** A wrong password gets no code, and a code other than the one issued deletes nothing. */
    @Test
    public void wrongPasswordOrCodeDeletesNothing() {
        DeleteAccountActivity delete = open("walter22", "secret22");
        PelrelioFlow.type(delete, R.id.et_password, "wrongpass");
        PelrelioFlow.click(delete, R.id.btn_get_verifycode);
        assertEquals(delete.getString(R.string.incorrect_password), PelrelioFlow.toast());
        // A wrong password must leave no code issued for the account.
        assertNull(PlayerSystem.issuedCode("walter22"));

        PelrelioFlow.type(delete, R.id.et_password, "secret22");
        PelrelioFlow.click(delete, R.id.btn_get_verifycode);
        String issued = PlayerSystem.issuedCode("walter22");
        // Types a code that always differs from the issued one: 1111 if the issued code is 0000,
        // and 0000 otherwise.
        PelrelioFlow.type(delete, R.id.et_verifycode, issued.equals("0000") ? "1111" : "0000");
        PelrelioFlow.click(delete, R.id.btn_delete_account);
        assertEquals(delete.getString(R.string.verifycode_null), PelrelioFlow.toast());
        assertFalse(delete.isFinishing());
        // After the failed attempt the issued code is unchanged and the screen stays open.
        assertEquals(issued, PlayerSystem.issuedCode("walter22"));
    }

    private DeleteAccountActivity open(String account, String password) {
        main = PelrelioFlow.mainScreen(account, password);
        // Tab 3 is the user centre, which holds the delete row.
        PelrelioFlow.openTab(main, 3);
        main.findViewById(R.id.rl_delete_account).performClick();
        return (DeleteAccountActivity) PelrelioFlow.next();
    }
}
