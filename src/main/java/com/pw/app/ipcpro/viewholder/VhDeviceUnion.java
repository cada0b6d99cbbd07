/*
 * Caches the views of the layout in LAYOUT_RES so callers can update them without searching the
 * view tree again. Everything is resolved in the constructor, and no content or listener is set.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melmero.R;
import com.un.componentax.widget.cardview.CardView;

public class VhDeviceUnion {

    public static int LAYOUT_RES = R.layout.layout_page_device_union;

    public LinearLayout vBack;
    public AppCompatTextView vTitle;
    public AppCompatImageView vUnionPicture;
    public CardView vTryCardView;
    public AppCompatTextView vTry;

    /**
     * References are taken once. If callers later swap views inside root, these fields still point
     * at the original ones.
     */
    public VhDeviceUnion(View root) {
        vBack = (LinearLayout) root.findViewById(R.id.vBack);
        vTitle = (AppCompatTextView) root.findViewById(R.id.vTitle);
        vUnionPicture = (AppCompatImageView) root.findViewById(R.id.vUnionPicture);
        vTryCardView = (CardView) root.findViewById(R.id.vTryCardView);
        vTry = (AppCompatTextView) root.findViewById(R.id.vTry);
    }
}
