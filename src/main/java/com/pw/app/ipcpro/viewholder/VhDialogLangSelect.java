/*
 * Looks up a RecyclerView and a text view of the layout in LAYOUT_RES under an inflated root. The
 * list stays empty until a caller sets its adapter and layout manager.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;

public class VhDialogLangSelect {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_lang_select;

    public RecyclerView vList;
    public AppCompatTextView vCancel;

    public VhDialogLangSelect(View root) {
        vList = (RecyclerView) root.findViewById(R.id.vList);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
    }
}
