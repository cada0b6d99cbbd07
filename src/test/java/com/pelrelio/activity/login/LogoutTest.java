/*
 * Checks the two ways a signed-in session ends, the log-out button and PlayerSystem.endSession().
 * Both must leave the app in the same state, which the shared assertSignedOutTo verifies: the main
 * screen finishing, the login screen flagged EXTRA_LOGOUTED, no current account, the account
 * prefilled and nothing further started. Each test uses its own account.
 */
package com.pelrelio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.nordaren.core.sys.PlayerSystem;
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
public class LogoutTest {

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /** The user centre's log-out button: signed out, back on the login screen with the account offered, not signed in again by itself. */
    @Test
    public void logOutFromTheUserCentre() {
        V2MainActivity main = PelrelioFlow.mainScreen("walter11", "secret11");
        PelrelioFlow.openTab(main, 3);
        main.findViewById(R.id.btn_log_out).performClick();
        PelrelioFlow.settle();

        assertTrue(main.isFinishing());
        assertSignedOutTo((LoginActivity) PelrelioFlow.next(), "walter11");
    }

    /** The server ends the session (signed in elsewhere): the SDK's logged-out event takes the main screen to the login screen. */
    @Test
    public void sessionEndedByTheServer() {
        V2MainActivity main = PelrelioFlow.mainScreen("walter12", "secret12");
        // No tap here; settle() lets the logged-out event reach the main screen before its state
        // is read.
        PlayerSystem.endSession();
        PelrelioFlow.settle();

        assertTrue(main.isFinishing());
        assertSignedOutTo((LoginActivity) PelrelioFlow.next(), "walter12");
    }

    private static void assertSignedOutTo(LoginActivity login, String account) {
        assertTrue(login.getIntent().getBooleanExtra(AppConstants.EXTRA_LOGOUTED, false));
        assertNull(XmSystemManager.getSystem().xmGetCurAccount());
        // The account field of the dialog must hold the account that was signed out.
        assertEquals(account, ((android.widget.TextView) PelrelioFlow.loginDialog(login).findViewById(R.id.vAccount)).getText().toString());
        // A null next() shows the login screen did not go on to sign the user in again by itself.
        assertNull(PelrelioFlow.next());
    }
}
