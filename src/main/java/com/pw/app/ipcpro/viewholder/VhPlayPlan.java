/*
 * Holds direct references to a frame container and a recycler list, found once in a given content
 * view, so callers do not search the view tree again.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melmero.R;

public class VhPlayPlan {

    public static int LAYOUT_RES = R.layout.layout_page_play_plan;

    public FrameLayout vScene360;
    public RecyclerView vPlanPoint;

    public VhPlayPlan(View mContentView) {
        vScene360 = mContentView.findViewById(R.id.vScene360);
        vPlanPoint = mContentView.findViewById(R.id.vPlanPoint);
    }
}
