/*
 * Holds the views of a setting row with a name, a content text and an arrow image. It matches
 * VhItemAppSettingString without the icon.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemAppSettingSubtitleNullString extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatTextView vSettingName;
    public AppCompatTextView vContent;
    public AppCompatImageView vArrowImage;

    public VhItemAppSettingSubtitleNullString(@NonNull View itemView) {
        super(itemView);
        this.vAll = itemView.findViewById(R.id.vAll);
        this.vSettingName = itemView.findViewById(R.id.vSettingName);
        // This holder has no subtitle field. Its second text is vContent, under the same id that
        // VhItemAppSettingString uses.
        this.vContent = itemView.findViewById(R.id.vContent);
        this.vArrowImage = itemView.findViewById(R.id.vArrowImage);
    }
}
