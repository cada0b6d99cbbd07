/*
 * Gives the repeat-schedule dialog its RecyclerView and its cancel and confirm buttons, each found
 * by id in the root inflated from LAYOUT_RES.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;

public class VhDialogScheduleRepeat {
    public static int LAYOUT_RES = R.layout.layout_page_dialog_schedule_repeat;

    public RecyclerView vList;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    public VhDialogScheduleRepeat(View layout) {
        // A missing id makes findViewById return null rather than throw, and the cast of null
        // succeeds.
        vList = (RecyclerView) layout.findViewById(R.id.vList);
        vCancel = (AppCompatTextView) layout.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) layout.findViewById(R.id.vConfirm);
    }
}
