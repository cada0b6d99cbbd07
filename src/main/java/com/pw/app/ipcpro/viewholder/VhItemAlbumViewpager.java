/*
 * Holds a single album page with an image and a play icon, both looked up by id in the page root
 * after it is passed to BaseViewHolder.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAlbumViewpager extends BaseViewHolder {

    public AppCompatImageView vImage;
    public AppCompatImageView vPlay;

    public VhItemAlbumViewpager(View vFamily) {
        super(vFamily);

        vImage = (AppCompatImageView) vFamily.findViewById(R.id.vImage);
        vPlay = (AppCompatImageView) vFamily.findViewById(R.id.vPlay);
    }
}
