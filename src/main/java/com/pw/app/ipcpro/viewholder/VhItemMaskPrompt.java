/*
 * Caches two layers of a prompt row. One is a loading layer with its info text; the other is a
 * failure layer with its prompt text and retry text. Bind code can reach both layers through these
 * fields.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

/**
 * 加载中 / 失败重试 的提示蒙层
 */
public class VhItemMaskPrompt extends BaseViewHolder {

    public LinearLayout vLayerLoading;
    public AppCompatTextView vInfoText;
    public AppCompatTextView vRetry;
    public AppCompatTextView vFailPrompt;
    public LinearLayout vLayerFail;


    /**
     * Each layer and each text is found separately in itemView. The retry view is a plain text
     * view, not a button.
     */
    public VhItemMaskPrompt(View itemView) {
        super(itemView);
        vLayerLoading = itemView.findViewById(R.id.vLayerLoading);
        vInfoText = itemView.findViewById(R.id.vInfoText);
        vLayerFail = itemView.findViewById(R.id.vLayerFail);
        vFailPrompt = itemView.findViewById(R.id.vFailPrompt);
        vRetry = itemView.findViewById(R.id.vRetry);
    }
}
