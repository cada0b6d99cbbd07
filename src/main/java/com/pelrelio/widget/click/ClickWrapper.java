/*
 * Adapts a plain View.OnClickListener to OnViewClickListener and passes every click that reaches
 * onViewClick straight to it; a null listener fails only when a click arrives.
 */
package com.pelrelio.widget.click;

import android.view.View;

/**
 * Gives a plain click listener the same once-per-half-second throttling.
 */
public class ClickWrapper extends OnViewClickListener {

    private final View.OnClickListener listener;

    public ClickWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewClick(View view) {
        listener.onClick(view);
    }
}
