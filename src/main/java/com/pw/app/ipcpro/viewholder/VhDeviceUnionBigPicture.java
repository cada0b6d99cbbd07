/*
 * Holds the four views of the layout in LAYOUT_RES, each found once by id under the root passed in
 * and cast to its declared type.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;

public class VhDeviceUnionBigPicture {

    public static int LAYOUT_RES = R.layout.layout_page_device_union_big_picture;

    public LinearLayout vBack;
    public AppCompatTextView vTitle;
    /**
     * The holder loads no image into this view, so its content comes from the caller or the
     * layout.
     */
    public AppCompatImageView vUnionBigPicture;
    public AppCompatTextView vGoPlay;

    public VhDeviceUnionBigPicture(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vTitle = (AppCompatTextView) root.findViewById(R.id.vTitle);
        vUnionBigPicture = (AppCompatImageView) root.findViewById(R.id.vUnionBigPicture);
        vGoPlay = (AppCompatTextView) root.findViewById(R.id.vGoPlay);
    }
}
