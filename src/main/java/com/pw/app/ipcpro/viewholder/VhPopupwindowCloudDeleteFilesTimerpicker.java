/*
 * Follows the same pattern and uses the same ids as the alarm-record time picker holder, but
 * points at a different layout resource. The view handed to the constructor therefore decides
 * which picker widgets get bound.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melmero.R;

public class VhPopupwindowCloudDeleteFilesTimerpicker {

    public static int LAYOUT_RES = R.layout.layout_page_popupwindow_cloud_delete_files_timerpicker;

    public TextView tv_title;
    public TextView tv_content;
    public NumberPicker timepicker_start;
    public TextView tv_to;
    public NumberPicker timepicker_end;
    public TextView time_set_cancel;
    public TextView time_set_sure;

    /**
     * If a view with one of these ids has a different class than its field, the assignment throws
     * ClassCastException, because findViewById infers its return type from the target.
     */
    public VhPopupwindowCloudDeleteFilesTimerpicker(View mContentView) {

        tv_title = mContentView.findViewById(R.id.tv_title);
        tv_content = mContentView.findViewById(R.id.tv_content);
        timepicker_start = mContentView.findViewById(R.id.timepicker_start);
        tv_to = mContentView.findViewById(R.id.tv_to);
        timepicker_end = mContentView.findViewById(R.id.timepicker_end);
        time_set_cancel = mContentView.findViewById(R.id.time_set_cancel);
        time_set_sure = mContentView.findViewById(R.id.time_set_sure);
    }
}
