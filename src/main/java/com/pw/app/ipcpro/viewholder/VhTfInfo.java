/*
 * Holds the back row, the vSettings LinearLayout and the vFormat label found under one root; the
 * layout's vSettings must be a LinearLayout or subclass for the cast to succeed.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhTfInfo {
    public static int LAYOUT_RES = R.layout.layout_page_tf_info;

    public LinearLayout vBack;
    public LinearLayout vSettings;
    public AppCompatTextView vFormat;

    public VhTfInfo(View rootView) {
        vBack = rootView.findViewById(R.id.vBack);
        vSettings = rootView.findViewById(R.id.vSettings);
        vFormat = rootView.findViewById(R.id.vFormat);
    }
}
