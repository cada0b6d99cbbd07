/*
 * Binds a list view and a text view of the dialog layout in LAYOUT_RES from an inflated root. The
 * list content and click handling are supplied by callers.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pw.rv.RecycleViewMaxHeight;
import com.melmero.R;

public class VhDialogAccountHistory {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_account_history;

    public RecycleViewMaxHeight vList;
    public AppCompatTextView vCancel;

    public VhDialogAccountHistory(View root) {
        vList = (RecycleViewMaxHeight) root.findViewById(R.id.vList);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
    }
}
