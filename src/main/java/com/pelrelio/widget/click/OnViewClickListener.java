/*
 * Bridges ThrottleClickListener's callback to onViewClick; onThrottleClick is final, so subclasses
 * cannot bypass the base class and must implement onViewClick instead.
 */
package com.pelrelio.widget.click;

import android.view.View;

import app.click.ThrottleClickListener;

/**
 * A click listener that lets through one click per half second, so a double tap does not act
 * twice.
 */
public abstract class OnViewClickListener extends ThrottleClickListener {

    @Override
    public final void onThrottleClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View view);
}
