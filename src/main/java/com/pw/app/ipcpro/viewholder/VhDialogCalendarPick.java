/*
 * Resolves the three views of the calendar dialog layout in LAYOUT_RES from a root the caller
 * inflated and keeps them as public fields.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pw.app.ipcpro.widget.ClipViewGroup;
import com.pw.app.ipcpro.widget.CustomCalendarView;
import com.melmero.R;

public class VhDialogCalendarPick {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_calendar_pick;

    public ClipViewGroup vClip;
    public CustomCalendarView vCalendarPicker;
    public AppCompatTextView vCancel;

    /**
     * Each lookup searches only root and its descendants, so a root from another layout can leave
     * these fields null.
     */
    public VhDialogCalendarPick(View root) {
        vClip = (ClipViewGroup) root.findViewById(R.id.vClip);
        vCalendarPicker = (CustomCalendarView) root.findViewById(R.id.vCalendarPicker);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
    }
}
