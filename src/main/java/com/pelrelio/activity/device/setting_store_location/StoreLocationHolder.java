/*
 * Looks up a row's two views once, so binding can set them without searching again.
 */
package com.pelrelio.activity.device.setting_store_location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrelio.R;

/**
 * A row of layout_item_store_location: the choice's label and the check mark of the one chosen.
 */
public class StoreLocationHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final ImageView checked;

    public StoreLocationHolder(View itemView) {
        super(itemView);
        // vText holds the label and iv_check the check mark; the binder decides what each shows.
        label = (TextView) itemView.findViewById(R.id.vText);
        checked = (ImageView) itemView.findViewById(R.id.iv_check);
    }
}
