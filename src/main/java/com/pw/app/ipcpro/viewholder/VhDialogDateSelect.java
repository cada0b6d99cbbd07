/*
 * Looks up the CustomCalendarView and a text view of the layout in LAYOUT_RES under a root the
 * caller inflated, and exposes both as public fields for callers to configure.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pw.app.ipcpro.widget.CustomCalendarView;
import com.melmero.R;

public class VhDialogDateSelect {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_date_select;

    public CustomCalendarView vCalendarView;
    public AppCompatTextView vCancel;

    public VhDialogDateSelect(View root) {
        vCalendarView = (CustomCalendarView) root.findViewById(R.id.vCalendarView);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
    }
}
