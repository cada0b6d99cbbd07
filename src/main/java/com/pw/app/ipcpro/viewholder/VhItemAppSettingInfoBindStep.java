/*
 * Holds the views of a row with a step name text and a step image inside a container, resolved
 * once when the holder is built.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingInfoBindStep extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatTextView vStepName;
    public AppCompatImageView vStepImage;

    public VhItemAppSettingInfoBindStep(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        // Both views are looked up under the row passed in, not the whole screen.
        this.vStepName = itemView.findViewById(R.id.vStepName);
        this.vStepImage = itemView.findViewById(R.id.vStepImage);
    }
}
