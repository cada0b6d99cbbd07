/*
 * Finds the four views of the layout in LAYOUT_RES once under the given root. Reading the entered
 * text and reacting to the text views is left to callers.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhDialogAddShare {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_add_share;

    public AppCompatTextView vPrompt;
    /**
     * Its text is read by callers, never by this holder.
     */
    public EditTextNoWatch vContent;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    public VhDialogAddShare(View root) {
        vPrompt = (AppCompatTextView) root.findViewById(R.id.vPrompt);
        vContent = (EditTextNoWatch) root.findViewById(R.id.vContent);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) root.findViewById(R.id.vConfirm);
    }
}
