/*
 * Page holder that keeps only the container frame, found by id in the view it is given.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import com.melmero.R;

public class VhPlay{
    public static int LAYOUT_RES = R.layout.layout_page_play;
    public FrameLayout vContainer;

    public VhPlay(View view) {
        vContainer = view.findViewById(R.id.vContainer);
    }
}
