/*
 * Binds only two views, the back row and the vSettings LinearLayout, from the vision-angle layout
 * under the given root.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhVisionAngle {
    public static int LAYOUT_RES = R.layout.layout_page_vision_angle;

    public LinearLayout vBack;
    public LinearLayout vSettings;

    public VhVisionAngle(View rootView) {
        vBack = rootView.findViewById(R.id.vBack);
        vSettings = rootView.findViewById(R.id.vSettings);
    }
}
