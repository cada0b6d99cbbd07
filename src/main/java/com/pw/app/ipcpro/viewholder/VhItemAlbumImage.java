/*
 * Holds one album image cell: a FrameLayout container, the image view and a check image, all found
 * by id after BaseViewHolder receives the root.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAlbumImage extends BaseViewHolder {

    public FrameLayout album_image_item_fl;
    public AppCompatImageView album_image_item_image_iv;
    public AppCompatImageView album_image_item_check_iv;

    public VhItemAlbumImage(View vFamily) {
        super(vFamily);

        // Field names mirror the view ids, so renaming an id in the layout needs a matching change
        // here.
        album_image_item_fl = vFamily.findViewById(R.id.album_image_item_fl);
        album_image_item_image_iv = vFamily.findViewById(R.id.album_image_item_image_iv);
        album_image_item_check_iv = vFamily.findViewById(R.id.album_image_item_check_iv);
    }
}
