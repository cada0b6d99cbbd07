/*
 * Keeps the back row, the vSharedDevices RecyclerView and the add label found under one root view;
 * they are looked up once, so the fields refer to the views of that one hierarchy.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;

public class VhShare {
    public static int LAYOUT_RES = R.layout.layout_page_share;

    public LinearLayout vBack;
    public RecyclerView vSharedDevices;
    public AppCompatTextView vAdd;

    public VhShare(View rootView) {
        vBack = rootView.findViewById(R.id.vBack);
        vSharedDevices = rootView.findViewById(R.id.vSharedDevices);
        vAdd = rootView.findViewById(R.id.vAdd);
    }
}
