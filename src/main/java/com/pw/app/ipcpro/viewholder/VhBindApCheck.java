/*
 * Binds the AP check step's views from an inflated root: back button, bind type text, an image
 * view, and a text view used for a time count.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhBindApCheck {

    public static int LAYOUT_RES = R.layout.layout_page_bind_ap_check;
    public LinearLayout vBack;
    public AppCompatTextView vBindType;
    public AppCompatImageView vGifConnecting;
    public AppCompatTextView vTimeCount;

    /**
     * Casts assume the layout declares these exact classes or subclasses; otherwise construction
     * throws ClassCastException.
     */
    public VhBindApCheck(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vBindType = (AppCompatTextView) root.findViewById(R.id.vBindType);
        vGifConnecting = (AppCompatImageView) root.findViewById(R.id.vGifConnecting);
        vTimeCount = (AppCompatTextView) root.findViewById(R.id.vTimeCount);
    }

}
