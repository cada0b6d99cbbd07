/*
 * Names the empty-device placeholder layout and keeps its vAdd image view, which is found by id in
 * the given root.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.melmero.R;

public class VhEmptyDevice {
    public static int LAYOUT_RES = R.layout.layout_page_empty_device;


    public AppCompatImageView vAdd;
    public VhEmptyDevice(View vLayout) {
        vAdd = (AppCompatImageView) vLayout.findViewById(R.id.vAdd);
    }

}
