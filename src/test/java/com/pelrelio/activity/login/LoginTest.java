/*
 * Signs in through the login dialog and checks where each attempt ends. The four cases are the
 * full first start with the guide and a forced country choice, a country changed on the login
 * screen, a set of rejected inputs, and the account remembered after signing out. Before each
 * test, host() runs and the account ACCOUNT with PASSWORD is added. choose() drives the country
 * list that the login screen opens and returns to that login screen. XmSystemManager's login
 * country code shows which server the sign-in went to.
 */
package com.pelrelio.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sys.XmSystemManager;
import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.independent.ActivityCountryChoice;
import com.pelrelio.activity.main.V2MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String ACCOUNT = "bob@example.com";
    private static final String PASSWORD = "secret2";

    @Before
    public void host() {
        PelrelioFlow.host();
        PlayerSystem.addAccount(ACCOUNT, PASSWORD);
    }

    /**
     * The first start, by hand: past the guide, the account and password typed into the login
     * dialog; with no country chosen yet the app asks for one, then signs in and opens the main screen.
     */
    @Test
    public void signsInByHandAndReachesTheMainScreen() {
        PelrelioFlow.launch();
        // The login screen is started before the guide on a first start, so the first next()
        // returns it and the guide comes after.
        PelrelioFlow.next();
        ViewPager pager = PelrelioFlow.next().findViewById(R.id.guide_viewpage);
        // Paging to index 2 is what ends the guide; settle() between the page changes lets each
        // change's pending work run.
        pager.setCurrentItem(1);
        PelrelioFlow.settle();
        pager.setCurrentItem(2);
        PelrelioFlow.settle();
        LoginActivity login = (LoginActivity) PelrelioFlow.next();

        // No country is set on this first run, so this submit opens the country list rather than
        // signing in.
        PelrelioFlow.typeLogin(login, ACCOUNT, PASSWORD);

        // Once Germany is confirmed, the sign-in carries on without a second submit, as the next
        // screen shows.
        choose(login, "Germany");

        Activity main = PelrelioFlow.next();
        assertTrue(main instanceof V2MainActivity);
        // "DE" is the code stored for the country picked by the name Germany.
        assertEquals("DE", XmSystemManager.getSystem().xmGetUserLoginCountry());
    }

    /** A second country chosen on the login screen's row is the one whose server the sign-in goes to. */
    @Test
    public void aCountryChosenAgainIsTheOneSignedInTo() {
        // A first run already done with "US" means no guide and no country prompt; launch leads
        // straight to the login screen.
        PelrelioFlow.firstRunDone("US");
        PelrelioFlow.launch();
        LoginActivity login = (LoginActivity) PelrelioFlow.next();
        // The region row is tapped only after XmSystemManager reports isInited().
        PelrelioFlow.settleUntil(() -> XmSystemManager.getSystem().isInited());

        PelrelioFlow.click(login, R.id.lay_login_region);
        choose(login, "China");
        // This is typed after the country change, so the sign-in must land on CN and not on the US
        // set at first run.
        PelrelioFlow.typeLogin(login, ACCOUNT, PASSWORD);
        assertTrue(PelrelioFlow.next() instanceof V2MainActivity);
        assertEquals("CN", XmSystemManager.getSystem().xmGetUserLoginCountry());
    }

    /** In the country list the login screen opened: the first country found by the name, confirmed. */
    private static void choose(LoginActivity login, String name) {
        ActivityCountryChoice countries = (ActivityCountryChoice) PelrelioFlow.next();
        ((EditText) countries.findViewById(R.id.filter_edit)).setText(name);
        ListView list = countries.findViewById(R.id.country_lvcountry);
        list.performItemClick(list.getChildAt(0), 0, 0);
        PelrelioFlow.settle();
        // Tapping a row only asks for confirmation; the dialog's confirm button makes the choice
        // and finishes the list.
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
        assertTrue(countries.isFinishing());
        // Brings the login screen back from the finished list before anything else is typed.
        PelrelioFlow.returnTo(login, countries);
    }

    /** A wrong password, an unknown account and an empty field each get the app's own answer, and the dialog again. */
    @Test
    public void aWrongPasswordOrAnEmptyFieldGetsTheAppsAnswer() {
        PelrelioFlow.firstRunDone("US");
        PelrelioFlow.launch();
        LoginActivity login = (LoginActivity) PelrelioFlow.next();

        // Each case is typed into the same dialog right after the previous toast, with no reset in
        // between.
        PelrelioFlow.typeLogin(login, ACCOUNT, "wrong");
        assertEquals(login.getString(R.string.incorrect_password), PelrelioFlow.toast());
        PelrelioFlow.typeLogin(login, "nobody@example.com", PASSWORD);
        assertEquals(login.getString(R.string.the_account_is_not_exist), PelrelioFlow.toast());
        PelrelioFlow.typeLogin(login, ACCOUNT, "");
        assertEquals(login.getString(R.string.pwd_null), PelrelioFlow.toast());
        // A single space counts as no account and is answered with login_enter_account.
        PelrelioFlow.typeLogin(login, " ", PASSWORD);
        assertEquals(login.getString(R.string.login_enter_account), PelrelioFlow.toast());

        // After all four rejections the dialog is still showing and no screen was started.
        assertTrue(PelrelioFlow.loginDialog(login).isShowing());
        assertNull(PelrelioFlow.next());
    }

    /** After signing out, the next start offers the account signed in last, without its password. */
    @Test
    public void theLastAccountIsOfferedAgainAtTheNextStart() {
        PelrelioFlow.firstRunDone("US");
        // signIn runs the whole sign-in and returns the screen it ends on, which is cast here to
        // the main screen.
        V2MainActivity main = (V2MainActivity) PelrelioFlow.signIn(ACCOUNT, PASSWORD);
        PelrelioFlow.openTab(main, 3);
        // Tab 3 holds btn_log_out; settle() lets the sign-out finish before the login screen is
        // taken.
        main.findViewById(R.id.btn_log_out).performClick();
        PelrelioFlow.settle();
        assertTrue(PelrelioFlow.next() instanceof LoginActivity);

        // A fresh launch after the sign-out; the dialog is read as soon as the login screen is up.
        PelrelioFlow.launch();
        LoginActivity login = (LoginActivity) PelrelioFlow.next();
        Dialog dialog = PelrelioFlow.loginDialog(login);
        assertEquals(ACCOUNT, ((TextView) dialog.findViewById(R.id.vAccount)).getText().toString());
        assertEquals("", ((TextView) dialog.findViewById(R.id.vPsw)).getText().toString());
    }
}
