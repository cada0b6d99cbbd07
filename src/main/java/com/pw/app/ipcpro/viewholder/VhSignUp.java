/*
 * Binds the form views of the sign-up layout under one root: a country row and label, four
 * EditTextNoWatch inputs, each paired in field order with its own vClip row and a text view, a
 * checkbox, two more labels and the vSignUp label. The holder only resolves views. Reading input,
 * checking vAgree and validating are left to its user.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhSignUp {
    public static int LAYOUT_RES = R.layout.layout_page_sign_up;

    public LinearLayout vBack;
    public LinearLayout vSelectCountry;
    public AppCompatTextView vCountry;
    public LinearLayout vClipAccount;
    /**
     * The field type must match the class used in the layout for each input, or the generic lookup
     * throws ClassCastException during construction.
     */
    public EditTextNoWatch vAccount;
    public AppCompatTextView vAccountVerify;
    public LinearLayout vClipVerifyCode;
    public EditTextNoWatch vVerifyCode;
    public AppCompatTextView vGetVerifyCode;
    public LinearLayout vClipPsw;
    public EditTextNoWatch vPsw;
    public AppCompatTextView vPswVerify;
    public LinearLayout vClipPsw2;
    public EditTextNoWatch vPsw2;
    public AppCompatTextView vPsw2Verify;
    public AppCompatCheckBox vAgree;
    public AppCompatTextView vUserAgreement;
    public AppCompatTextView vPrivacyPolicy;
    public AppCompatTextView vSignUp;

    /**
     * Each lookup is independent, so their order does not affect the result; an id absent from the
     * layout yields a null field.
     */
    public VhSignUp(View rootView) {
        vBack = rootView.findViewById(R.id.vBack);
        vSelectCountry = rootView.findViewById(R.id.vSelectCountry);
        vCountry = rootView.findViewById(R.id.vCountry);
        vClipAccount = rootView.findViewById(R.id.vClipAccount);
        vAccount = rootView.findViewById(R.id.vAccount);
        vAccountVerify = rootView.findViewById(R.id.vAccountVerify);
        vClipVerifyCode = rootView.findViewById(R.id.vClipVerifyCode);
        vVerifyCode = rootView.findViewById(R.id.vVerifyCode);
        vGetVerifyCode = rootView.findViewById(R.id.vGetVerifyCode);
        vClipPsw = rootView.findViewById(R.id.vClipPsw);
        vPsw = rootView.findViewById(R.id.vPsw);
        vPswVerify = rootView.findViewById(R.id.vPswVerify);
        vClipPsw2 = rootView.findViewById(R.id.vClipPsw2);
        vPsw2 = rootView.findViewById(R.id.vPsw2);
        vPsw2Verify = rootView.findViewById(R.id.vPsw2Verify);
        vAgree = rootView.findViewById(R.id.vAgree);
        vUserAgreement = rootView.findViewById(R.id.vUserAgreement);
        vPrivacyPolicy = rootView.findViewById(R.id.vPrivacyPolicy);
        vSignUp = rootView.findViewById(R.id.vSignUp);
    }
}
