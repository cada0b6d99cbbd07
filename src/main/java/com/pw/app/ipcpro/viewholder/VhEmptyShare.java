/*
 * Names the empty-share placeholder layout; the constructor ignores the root view it receives.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import com.melmero.R;

public class VhEmptyShare {
    public static int LAYOUT_RES = R.layout.layout_page_empty_share;

    public VhEmptyShare(View layout) {
    }
}
