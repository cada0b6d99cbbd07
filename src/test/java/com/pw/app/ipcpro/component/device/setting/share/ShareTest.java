/*
 * Walks the share page through the add-account dialog and the remove confirmation, with a second
 * account registered in the simulated backend. Entering the signed-in account is refused with its
 * own toast, and so is entering an unknown one. The registered account is added to the camera's
 * sharee list and appears as a row. That row's delete button, once confirmed, removes the account
 * again.
 */
package com.pw.app.ipcpro.component.device.setting.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.melmero.R;
import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.device.setting.ActivityDeviceSetting;
import com.pw.app.ipcpro.component.device.setting.SettingFlow;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @After
    public void tearDown() {
        ShadowPwNativeApi.reset();
    }

    @Test
    public void shareWithAnAccountAndStopSharing() {
        SettingFlow.camera();
        ShadowPwNativeApi.addAccount("friend@mail.example", "secret456");
        SettingFlow.signIn();
        ActivityDeviceSetting setting = SettingFlow.openSettings();
        Activity share = SettingFlow.openRow(setting, R.string.str_share);
        assertEquals(ActivityShare.class, share.getClass());
        AppFlow.click(share, R.id.vAdd);
        View dialog = SettingFlow.dialog(share);
        ((EditText) dialog.findViewById(R.id.vContent)).setText(SettingFlow.ACCOUNT);
        // Sharing with the signed-in account itself is refused, and a toast says so.
        SettingFlow.tap(dialog, R.id.vConfirm);
        assertEquals(share.getString(R.string.str_not_share_for_yourself), AppFlow.toast());
        ((EditText) dialog.findViewById(R.id.vContent)).setText("nobody@mail.example");
        // The same dialog is still in use here. An address with no account behind it is refused
        // with the no-user message.
        SettingFlow.tap(dialog, R.id.vConfirm);
        assertEquals(share.getString(R.string.str_shared_device_failed_no_user), AppFlow.toast());
        // A fresh add dialog is opened and looked up again before the registered account is
        // entered.
        AppFlow.click(share, R.id.vAdd);
        dialog = SettingFlow.dialog(share);
        ((EditText) dialog.findViewById(R.id.vContent)).setText("friend@mail.example");
        SettingFlow.tap(dialog, R.id.vConfirm);
        assertEquals(1, ShadowPwNativeApi.settings(SettingFlow.CAMERA).sharees.size());
        View row = SettingFlow.findText(share.getWindow().getDecorView(), "friend@mail.example");
        assertNotNull(row);
        // The delete button is found in the same row as the account's text, through that text
        // view's parent.
        SettingFlow.tap((View) row.getParent(), R.id.vDelete);
        SettingFlow.tap(SettingFlow.dialog(share), R.id.vConfirm);
        assertEquals(0, ShadowPwNativeApi.settings(SettingFlow.CAMERA).sharees.size());
    }
}
