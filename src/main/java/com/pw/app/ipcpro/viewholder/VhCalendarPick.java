/*
 * Holds the calendar picker dialog's widgets, found once from a root view: a clipping container,
 * the custom calendar view and a cancel button.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.Button;

import com.pw.app.ipcpro.widget.ClipViewGroup;
import com.pw.app.ipcpro.widget.CustomCalendarView;
import com.melmero.R;

public class VhCalendarPick {
   public static int LAYOUT_RES = R.layout.layout_page_dialog_calendar_pick;
   public ClipViewGroup vClip;
   public CustomCalendarView vCalendarPicker;
   public Button vCancel;
   /**
    * The declared field types must match the views found, or the assignment throws
    * ClassCastException.
    */
   public VhCalendarPick(View view) {
      vClip = view.findViewById(R.id.vClip);
      vCalendarPicker = view.findViewById(R.id.vCalendarPicker);
      vCancel = view.findViewById(R.id.vCancel);
   }
}
