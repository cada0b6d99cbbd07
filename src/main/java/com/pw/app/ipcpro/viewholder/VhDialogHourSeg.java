/*
 * Binds two NumberPicker views and two text views of the layout in LAYOUT_RES from an inflated
 * root. The pickers keep their layout settings until a caller sets their ranges and values.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhDialogHourSeg {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_hour_seg;

    public NumberPicker vHour;
    public NumberPicker vMinute;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    public VhDialogHourSeg(View root) {
        vHour = (NumberPicker) root.findViewById(R.id.vHour);
        vMinute = (NumberPicker) root.findViewById(R.id.vMinute);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) root.findViewById(R.id.vConfirm);
    }
}
