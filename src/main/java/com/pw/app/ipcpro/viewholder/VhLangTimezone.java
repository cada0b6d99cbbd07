/*
 * Plain holder, not a list view holder: it pairs a static layout id with the vBack and vContainer
 * layouts, which it finds by id in the page view it is given.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.melmero.R;

public class VhLangTimezone {
    public static int LAYOUT_RES = R.layout.layout_page_lang_timezone;

    public LinearLayout vBack;
    public LinearLayout vContainer;


    public VhLangTimezone(View view) {
        vBack = view.findViewById(R.id.vBack);
        vContainer = view.findViewById(R.id.vContainer);

    }
}
