/*
 * Binds the back button and settings container of the alarm time-interval page; the ids match the
 * alarm setting holder but are searched in this layout.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhAlarmSettingTimeInterval {

    public static int LAYOUT_RES = R.layout.layout_page_alarm_setting_time_interval;
    public LinearLayout vBack;
    public LinearLayout vSettings;

    public VhAlarmSettingTimeInterval(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vSettings = (LinearLayout) root.findViewById(R.id.vSettings);
    }

}
