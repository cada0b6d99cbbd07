/*
 * Holds the single text view of a modal progress dialog, looked up once by id from the root
 * inflated from LAYOUT_RES.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhDialogProgressModal {
    public static int LAYOUT_RES = R.layout.layout_page_dialog_progress_modal;

    public AppCompatTextView vContent;

    public VhDialogProgressModal(View layout) {
        vContent = (AppCompatTextView) layout.findViewById(R.id.vContent);
    }
}
