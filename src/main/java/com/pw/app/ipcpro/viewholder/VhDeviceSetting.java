/*
 * Binds the views of the device setting layout once, by id, from a root inflated from LAYOUT_RES,
 * and exposes them as public fields.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.SuperSwipeRefreshLayout;

public class VhDeviceSetting {

    public static int LAYOUT_RES = R.layout.layout_page_device_setting;

    public LinearLayout vBack;
    public SuperSwipeRefreshLayout vPullLayout;
    public LinearLayout vSettings;
    public AppCompatTextView vReset;
    public AppCompatTextView vDelete;

    /**
     * Each lookup is independent, so their order does not matter. A missing id leaves its field
     * null rather than failing here.
     */
    public VhDeviceSetting(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vPullLayout = (SuperSwipeRefreshLayout) root.findViewById(R.id.vPullLayout);
        vSettings = (LinearLayout) root.findViewById(R.id.vSettings);
        vReset = (AppCompatTextView) root.findViewById(R.id.vReset);
        vDelete = (AppCompatTextView) root.findViewById(R.id.vDelete);
    }
}
