/*
 * Binds the views of the automatic/manual AP binding step from an inflated root: back button, bind
 * type text, an image, the manual title text, and a next button text view.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindApAutoManual {

    public static int LAYOUT_RES = R.layout.layout_page_bind_ap_auto_manual;
    public LinearLayout vBack;
    public AppCompatTextView vBindType;
    public AppCompatImageView vImg;
    public AppCompatTextView vManualTitle;
    public AppCompatTextView vNext;

    /**
     * Lookups run once on the passed root; each cast must match the layout's declared class, and
     * an id not found there leaves its field null.
     */
    public VhBindApAutoManual(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vBindType = (AppCompatTextView) root.findViewById(R.id.vBindType);
        vImg = (AppCompatImageView) root.findViewById(R.id.vImg);
        vManualTitle = (AppCompatTextView) root.findViewById(R.id.vManualTitle);
        vNext = (AppCompatTextView) root.findViewById(R.id.vNext);
    }

}
