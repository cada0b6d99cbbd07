/*
 * Checks that logging out from the settings tab finishes the main screen and leaves
 * PwSdk.PwModuleUser with no client info. After a restart, the login screen must start nothing by
 * itself and must keep the account name but not the password. restartApp runs before each test,
 * and ShadowPwNativeApi is reset after each one.
 */
package com.pw.app.ipcpro.component.main.appsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.account.ActivityLogin;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() {
        AppFlow.restartApp();
    }

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void logoutEndsTheSessionAndTheNextStartDoesNotSignIn() {
        AppFlow.firstRunDone("US");
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        ActivityMain main = AppFlow.openSettingsTab("user@mail.example", "secret123");
        AppFlow.click(main, R.id.vLogout);
        assertTrue(main.isFinishing());
        assertNull(PwSdk.PwModuleUser.getClientInfo());

        AppFlow.restartApp();
        ActivityLogin login = AppFlow.open(ActivityLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
        // No activity was started from the login screen, so the app did not sign in on its own
        // after the restart.
        assertNull(AppFlow.next());
        assertEquals("user@mail.example", ((TextView) login.findViewById(R.id.vAccount)).getText().toString());
        assertEquals("", ((TextView) login.findViewById(R.id.vPassword)).getText().toString());
    }
}
