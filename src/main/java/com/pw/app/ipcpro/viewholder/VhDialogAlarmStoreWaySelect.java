/*
 * Caches a title text, a list and another text view from the dialog layout in LAYOUT_RES. Each is
 * located by id under the root passed to the constructor, and no adapter is attached here.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pw.rv.RecycleViewMaxHeight;
import com.melmero.R;

public class VhDialogAlarmStoreWaySelect {

    public static int LAYOUT_RES = R.layout.layout_page_dialog_alarm_store_way_select;

    public AppCompatTextView vTitle;
    public RecycleViewMaxHeight vList;
    public AppCompatTextView vCancel;

    public VhDialogAlarmStoreWaySelect(View root) {
        vTitle = (AppCompatTextView) root.findViewById(R.id.vTitle);
        vList = (RecycleViewMaxHeight) root.findViewById(R.id.vList);
        vCancel = (AppCompatTextView) root.findViewById(R.id.vCancel);
    }
}
