/*
 * Holds the time-picker dialog's hour and minute NumberPicker widgets and its cancel and confirm
 * buttons, all looked up by id in the dialog root.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhDialogTimePicker {
    public static int LAYOUT_RES = R.layout.layout_page_dialog_time_picker;
    public NumberPicker vHour;
    public NumberPicker vMinute;
    public AppCompatTextView vCancel;
    public AppCompatTextView vConfirm;

    public VhDialogTimePicker(View vDialog) {
        // Only the views are fetched here; the pickers' value ranges and formatting are not set by
        // this holder.
        vHour = (NumberPicker) vDialog.findViewById(R.id.vHour);
        vMinute = (NumberPicker) vDialog.findViewById(R.id.vMinute);
        vCancel = (AppCompatTextView) vDialog.findViewById(R.id.vCancel);
        vConfirm = (AppCompatTextView) vDialog.findViewById(R.id.vConfirm);
    }
}
