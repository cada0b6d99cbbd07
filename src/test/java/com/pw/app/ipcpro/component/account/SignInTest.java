/*
 * Tests the login screen: signing in by hand, automatic sign-in with the saved account on the next
 * start, picking an account from history, and refusals for empty fields, unknown accounts and
 * wrong passwords. A fresh start is simulated by restartApp below, which drops the in-memory
 * caches and opens a new login screen, so anything that screen shows comes from what the app
 * saved.
 */
package com.pw.app.ipcpro.component.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.UserLogout;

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
public class SignInTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() {
        AppFlow.restartApp();
    }

    /**
     * Clears the caches filled by earlier steps of the same test, then opens login as on a cold
     * start.
     */
    private static ActivityLogin restartApp() {
        AppFlow.restartApp();
        return AppFlow.open(ActivityLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
    }

    @Test
    public void signInByHandOpensMainScreen() {
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        AppFlow.firstRunDone("US");
        AppFlow.signIn("user@mail.example", "secret123");
        Activity main = AppFlow.next();
        assertNotNull(main);
        assertEquals(ActivityMain.class, main.getClass());
    }

    @Test
    public void nextStartSignsInWithTheSavedAccount() {
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        AppFlow.firstRunDone("US");
        AppFlow.signIn("user@mail.example", "secret123");
        // Finishing the main screen without logging out keeps the session saved for the next
        // start.
        AppFlow.next().finish();

        ActivityLogin login = restartApp();
        assertEquals("user@mail.example", text(login, R.id.vAccount));
        // With a saved session, the login screen starts the main screen by itself.
        assertEquals(ActivityMain.class, AppFlow.next().getClass());
    }

    @Test
    public void accountHistoryPicksAnEarlierAccount() {
        ShadowPwNativeApi.addAccount("first@mail.example", "secret123");
        AppFlow.firstRunDone("US");
        AppFlow.signIn("first@mail.example", "secret123");
        // Logging out drops the saved session but keeps the account in the history.
        UserLogout.logout(AppFlow.next());

        ActivityLogin login = restartApp();
        // After logout, login no longer signs in on its own.
        assertNull(AppFlow.next());
        AppFlow.click(login, R.id.vClearAccount);
        AppFlow.click(login, R.id.vSelectAccount);
        DialogAccountHistory history = AppFlow.dialog(login, DialogAccountHistory.class);
        RecyclerView list = history.getView().findViewById(R.id.vList);
        // Without a layout pass the RecyclerView has no view holders; measuring and laying it out
        // at 1080 by 1000 creates them, so row 0 can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vAll).performClick();
        AppFlow.settle();
        assertEquals("first@mail.example", text(login, R.id.vAccount));
        // Picking a history entry fills in only the account; the password stays empty.
        assertEquals("", text(login, R.id.vPassword));

        AppFlow.type(login, R.id.vPassword, "secret123");
        AppFlow.click(login, R.id.vLogin);
        assertEquals(ActivityMain.class, AppFlow.next().getClass());
    }

    @Test
    public void emptyFieldsUnknownAccountAndWrongPasswordAreRefused() {
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        AppFlow.firstRunDone("US");
        ActivityLogin login = restartApp();
        AppFlow.click(login, R.id.vSelectAccount);
        // With no earlier sign-in the history is empty, so the select button only shows a toast.
        assertEquals(login.getString(R.string.str_no_account_history), AppFlow.toast());
        AppFlow.type(login, R.id.vAccount, "user@mail.example");
        // An account typed without a password leaves the login button disabled.
        assertFalse(login.findViewById(R.id.vLogin).isEnabled());

        // Each signIn opens its own login screen; login here only serves for reading strings.
        AppFlow.signIn("nobody@mail.example", "secret123");
        assertEquals(login.getString(R.string.str_account_not_exist), AppFlow.toast());
        AppFlow.signIn("user@mail.example", "wrong-psw");
        assertEquals(login.getString(R.string.str_password_error), AppFlow.toast());
        // None of the refused attempts started the main screen.
        assertNull(AppFlow.next());
    }
}
