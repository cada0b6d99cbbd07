/*
 * Holds the main page's container frame and its LinearLayoutTab strip, both found by id in the
 * page view it is given.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import com.melmero.R;
import com.un.componentax.widget.tablayout.LinearLayoutTab;

public class VhMain {
    public static int LAYOUT_RES = R.layout.layout_page_main;
    public FrameLayout vContainer;
    public LinearLayoutTab vTabLayout;

    public VhMain(View view) {
        vContainer = view.findViewById(R.id.vContainer);
        vTabLayout = view.findViewById(R.id.vTabLayout);
    }
}
