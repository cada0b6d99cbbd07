/*
 * Binds the feedback page. It holds a back row, a type-selection row with the chosen type text,
 * editable content and email fields, a send button, and the llIpcLog row with its accbIpcLog check
 * box. The constructor reads all of these by id from the page root in one pass.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.EditTextNoWatch;

public class VhFeedback {
    public static int LAYOUT_RES = R.layout.layout_page_feedback;

    public LinearLayout vBack;
    public LinearLayout vSelectType;
    public AppCompatTextView vFeedbackType;
    public EditTextNoWatch vContent;
    public EditTextNoWatch vEmailAddress;
    public AppCompatTextView vSend;
    public LinearLayout llIpcLog;
    public AppCompatCheckBox accbIpcLog;
    public VhFeedback(View vFeedback) {
        vBack = (LinearLayout) vFeedback.findViewById(R.id.vBack);
        vSelectType = (LinearLayout) vFeedback.findViewById(R.id.vSelectType);
        vFeedbackType = (AppCompatTextView) vFeedback.findViewById(R.id.vFeedbackType);
        vContent = (EditTextNoWatch) vFeedback.findViewById(R.id.vContent);
        vEmailAddress = (EditTextNoWatch) vFeedback.findViewById(R.id.vEmailAddress);
        vSend = (AppCompatTextView) vFeedback.findViewById(R.id.vSend);
        // The generic findViewById infers the target type from the field, so unlike the lines
        // above no explicit cast is written; a type mismatch still fails at this assignment.
        llIpcLog = vFeedback.findViewById(R.id.llIpcLog);
        accbIpcLog = vFeedback.findViewById(R.id.accbIpcLog);
    }
}
