/*
 * Binds the password-reset page: a back row; account, verification-code and two password inputs,
 * each paired with a LinearLayout field; a button to get a verification code; and a reset button.
 * The constructor finds every view once by id.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhForgetPassword {
    public static int LAYOUT_RES = R.layout.layout_page_forget_password;

    public LinearLayout vBack;

    public LinearLayout vClipAccount;
    public EditTextNoWatch vAccount;

    public LinearLayout vClipVerifyCode;
    public EditTextNoWatch vVerifyCode;
    public AppCompatTextView vGetVerifyCode;
    public LinearLayout vClipPsw;
    public EditTextNoWatch vPsw;
    /**
     * vPsw2 is a second password field beside vPsw; this holder only keeps both views and compares
     * nothing.
     */
    public LinearLayout vClipPsw2;
    public EditTextNoWatch vPsw2;

    public AppCompatTextView vReset;

    /**
     * Every lookup uses the root passed in, and a wrong view type for any id throws
     * ClassCastException during construction.
     */
    public VhForgetPassword(View layout) {
        vBack = (LinearLayout) layout.findViewById(R.id.vBack);
        vClipAccount = (LinearLayout) layout.findViewById(R.id.vClipAccount);
        vAccount = (EditTextNoWatch) layout.findViewById(R.id.vAccount);
        vClipVerifyCode = (LinearLayout) layout.findViewById(R.id.vClipVerifyCode);
        vVerifyCode = (EditTextNoWatch) layout.findViewById(R.id.vVerifyCode);
        vGetVerifyCode= (AppCompatTextView) layout.findViewById(R.id.vGetVerifyCode);
        vClipPsw = (LinearLayout) layout.findViewById(R.id.vClipPsw);
        vPsw = (EditTextNoWatch) layout.findViewById(R.id.vPsw);
        vClipPsw2 = (LinearLayout) layout.findViewById(R.id.vClipPsw2);
        vPsw2 = (EditTextNoWatch) layout.findViewById(R.id.vPsw2);
        vReset = (AppCompatTextView) layout.findViewById(R.id.vReset);
    }
}
