/*
 * Holds a RecycleViewMaxHeight list and three text views of the dialog layout in LAYOUT_RES, each
 * resolved once from the root passed to the constructor.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pw.rv.RecycleViewMaxHeight;
import com.melmero.R;

public class VhDialogPlanPoint {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_plan_point;

    public RecycleViewMaxHeight vList;
    public AppCompatTextView vClearPoint;
    public AppCompatTextView vAddPoint;
    public AppCompatTextView vCancel;

    /**
     * A lookup that finds no match leaves its field null, and that shows up only when a caller
     * uses the field.
     */
    public VhDialogPlanPoint(View root) {
        vList = (RecycleViewMaxHeight) root.findViewById(R.id.vList);
        vClearPoint = (AppCompatTextView) root.findViewById(R.id.vClearPoint);
        vAddPoint = (AppCompatTextView) root.findViewById(R.id.vAddPoint);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
    }
}
