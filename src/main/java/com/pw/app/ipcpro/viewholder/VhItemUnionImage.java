/*
 * Holds one image row as a frame layout plus the image view inside it; both are found by id once,
 * so an adapter can reach either without more lookups.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemUnionImage extends BaseViewHolder {
    public FrameLayout vUnionLayout;
    public AppCompatImageView vUnionImage;

    public VhItemUnionImage(View view) {
        super(view);
        vUnionLayout = view.findViewById(R.id.vUnionLayout);
        vUnionImage = view.findViewById(R.id.vUnionImage);
    }
}
