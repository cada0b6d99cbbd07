package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import b.b.a.c.a.c_2;

import com.melmero.R;

/**
 * 展示名称选项的 VH
 */
public class VhItemName extends c_2 {

    /**
     * Holds one text view inside a clickable row.
     */
    public LinearLayout vAll;
    public AppCompatTextView vName;

    /**
     * A missing id yields a null field.
     */
    public VhItemName(View itemView) {
        super(itemView);
        vAll = itemView.findViewById(R.id.vAll);
        vName = itemView.findViewById(R.id.vName);
    }
}
