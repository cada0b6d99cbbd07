/*
 * Holds the views of a setting row with a name text, a LinearLayout named vSelectDate and a date
 * text vDate, all found once by id.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingSelectDate extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatTextView vSettingName;
    public LinearLayout vSelectDate;
    public AppCompatTextView vDate;

    public VhItemAppSettingSelectDate(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        // vSelectDate is kept as a LinearLayout separate from vDate, so callers can reach the
        // container and the text on their own.
        this.vSelectDate = itemView.findViewById(R.id.vSelectDate);
        this.vDate = itemView.findViewById(R.id.vDate);
    }
}
