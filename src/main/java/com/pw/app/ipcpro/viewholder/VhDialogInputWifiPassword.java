/*
 * Keeps the title, one EditTextNoWatch and two text views of the layout in LAYOUT_RES, each found
 * once by id under the given root. Reading the typed text is up to callers.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhDialogInputWifiPassword {

    /**
     * Not final, so reassigning it changes which layout every later caller inflates.
     */
    public static int LAYOUT_RES = R.layout.layout_page_dialog_input_wifi_password;

    public AppCompatTextView vDialogTitle;
    public EditTextNoWatch vWifiPassword;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    public VhDialogInputWifiPassword(View root) {
        vDialogTitle = (AppCompatTextView) root.findViewById(R.id.vDialogTitle);
        vWifiPassword = (EditTextNoWatch) root.findViewById(R.id.vWifiPassword);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) root.findViewById(R.id.vConfirm);
    }
}
