/*
 * Binds the dialog from layout_page_dialog_video_defination_select: a title text, a height-capped
 * RecycleViewMaxHeight list and a cancel button. Each is read by id from the dialog root.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pw.rv.RecycleViewMaxHeight;
import com.melmero.R;

public class VhDialogVideoDefinationSelect {
    public static int LAYOUT_RES = R.layout.layout_page_dialog_video_defination_select;
    public AppCompatTextView vTitle;
    public RecycleViewMaxHeight vList;
    public AppCompatTextView vCancel;

    public VhDialogVideoDefinationSelect(View vDialog) {
        vTitle = (AppCompatTextView) vDialog.findViewById(R.id.vTitle);
        vList = (RecycleViewMaxHeight) vDialog.findViewById(R.id.vList);
        vCancel = (AppCompatTextView) vDialog.findViewById(R.id.vCancel);
    }
}
