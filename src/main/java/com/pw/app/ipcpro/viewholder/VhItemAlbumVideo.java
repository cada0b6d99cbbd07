/*
 * Holds one album video cell: a container, an image view, a play icon and a check image, found by
 * id after the root goes to BaseViewHolder.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAlbumVideo extends BaseViewHolder {

    public FrameLayout album_image_item_fl;
    public AppCompatImageView album_video_item_image_iv;
    public AppCompatImageView album_video_item_play_iv;
    public AppCompatImageView album_video_item_check_iv;

    public VhItemAlbumVideo(View vFamily) {
        super(vFamily);

        // The container field reuses the image cell's name and id, album_image_item_fl, so the
        // layout passed here must define that id as well.
        album_image_item_fl = vFamily.findViewById(R.id.album_image_item_fl);
        album_video_item_image_iv = vFamily.findViewById(R.id.album_video_item_image_iv);
        album_video_item_play_iv = vFamily.findViewById(R.id.album_video_item_play_iv);
        album_video_item_check_iv = vFamily.findViewById(R.id.album_video_item_check_iv);
    }
}
