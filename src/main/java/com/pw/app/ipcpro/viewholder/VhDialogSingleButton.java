/*
 * Holds the content text and the lone button of a one-button dialog, both taken by id from the
 * root view given to the constructor.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhDialogSingleButton {
    public static int LAYOUT_RES = R.layout.layout_page_dialog_single_button;

    public AppCompatTextView vContent;
    public AppCompatTextView vSingle;

    public VhDialogSingleButton(View layout) {
        vContent = (AppCompatTextView) layout.findViewById(R.id.vContent);
        vSingle = (AppCompatTextView) layout.findViewById(R.id.vSingle);
    }
}
