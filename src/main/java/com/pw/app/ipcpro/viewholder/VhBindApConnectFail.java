/*
 * Binds the AP connection failure page's views from an inflated root: back button, an image, a
 * failure prompt text, and manual and retry text buttons.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindApConnectFail {

    public static int LAYOUT_RES = R.layout.layout_page_bind_ap_connect_fail;
    public LinearLayout vBack;
    public AppCompatImageView vImg;
    public AppCompatTextView vPromptFail;
    public AppCompatTextView vManual;
    public AppCompatTextView vRetry;

    /**
     * Each field is assigned once here from root; a view of another class under one of these ids
     * throws, and an id not found yields null.
     */
    public VhBindApConnectFail(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vImg = (AppCompatImageView) root.findViewById(R.id.vImg);
        vPromptFail = (AppCompatTextView) root.findViewById(R.id.vPromptFail);
        vManual = (AppCompatTextView) root.findViewById(R.id.vManual);
        vRetry = (AppCompatTextView) root.findViewById(R.id.vRetry);
    }

}
