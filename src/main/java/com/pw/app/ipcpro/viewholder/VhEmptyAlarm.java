/*
 * Names the empty-alarm placeholder layout; the constructor keeps no view references.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import com.melmero.R;

public class VhEmptyAlarm {
    public static int LAYOUT_RES = R.layout.layout_page_empty_alarm;

    public VhEmptyAlarm(View layout) {

    }
}
