/*
 * Holds the views of one schedule row for a list adapter: an outer layout, two time texts, a
 * repeat-type text, a switch with its layout and a delete layout, each found once by id.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;
import com.un.componentax.widget.SwitchNoWatch;

public class VhItemSchedule extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatTextView vTimePrompt;
    public AppCompatTextView vTime;
    public AppCompatTextView vRepeatType;
    public LinearLayout vLayoutSwitch;
    public SwitchNoWatch vSwitch;
    public LinearLayout vLayoutDelete;


    /**
     * Each lookup searches only the row view passed to the base holder, and a missing id yields a
     * null field rather than an exception, so the row layout must carry all seven ids.
     */
    public VhItemSchedule(View view) {
        super(view);
        vAll = view.findViewById(R.id.vAll);
        vTimePrompt = view.findViewById(R.id.vTimePrompt);
        vTime = view.findViewById(R.id.vTime);
        vRepeatType = view.findViewById(R.id.vRepeatType);
        vLayoutSwitch = view.findViewById(R.id.vLayoutSwitch);
        vSwitch = view.findViewById(R.id.vSwitch);
        vLayoutDelete = view.findViewById(R.id.vLayoutDelete);
    }
}
