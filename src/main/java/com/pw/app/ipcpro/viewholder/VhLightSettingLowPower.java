/*
 * Third holder with the same three fields and ids as VhLightSetting, but with its own LAYOUT_RES;
 * code that uses one of these holders fits the others field for field.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhLightSettingLowPower {
    public static int LAYOUT_RES = R.layout.layout_page_light_setting_low_power;
    public LinearLayout vBack;
    public FrameLayout vContainer;
    public LinearLayout vSettings;

    public VhLightSettingLowPower(View view) {
        vBack = view.findViewById(R.id.vBack);
        vContainer = view.findViewById(R.id.vContainer);
        vSettings = view.findViewById(R.id.vSettings);
    }
}
