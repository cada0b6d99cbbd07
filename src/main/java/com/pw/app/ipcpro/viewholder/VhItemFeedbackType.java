/*
 * Holds the one text view of a feedback-type list row, found by id once when the holder is built.
 * No other child view is cached.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemFeedbackType extends BaseViewHolder {

    public AppCompatTextView vFeedbackType;

    public VhItemFeedbackType(View itemView) {
        super(itemView);
        vFeedbackType = itemView.findViewById(R.id.vFeedbackType);
    }
}
