/*
 * Resolves a title, two EditTextNoWatch fields and two text views of the dialog layout in
 * LAYOUT_RES once from a root the caller inflated. The class reads no input and sets no listeners,
 * and callers do both through the public fields.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhDialogInputWifiNameAndPassword {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_input_wifi_name_and_password;

    public AppCompatTextView vDialogTitle;
    public EditTextNoWatch vWifiName;
    public EditTextNoWatch vWifiPassword;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    /**
     * A null root makes the first lookup throw NullPointerException.
     */
    public VhDialogInputWifiNameAndPassword(View root) {
        vDialogTitle = (AppCompatTextView) root.findViewById(R.id.vDialogTitle);
        vWifiName = (EditTextNoWatch) root.findViewById(R.id.vWifiName);
        vWifiPassword = (EditTextNoWatch) root.findViewById(R.id.vWifiPassword);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) root.findViewById(R.id.vConfirm);
    }
}
