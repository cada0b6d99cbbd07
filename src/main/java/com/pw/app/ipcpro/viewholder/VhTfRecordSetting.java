/*
 * Binds the back row, the vSettings LinearLayout and the vSave label of
 * layout_page_tf_record_setting under one root, resolving each once and never checking for null.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhTfRecordSetting {
    public static int LAYOUT_RES = R.layout.layout_page_tf_record_setting;

    public LinearLayout vBack;
    public LinearLayout vSettings;
    public AppCompatTextView vSave;

    public VhTfRecordSetting(View rootView) {
        vBack = rootView.findViewById(R.id.vBack);
        vSettings = rootView.findViewById(R.id.vSettings);
        vSave = rootView.findViewById(R.id.vSave);
    }
}
