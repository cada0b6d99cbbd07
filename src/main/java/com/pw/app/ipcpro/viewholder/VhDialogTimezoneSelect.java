/*
 * Gives the timezone dialog a height-capped RecycleViewMaxHeight list and a cancel button, both
 * found by id in the root view passed to the constructor.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pw.rv.RecycleViewMaxHeight;
import com.melmero.R;

public class VhDialogTimezoneSelect {
    public static int LAYOUT_RES = R.layout.layout_page_dialog_timezone_select;
    public RecycleViewMaxHeight vList;
    public AppCompatTextView vCancel;

    public VhDialogTimezoneSelect(View vDialog){
        vList = (RecycleViewMaxHeight) vDialog.findViewById(R.id.vList);
        vCancel = (AppCompatTextView) vDialog.findViewById(R.id.vCancel);
    }
}
