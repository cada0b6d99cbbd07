/*
 * Binds the back and edit rows, the edit label, the list and the add label found under one root to
 * public fields in a single constructor pass.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;

public class VhScheduleList {
    public static int LAYOUT_RES = R.layout.layout_page_schedule_list;

    public LinearLayout vBack;
    public LinearLayout vLayoutEdit;
    public AppCompatTextView vEdit;
    public RecyclerView vScheduleList;
    public AppCompatTextView vAdd;

    /**
     * The RecyclerView is only located here; no adapter is set by this class, so it shows no items
     * until one is attached.
     */
    public VhScheduleList(View rootView) {
        vBack = rootView.findViewById(R.id.vBack);
        vLayoutEdit = rootView.findViewById(R.id.vLayoutEdit);
        vEdit = rootView.findViewById(R.id.vEdit);
        vScheduleList = rootView.findViewById(R.id.vScheduleList);
        vAdd = rootView.findViewById(R.id.vAdd);
    }
}
