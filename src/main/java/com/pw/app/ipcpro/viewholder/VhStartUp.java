/*
 * Binds a LottieAnimationView, a ViewPager2, a CircleIndicator3 and a text view from the start-up
 * layout under one root.
 */
package com.pw.app.ipcpro.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.melmero.R;

import me.relex.circleindicator.CircleIndicator3;

public class VhStartUp {
    public static int LAYOUT_RES = R.layout.layout_page_start_up;

    public LottieAnimationView vLottieAnimationView;
    public ViewPager2 vViewPager;
    public CircleIndicator3 vIndicator;
    public AppCompatTextView vExp;

    /**
     * The indicator and the pager are found separately and not linked here, so any connection
     * between them has to be made by the code that uses this holder.
     */
    public VhStartUp(View rootView) {
        vLottieAnimationView = rootView.findViewById(R.id.vLottieAnimationView);
        vViewPager = rootView.findViewById(R.id.vViewPager);
        vIndicator = rootView.findViewById(R.id.vIndicator);
        vExp = rootView.findViewById(R.id.vExp);
    }
}
