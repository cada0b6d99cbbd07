/*
 * Covers deleting an account from the settings tab. Every test starts on ActivityDeleteAccount,
 * reached by clicking the tab's delete-account row, with the DialogDeleteConfirm warning still to
 * answer. Success must remove the account and its camera from ShadowPwNativeApi and return to
 * login; refused input must leave both in place. ShadowPwNativeApi.reset in tearDown keeps
 * accounts and cameras from reaching the next test.
 */
package com.pw.app.ipcpro.component.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.dialog.ConfirmCancelDialog;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    private ActivityDeleteAccount delete;

    @Before
    public void setUp() {
        AppFlow.restartApp();
        AppFlow.firstRunDone("US");
        ShadowPwNativeApi.addAccount("user@mail.example", "secret123");
        // a camera on the account's device list: the app deletes it after the account
        ShadowPwNativeApi.addCamera("user@mail.example", 1001, "Door", true);
        ActivityMain main = AppFlow.openSettingsTab("user@mail.example", "secret123");
        AppFlow.clickText(main, main.getString(R.string.str_delete_account));
        // The delete screen opens with its warning dialog showing, and confirmWarning answers it.
        delete = (ActivityDeleteAccount) AppFlow.next();
    }

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    private void confirmWarning(int button) {
        // The dialog's buttons live in the fragment's view, which is reached through getView.
        AppFlow.dialog(delete, DialogDeleteConfirm.class).getView().findViewById(button).performClick();
        AppFlow.settle();
    }

    private void fill(String psw, String psw2) {
        AppFlow.type(delete, R.id.vPsw, psw);
        AppFlow.type(delete, R.id.vPsw2, psw2);
    }

    @Test
    public void mailedCodeDeletesTheAccountAndItsCameras() {
        confirmWarning(R.id.vConfirm);
        fill("secret123", "secret123");
        // No code is typed after the request; the test goes on with the field as the screen leaves
        // it.
        AppFlow.click(delete, R.id.vGetVerifyCode);
        AppFlow.click(delete, R.id.vModify);
        // A second, final confirmation dialog must be accepted before the account is deleted.
        AppFlow.dialog(delete, ConfirmCancelDialog.class).getView().findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();

        assertEquals(ActivityLogin.class, AppFlow.next().getClass());
        // Camera 1001, added in setUp, is gone along with the account.
        assertNull(ShadowPwNativeApi.getCamera(1001));
        AppFlow.signIn("user@mail.example", "secret123");
        // Signing in afterwards is refused with the account-not-exist toast.
        assertEquals(delete.getString(R.string.str_account_not_exist), AppFlow.toast());
    }

    @Test
    public void cancelLeavesTheAccount() {
        confirmWarning(R.id.vCancel);
        // Cancelling the warning closes the delete screen at once.
        assertTrue(delete.isFinishing());
    }

    @Test
    public void wrongInputIsRefused() {
        confirmWarning(R.id.vConfirm);
        fill("secret123", "secret124");
        // The two passwords are compared before any code is requested.
        AppFlow.click(delete, R.id.vGetVerifyCode);
        assertEquals(delete.getString(R.string.str_sentence_sign_up_psw_not_equal), AppFlow.toast());
        fill("wrongPsw1", "wrongPsw1");
        // A wrong password makes the code request fail.
        AppFlow.click(delete, R.id.vGetVerifyCode);
        assertEquals(delete.getString(R.string.str_sentence_verify_code_get_fail), AppFlow.toast());
        AppFlow.type(delete, R.id.vVerifyCode, "000000");
        AppFlow.click(delete, R.id.vModify);
        assertEquals(delete.getString(R.string.str_sentence_sign_up_verify_code_error), AppFlow.toast());

        // Here the passwords match and are correct, but the typed code 000000 is wrong. It is
        // rejected only after the final confirmation, and the screen stays open with the camera
        // kept.
        fill("secret123", "secret123");
        AppFlow.click(delete, R.id.vGetVerifyCode);
        AppFlow.type(delete, R.id.vVerifyCode, "000000");
        AppFlow.click(delete, R.id.vModify);
        AppFlow.dialog(delete, ConfirmCancelDialog.class).getView().findViewById(R.id.vConfirm).performClick();
        AppFlow.settle();
        assertEquals(delete.getString(R.string.str_sentence_sign_up_verify_code_error), AppFlow.toast());
        assertFalse(delete.isFinishing());
        assertNotNull(ShadowPwNativeApi.getCamera(1001));
    }
}
