/*
 * Resolves the views of the layout in LAYOUT_RES once from a root the caller inflated and exposes
 * them as public fields. It adds no behaviour of its own.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhDeviceSelectCountry {

    public static int LAYOUT_RES = R.layout.layout_page_bind_select_country;

    public LinearLayout vBack;
    public AppCompatTextView vBindType;
    /**
     * Typed as plain TextView, so the cast accepts any TextView subclass the layout places at
     * these ids.
     */
    public TextView vCurrentRegion;
    public TextView vChangeRegion;
    public AppCompatTextView vNext;

    public VhDeviceSelectCountry(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vBindType = (AppCompatTextView) root.findViewById(R.id.vBindType);
        vCurrentRegion = (TextView) root.findViewById(R.id.vCurrentRegion);
        vChangeRegion = (TextView) root.findViewById(R.id.vChangeRegion);
        vNext = (AppCompatTextView) root.findViewById(R.id.vNext);
    }

}
