/*
 * Binds the four text views of the dialog layout in LAYOUT_RES once from an inflated root and
 * casts each to AppCompatTextView. Callers set the texts and attach listeners, and this class only
 * stores the references.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhDialogConfirmCancel {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_confirm_cancel;

    public AppCompatTextView vPrompt;
    public AppCompatTextView vContent;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    public VhDialogConfirmCancel(View root) {
        vPrompt = (AppCompatTextView) root.findViewById(R.id.vPrompt);
        vContent = (AppCompatTextView) root.findViewById(R.id.vContent);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) root.findViewById(R.id.vConfirm);
    }
}
