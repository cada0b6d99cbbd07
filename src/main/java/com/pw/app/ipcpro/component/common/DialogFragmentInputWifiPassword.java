/*
 * Wide dialog with rounded corners that asks for one Wi-Fi password and returns it through a
 * StringCallback. Chained setters store the title, hint, prefilled text and callback.
 * onViewCreated builds the holder and the buttons, and onAfterUIInited copies the stored strings
 * onto the views. Confirm sends the field text and then closes, cancel just closes, and the holder
 * is cleared on dismiss.
 */
package com.pw.app.ipcpro.component.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.callback.StringCallback;
import app.ui.dialog.RoundedCornerSetting;
import app.click.ThrottleClickListener;
import app.dialog.WideDialog;

import com.pw.app.ipcpro.viewholder.VhDialogInputWifiPassword;
import com.melmero.R;

public class DialogFragmentInputWifiPassword extends WideDialog {
    private String title;
    private String hint;
    private String content;

    private StringCallback onResult;

    public static DialogFragmentInputWifiPassword getInstance() {
        return new DialogFragmentInputWifiPassword();
    }


    private VhDialogInputWifiPassword vh;

    @Override
    protected void onAfterUIInited() {
        vh.vDialogTitle.setText(title);
        vh.vWifiPassword.setHint(hint);
        // Prefills the field with content, which confirm returns unchanged if the user does not
        // edit it.
        vh.vWifiPassword.setText(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_input_wifi_password;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // onViewCreated builds a new holder if the view is created again.
        this.vh = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogInputWifiPassword(view);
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
                    // A null callback is allowed; the text is read before close runs.
                    onResult.onResult(vh.vWifiPassword.getText().toString());
                }
                close();
            }
        });
    }

    /**
     * Stores the StringCallback that confirm calls with the field text, and returns this for
     * chaining.
     */
    public DialogFragmentInputWifiPassword setOnClickListener(StringCallback onResult) {
        this.onResult = onResult;
        return this;
    }

    public DialogFragmentInputWifiPassword setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public DialogFragmentInputWifiPassword setContent(String content) {
        this.content = content;
        return this;
    }

    public DialogFragmentInputWifiPassword setTitle(String title) {
        this.title = title;
        return this;
    }
}
