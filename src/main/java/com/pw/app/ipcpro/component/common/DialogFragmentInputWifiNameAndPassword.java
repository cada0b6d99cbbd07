/*
 * Dialog that asks for a Wi-Fi name and password and hands both back through a
 * StringArrayCallback. Callers chain the setters to store the title, hints and listener.
 * onViewCreated builds the view holder and the button handlers, and onAfterUIInited copies the
 * stored title and hints onto the views. Confirm passes the two field texts and closes; cancel
 * closes without calling back.
 */
package com.pw.app.ipcpro.component.common;

import android.os.Bundle;
import android.view.View;

import app.callback.StringArrayCallback;
import app.ui.dialog.ViewSettingDialog;
import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhDialogInputWifiNameAndPassword;
import com.melmero.R;

public class DialogFragmentInputWifiNameAndPassword extends ViewSettingDialog {
    private String title;
    private String nameHint;
    private String passwordHint;

    /**
     * This may stay null; confirm then just closes.
     */
    private StringArrayCallback onResult;

    public static DialogFragmentInputWifiNameAndPassword getInstance() {
        return new DialogFragmentInputWifiNameAndPassword();
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_input_wifi_name_and_password;
    }

    private VhDialogInputWifiNameAndPassword vh;

    /**
     * This reads vh, so it relies on onViewCreated having built the holder; values set after this
     * point are not pushed to the views here.
     */
    @Override
    protected void onAfterUIInited() {
        vh.vDialogTitle.setText(title);
        vh.vWifiName.setHint(nameHint);
        vh.vWifiPassword.setHint(passwordHint);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogInputWifiNameAndPassword(view);
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                close();
            }
        });
        vh.vConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (onResult != null) {
                    // Index 0 is the name and index 1 the password, for example {"Home", "1234"};
                    // empty fields arrive as empty strings.
                    onResult.onResult(new String[] {vh.vWifiName.getText().toString(), vh.vWifiPassword.getText().toString()});
                }
                close();
            }
        });
    }

    /**
     * Each setter returns this, so calls can be chained.
     */
    public DialogFragmentInputWifiNameAndPassword setResultListener(StringArrayCallback onResult) {
        this.onResult = onResult;
        return this;
    }

    public DialogFragmentInputWifiNameAndPassword setNameHint(String nameHint) {
        this.nameHint = nameHint;
        return this;
    }

    public DialogFragmentInputWifiNameAndPassword setPasswordHint(String passwordHint) {
        this.passwordHint = passwordHint;
        return this;
    }

    public DialogFragmentInputWifiNameAndPassword setTitle(String title) {
        this.title = title;
        return this;
    }
}
