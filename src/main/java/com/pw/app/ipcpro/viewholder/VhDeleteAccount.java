/*
 * Gives page code typed access to the views of the layout in LAYOUT_RES. The constructor looks
 * each view up once under a root the caller has already inflated, then casts it. Listeners, text
 * and state all come from the caller.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhDeleteAccount {

    /**
     * Resource id the caller inflates to produce the root for the constructor. It is not final, so
     * assigning it changes what later callers inflate.
     */
    public static int LAYOUT_RES = R.layout.layout_page_delete_account;

    public LinearLayout vBack;
    public LinearLayout vClipAccount;
    public AppCompatTextView vAccount;
    public LinearLayout vClipPsw;
    public EditTextNoWatch vPsw;
    public LinearLayout vClipPsw2;
    public EditTextNoWatch vPsw2;
    public LinearLayout vClipVerifyCode;
    public EditTextNoWatch vVerifyCode;
    public AppCompatTextView vGetVerifyCode;
    public AppCompatTextView vModify;

    /**
     * findViewById returns null for an id missing from root's tree, and a view of another class
     * makes its cast throw ClassCastException.
     */
    public VhDeleteAccount(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vClipAccount = (LinearLayout) root.findViewById(R.id.vClipAccount);
        vAccount = (AppCompatTextView) root.findViewById(R.id.vAccount);
        vClipPsw = (LinearLayout) root.findViewById(R.id.vClipPsw);
        vPsw = (EditTextNoWatch) root.findViewById(R.id.vPsw);
        vClipPsw2 = (LinearLayout) root.findViewById(R.id.vClipPsw2);
        vPsw2 = (EditTextNoWatch) root.findViewById(R.id.vPsw2);
        vClipVerifyCode = (LinearLayout) root.findViewById(R.id.vClipVerifyCode);
        vVerifyCode = (EditTextNoWatch) root.findViewById(R.id.vVerifyCode);
        vGetVerifyCode = (AppCompatTextView) root.findViewById(R.id.vGetVerifyCode);
        vModify = (AppCompatTextView) root.findViewById(R.id.vModify);
    }
}
