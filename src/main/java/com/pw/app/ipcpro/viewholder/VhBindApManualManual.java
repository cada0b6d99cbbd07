/*
 * Binds the manual AP binding step's views from an inflated root: back button, bind type text, an
 * image and a next button text view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindApManualManual {

    public static int LAYOUT_RES = R.layout.layout_page_bind_ap_manual_manual;
    public LinearLayout vBack;
    public AppCompatTextView vBindType;
    public AppCompatImageView vImg;
    public AppCompatTextView vNext;

    /**
     * Same ids as the auto/manual step apart from vManualTitle, searched in this holder's own
     * layout.
     */
    public VhBindApManualManual(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vBindType = (AppCompatTextView) root.findViewById(R.id.vBindType);
        vImg = (AppCompatImageView) root.findViewById(R.id.vImg);
        vNext = (AppCompatTextView) root.findViewById(R.id.vNext);
    }

}
