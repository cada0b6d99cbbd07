package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import lib.recycler.adapter.base.holder.ItemHolder;

import com.melmero.R;

/**
 * Row holding a single image for the start-up swipe pages.
 */
public class VhItemStartUpSwipePic extends ItemHolder {
    public AppCompatImageView vImage;

    public VhItemStartUpSwipePic(View view) {
        super(view);
        // Null if the row layout has no vImage id.
        vImage = view.findViewById(R.id.vImage);
    }
}
