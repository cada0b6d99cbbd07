/*
 * Names a placeholder layout it shares with VhEmptyDevice; its constructor binds no views.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import com.melmero.R;

public class VhEmptyDefault {
    public static int LAYOUT_RES = R.layout.layout_page_empty_device;

    public VhEmptyDefault(View layout) {

    }
}
