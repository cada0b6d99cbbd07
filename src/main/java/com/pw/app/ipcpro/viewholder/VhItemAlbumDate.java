/*
 * Holds an album date row with its date label and a check text, both looked up by id after the
 * root is passed to BaseViewHolder.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAlbumDate extends BaseViewHolder {

    public AppCompatTextView album_date_item_date_tv;
    public AppCompatTextView album_date_item_check_tv;

    public VhItemAlbumDate(View vFamily) {
        super(vFamily);

        // The generic findViewById infers AppCompatTextView from the field type, so no cast is
        // written.
        album_date_item_date_tv = vFamily.findViewById(R.id.album_date_item_date_tv);
        album_date_item_check_tv = vFamily.findViewById(R.id.album_date_item_check_tv);
    }
}
