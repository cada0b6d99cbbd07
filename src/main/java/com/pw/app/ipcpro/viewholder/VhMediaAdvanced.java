/*
 * Page holder with only two views, vBack and vSettings, resolved once from the page view it is
 * given; LAYOUT_RES names the layout these ids belong to.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhMediaAdvanced {
    public static int LAYOUT_RES = R.layout.layout_page_media_advanced;
    public LinearLayout vBack;
    public LinearLayout vSettings;

    public VhMediaAdvanced(View view) {
        vBack = view.findViewById(R.id.vBack);
        vSettings = view.findViewById(R.id.vSettings);
    }
}
