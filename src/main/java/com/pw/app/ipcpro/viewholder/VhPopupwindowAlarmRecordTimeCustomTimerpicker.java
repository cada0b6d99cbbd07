/*
 * Caches the widgets of a time-range popup: a title and a message, start and end number pickers
 * with a separator text, and cancel and confirm texts. Each is looked up once from the content
 * view passed to the constructor.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melmero.R;

public class VhPopupwindowAlarmRecordTimeCustomTimerpicker {

    /**
     * This value is kept for callers; the constructor never reads or inflates it, so the view
     * passed in must already contain these ids.
     */
    public static int LAYOUT_RES = R.layout.layout_page_popupwindow_alarm_record_time_custom_timerpicker;

    public TextView tv_title;
    public TextView tv_content;
    public NumberPicker timepicker_start;
    public TextView tv_to;
    public NumberPicker timepicker_end;
    public TextView time_set_cancel;
    public TextView time_set_sure;

    /**
     * Each lookup yields null if its id is not in the passed view, and nothing complains until
     * that field is used.
     */
    public VhPopupwindowAlarmRecordTimeCustomTimerpicker(View mContentView) {
        tv_title = mContentView.findViewById(R.id.tv_title);
        tv_content = mContentView.findViewById(R.id.tv_content);
        timepicker_start = mContentView.findViewById(R.id.timepicker_start);
        tv_to = mContentView.findViewById(R.id.tv_to);
        timepicker_end = mContentView.findViewById(R.id.timepicker_end);
        time_set_cancel = mContentView.findViewById(R.id.time_set_cancel);
        time_set_sure = mContentView.findViewById(R.id.time_set_sure);
    }
}
