/*
 * Tests what happens when the server asks a signed-in user to log in again. setUp signs in and
 * reaches the main screen, then makes ShadowPwNativeApi demand a relogin, which the main screen
 * answers with a ConfirmCancelDialog. Confirming keeps the main screen open and the client info in
 * place. Cancelling finishes the main screen and leaves no client info.
 */
package com.pw.app.ipcpro.component.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.dialog.ConfirmCancelDialog;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReloginTest {

    private ActivityMain main;

    @Before
    public void setUp() {
        AppFlow.restartApp();
        AppFlow.firstRunDone("US");
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        AppFlow.signIn("user@mail.example", "secret123");
        main = (ActivityMain) AppFlow.next();
        // The relogin demand is raised only after the main screen exists, so that screen hosts the
        // dialog, and settle lets the dialog show.
        ShadowPwNativeApi.requireRelogin();
        AppFlow.settle();
    }

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    private void answer(int button) {
        ConfirmCancelDialog dialog = AppFlow.dialog(main, ConfirmCancelDialog.class);
        // The content is checked before answering, so some other ConfirmCancelDialog cannot be
        // mistaken for the relogin prompt.
        assertEquals(main.getString(R.string.str_warning_relogin),
                ((android.widget.TextView) dialog.getView().findViewById(R.id.vContent)).getText().toString());
        dialog.getView().findViewById(button).performClick();
        AppFlow.settle();
    }

    @Test
    public void serverAsksAndTheUserSignsInAgain() {
        answer(R.id.vConfirm);
        assertNull(AppFlow.dialog(main, ConfirmCancelDialog.class));
        assertFalse(main.isFinishing());
        assertNotNull(PwSdk.PwModuleUser.getClientInfo());
    }

    @Test
    public void declinedReloginLogsOut() {
        answer(R.id.vCancel);
        assertTrue(main.isFinishing());
        assertNull(PwSdk.PwModuleUser.getClientInfo());
    }
}
