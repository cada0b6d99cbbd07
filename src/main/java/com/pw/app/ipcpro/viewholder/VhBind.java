/*
 * Binds the bind page's single FrameLayout container, found under vContainer in an inflated root.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import com.melmero.R;

/**
 * The only view it holds is the container frame.
 */
public class VhBind {

    public static int LAYOUT_RES = R.layout.layout_page_bind;
    public FrameLayout vContainer;

    public VhBind(View root) {
        vContainer = (FrameLayout) root.findViewById(R.id.vContainer);
    }

}
