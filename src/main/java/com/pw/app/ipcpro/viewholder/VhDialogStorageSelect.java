/*
 * Exposes the storage-select dialog's RecyclerView and its cancel button, with no confirm button;
 * the constructor reads both by id from the dialog root passed in.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;

public class VhDialogStorageSelect {
    public static int LAYOUT_RES = R.layout.layout_page_dialog_storage_select;
    public RecyclerView vList;
    public AppCompatTextView vCancel;

    public VhDialogStorageSelect(View vDialog) {
        vList = (RecyclerView) vDialog.findViewById(R.id.vList);
        vCancel = (AppCompatTextView) vDialog.findViewById(R.id.vCancel);
    }
}
