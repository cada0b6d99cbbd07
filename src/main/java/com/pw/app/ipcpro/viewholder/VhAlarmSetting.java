/*
 * Binds the back button and the settings container of the alarm setting page from an inflated
 * root, as public fields set once.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhAlarmSetting {

    public static int LAYOUT_RES = R.layout.layout_page_alarm_setting;
    public LinearLayout vBack;
    public LinearLayout vSettings;

    public VhAlarmSetting(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vSettings = (LinearLayout) root.findViewById(R.id.vSettings);
    }

}
