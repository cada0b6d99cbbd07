/*
 * Finds the back row, the vContainer FrameLayout and the vSettings LinearLayout under one root;
 * vContainer is typed FrameLayout here, unlike the LinearLayout vContainer of other holders.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhVolumeSetting {
    public static int LAYOUT_RES = R.layout.layout_page_volume_setting;

    public LinearLayout vBack;
    public FrameLayout vContainer;
    public LinearLayout vSettings;

    public VhVolumeSetting(View rootView) {
        vBack = rootView.findViewById(R.id.vBack);
        vContainer = rootView.findViewById(R.id.vContainer);
        vSettings = rootView.findViewById(R.id.vSettings);
    }
}
