/*
 * Plain page holder: LAYOUT_RES names a layout, and the constructor finds vBack, vContainer and
 * vSettings in the view it receives, so that view must carry these ids or the fields stay null.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhLightSetting {
    public static int LAYOUT_RES = R.layout.layout_page_light_setting;
    public LinearLayout vBack;
    public FrameLayout vContainer;
    public LinearLayout vSettings;

    public VhLightSetting(View view) {
        vBack = view.findViewById(R.id.vBack);
        vContainer = view.findViewById(R.id.vContainer);
        vSettings = view.findViewById(R.id.vSettings);
    }
}
