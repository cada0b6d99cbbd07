/*
 * Looks up the two LinearLayouts of the LAYOUT_RES layout under a given root and keeps them as
 * public fields for callers to wire up.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhDeviceInfo {

    public static int LAYOUT_RES = R.layout.layout_page_device_info;

    public LinearLayout vBack;
    public LinearLayout vSettings;

    public VhDeviceInfo(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vSettings = (LinearLayout) root.findViewById(R.id.vSettings);
    }
}
