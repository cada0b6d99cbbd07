/*
 * Caches seven text views of the dialog layout in LAYOUT_RES, resolved one by one from the root
 * given to the constructor. Their content and clicks are set by callers.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhDialogDeleteConfirm {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_delete_confirm;

    public AppCompatTextView vTip;
    public AppCompatTextView vContent;
    public AppCompatTextView vTip2;
    public AppCompatTextView vTip3;
    public AppCompatTextView vTip4;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    /**
     * All seven casts are to AppCompatTextView. The layout must use that class or a subclass at
     * each id, or construction throws ClassCastException.
     */
    public VhDialogDeleteConfirm(View root) {
        vTip = (AppCompatTextView) root.findViewById(R.id.vTip);
        vContent = (AppCompatTextView) root.findViewById(R.id.vContent);
        vTip2 = (AppCompatTextView) root.findViewById(R.id.vTip2);
        vTip3 = (AppCompatTextView) root.findViewById(R.id.vTip3);
        vTip4 = (AppCompatTextView) root.findViewById(R.id.vTip4);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) root.findViewById(R.id.vConfirm);
    }
}
