/*
 * Exposes the views of the layout in LAYOUT_RES as public fields, looked up once from a root the
 * caller inflated. A RecyclerView sits alongside a CardView, ProgressBar and text view. The caller
 * decides which is shown and when.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;
import com.un.componentax.widget.cardview.CardView;

public class VhDeviceUnionImages {

    public static int LAYOUT_RES = R.layout.layout_page_device_union_images;

    public LinearLayout vBack;
    public AppCompatTextView vTitle;
    public RecyclerView vRecyclerView;
    public CardView vProgressCardView;
    /**
     * A standard ProgressBar. Its range and value stay as the layout defines them until a caller
     * changes them.
     */
    public ProgressBar vProgressBar;
    public AppCompatTextView vProgressText;

    public VhDeviceUnionImages(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vTitle = (AppCompatTextView) root.findViewById(R.id.vTitle);
        vRecyclerView = (RecyclerView) root.findViewById(R.id.vRecyclerView);
        vProgressCardView = (CardView) root.findViewById(R.id.vProgressCardView);
        vProgressBar = (ProgressBar) root.findViewById(R.id.vProgressBar);
        vProgressText = (AppCompatTextView) root.findViewById(R.id.vProgressText);
    }
}
