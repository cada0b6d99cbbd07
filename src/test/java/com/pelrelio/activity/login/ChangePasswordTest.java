/*
 * Exercises the change-password screen that is reached from the signed-in main screen, with a
 * separate account for each test. open signs in, opens tab 3 and taps modify_psw. submit fills the
 * three password fields and taps the button, but first asserts that the button has become
 * clickable. Results are read from the toast, from whether the screen finishes, and from
 * XmSystemManager's current account.
 */
package com.pelrelio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nordaren.core.sys.XmSystemManager;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.base.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** From the user centre: the current password and the new one twice; the app signs out, and only the new password signs in. */
    @Test
    public void changedPasswordSignsIn() {
        ResetPswHaveLoginActivity reset = open("walter01", "oldpass1");
        // The old password, then the new one twice, matching; this is the only submit here
        // expected to succeed.
        submit(reset, "oldpass1", "newpass1", "newpass1");
        assertEquals(reset.getString(R.string.modify_psw_success), PelrelioFlow.toast());
        assertTrue(reset.isFinishing());
        LoginActivity login = (LoginActivity) PelrelioFlow.next();
        // EXTRA_LOGOUTED on the login screen's intent, together with a null current account, shows
        // the session ended and this is not just a change of screen.
        assertTrue(login.getIntent().getBooleanExtra(AppConstants.EXTRA_LOGOUTED, false));
        assertNull(XmSystemManager.getSystem().xmGetCurAccount());

        // The old password must now fail and start no screen, which shows the change reached the
        // account and not only the form.
        PelrelioFlow.typeLogin(login, "walter01", "oldpass1");
        assertNull(PelrelioFlow.next());
        assertEquals(login.getString(R.string.incorrect_password), PelrelioFlow.toast());
        PelrelioFlow.typeLogin(login, "walter01", "newpass1");
        assertTrue(PelrelioFlow.next() instanceof V2MainActivity);
    }

    /** A wrong current password, a repeat that differs, or a new password equal to the old one change nothing. */
    @Test
    public void wrongInputsKeepThePassword() {
        ResetPswHaveLoginActivity reset = open("walter02", "oldpass2");
        TextView button = reset.findViewById(R.id.btn_reset_mod);
        // "short" has five letters and keeps the button unclickable; submit asserts the opposite,
        // so every password it types must get past this gate.
        PelrelioFlow.type(reset, R.id.et_reset_psw, "short");
        assertFalse(button.isClickable());

        // Each rejected submit reuses the same open screen and differs from a valid one in a
        // single field; each toast is read straight after its click.
        submit(reset, "wrongpass", "newpass2", "newpass2");
        assertEquals(reset.getString(R.string.incorrect_password), PelrelioFlow.toast());
        submit(reset, "oldpass2", "newpass2", "newpass3");
        assertEquals(reset.getString(R.string.the_password_does_not_match), PelrelioFlow.toast());
        submit(reset, "oldpass2", "oldpass2", "oldpass2");
        assertEquals(reset.getString(R.string.modify_psw_old_not_eq_new), PelrelioFlow.toast());

        // None of the three rejections closes the screen or signs the user out.
        assertFalse(reset.isFinishing());
        assertNotNull(XmSystemManager.getSystem().xmGetCurAccount());
    }

    private static ResetPswHaveLoginActivity open(String account, String password) {
        V2MainActivity main = PelrelioFlow.mainScreen(account, password);
        // Tab 3 is chosen by its position, so reordering the main screen's tabs breaks this
        // helper.
        PelrelioFlow.openTab(main, 3);
        main.findViewById(R.id.modify_psw).performClick();
        return (ResetPswHaveLoginActivity) PelrelioFlow.next();
    }

    private static void submit(ResetPswHaveLoginActivity reset, String old, String password, String again) {
        PelrelioFlow.type(reset, R.id.et_reset_input_old_psw, old);
        PelrelioFlow.type(reset, R.id.et_reset_psw, password);
        PelrelioFlow.type(reset, R.id.et_reset_psw_re, again);
        // Checking clickability first makes a disabled button fail here, rather than the click
        // doing nothing and a later toast check failing.
        assertTrue(reset.findViewById(R.id.btn_reset_mod).isClickable());
        PelrelioFlow.click(reset, R.id.btn_reset_mod);
    }
}
