/*
 * Holds the child views of one plan row for a list adapter; the constructor looks each view up
 * once by id in the row view, so binding code can use the fields directly.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemPlan extends BaseViewHolder {
    public AppCompatImageView vIcon;
    public LinearLayout vPlan;
    public AppCompatTextView vPlanName;
    public AppCompatTextView vPlanTime;
    public LinearLayout vDelPlan;

    public VhItemPlan(View view) {
        super(view);
        vPlan = view.findViewById(R.id.vPlan);
        vPlanName = view.findViewById(R.id.vPlanName);
        vPlanTime = view.findViewById(R.id.vPlanTime);
        vDelPlan = view.findViewById(R.id.vDelPlan);
        // The order of these lookups does not matter, since each one is independent; any id the
        // row lacks leaves its field null.
        vIcon =  view.findViewById(R.id.vIcon);
    }
}
