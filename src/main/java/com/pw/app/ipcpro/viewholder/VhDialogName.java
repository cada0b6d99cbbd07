/*
 * Caches the six views of the dialog layout in LAYOUT_RES, each found once by id under a root the
 * caller inflated. No content, adapter or listener is set here.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhDialogName {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_name;

    public AppCompatTextView vDialogTitle;
    /**
     * Uses the id vWifiName, the same id name as in the wifi dialogs. Lookups search only this
     * root, so the shared id does not clash.
     */
    public EditTextNoWatch vWifiName;
    public AppCompatTextView vRecommendName;
    public RecyclerView vRecyclerView;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    public VhDialogName(View root) {
        vDialogTitle = (AppCompatTextView) root.findViewById(R.id.vDialogTitle);
        vWifiName = (EditTextNoWatch) root.findViewById(R.id.vWifiName);
        vRecommendName = (AppCompatTextView) root.findViewById(R.id.vRecommendName);
        vRecyclerView = (RecyclerView) root.findViewById(R.id.vRecyclerView);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) root.findViewById(R.id.vConfirm);
    }
}
