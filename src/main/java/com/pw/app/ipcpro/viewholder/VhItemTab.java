/*
 * Holds the views of one tab row: an outer layout, a server-info text, a line layout, an icon and
 * a label text, each found once by id in the row view in the constructor so an adapter can bind
 * them without repeated lookups.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseViewHolder;

import com.melmero.R;

public class VhItemTab extends BaseViewHolder {
    public LinearLayout vAll;
    public AppCompatTextView vServerInfo;
    public LinearLayout vLineLayout;

    public AppCompatImageView vIcon;
    public AppCompatTextView vText;

    public VhItemTab(View view) {
        super(view);
        vAll = view.findViewById(R.id.vAll);
        vServerInfo = view.findViewById(R.id.vServerInfo);
        vLineLayout = view.findViewById(R.id.vLineLayout);
        vIcon = view.findViewById(R.id.vIcon);
        vText = view.findViewById(R.id.vText);

    }
}
