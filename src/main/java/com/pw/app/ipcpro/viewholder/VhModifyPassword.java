/*
 * Holds the password change page: an account text and three EditTextNoWatch inputs, vOldPsw, vPsw
 * and vPsw2, each inside its own clip layout, plus the vModify text and the vBack layout. The
 * constructor finds all ten views once by id in the page view it is given.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhModifyPassword {
    public static int LAYOUT_RES = R.layout.layout_page_modify_password;

    public LinearLayout vBack;
    public LinearLayout vClipAccount;
    /**
     * Unlike the three inputs below, the account is an AppCompatTextView, so it is shown but not
     * typed into through an EditTextNoWatch.
     */
    public AppCompatTextView vAccount;
    public LinearLayout vClipOldPsw;
    public EditTextNoWatch vOldPsw;
    public LinearLayout vClipPsw;
    public EditTextNoWatch vPsw;
    public LinearLayout vClipPsw2;
    public EditTextNoWatch vPsw2;
    public AppCompatTextView vModify;

    public VhModifyPassword(View view) {
        vBack = view.findViewById(R.id.vBack);
        vClipAccount = view.findViewById(R.id.vClipAccount);
        vAccount = view.findViewById(R.id.vAccount);
        vClipOldPsw = view.findViewById(R.id.vClipOldPsw);
        vOldPsw = view.findViewById(R.id.vOldPsw);
        vClipPsw = view.findViewById(R.id.vClipPsw);
        vPsw = view.findViewById(R.id.vPsw);
        vClipPsw2 = view.findViewById(R.id.vClipPsw2);
        vPsw2 = view.findViewById(R.id.vPsw2);
        vModify = view.findViewById(R.id.vModify);
    }
}
