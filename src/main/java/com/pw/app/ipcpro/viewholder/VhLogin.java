/*
 * Holds the login page views: account and password EditTextNoWatch inputs, each in its own clip
 * layout, the image views vClearAccount, vSelectAccount and vHideShowPsw, a logo layout and image,
 * and texts for login, signup, feedback and forgotten password. The constructor resolves all
 * thirteen fields once by id from the page view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhLogin {
    /**
     * Static, so it can be read before any holder exists, for example to inflate the view that the
     * constructor needs.
     */
    public static int LAYOUT_RES = R.layout.layout_page_login;
    public LinearLayout vClipLogo;
    public AppCompatImageView vTitleLogo;
    public LinearLayout vClipAccount;
    public EditTextNoWatch vAccount;
    public AppCompatImageView vClearAccount;
    public AppCompatImageView vSelectAccount;
    public LinearLayout vClipPsw;
    public EditTextNoWatch vPassword;
    public AppCompatImageView vHideShowPsw;
    public AppCompatTextView vLogin;
    public AppCompatTextView vSignup;
    /**
     * Typed as plain TextView, while the other texts here are AppCompatTextView; the assignment
     * still works because findViewById is generic.
     */
    public TextView vFeedback;
    public TextView vForgetPassword;

    public VhLogin(View view) {
        vClipLogo = view.findViewById(R.id.vClipLogo);
        vTitleLogo = view.findViewById(R.id.vTitleLogo);
        vClipAccount = view.findViewById(R.id.vClipAccount);
        vAccount = view.findViewById(R.id.vAccount);
        vClearAccount = view.findViewById(R.id.vClearAccount);
        vSelectAccount = view.findViewById(R.id.vSelectAccount);
        vClipPsw = view.findViewById(R.id.vClipPsw);
        vPassword = view.findViewById(R.id.vPassword);
        vHideShowPsw = view.findViewById(R.id.vHideShowPsw);
        vLogin = view.findViewById(R.id.vLogin);
        vSignup = view.findViewById(R.id.vSignup);
        vFeedback = view.findViewById(R.id.vFeedback);
        vForgetPassword  = view.findViewById(R.id.vForgetPassword);
    }
}
