/*
 * Finds the ClipViewGroup wrapper, the TimePicker and the two Buttons vCancel and vOk under one
 * root; the picker's mode, time values and click handling are not set here.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.pw.app.ipcpro.widget.ClipViewGroup;
import com.melmero.R;

public class VhTimePick {
    public static int LAYOUT_RES = R.layout.layout_time_pick;

    public ClipViewGroup vClip;
    public TimePicker vTimePicker;
    public Button vCancel;
    public Button vOk;

    public VhTimePick(View rootView) {
        vClip = rootView.findViewById(R.id.vClip);
        vTimePicker = rootView.findViewById(R.id.vTimePicker);
        vCancel = rootView.findViewById(R.id.vCancel);
        vOk = rootView.findViewById(R.id.vOk);
    }
}
