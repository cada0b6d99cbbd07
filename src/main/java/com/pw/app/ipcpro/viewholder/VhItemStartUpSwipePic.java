/*
 * Row holder that looks up one image view by id once, leaving it null if the row lacks that id.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemStartUpSwipePic extends BaseViewHolder {
    public AppCompatImageView vImage;

    public VhItemStartUpSwipePic(View view) {
        super(view);
        vImage = view.findViewById(R.id.vImage);
    }
}
