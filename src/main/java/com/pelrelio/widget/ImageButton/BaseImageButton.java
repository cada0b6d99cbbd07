/*
 * Adds nothing to AppCompatImageButton: its three constructors only pass through, and the
 * two-argument one is the one layout inflation calls.
 */
package com.pelrelio.widget.ImageButton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The image button the app's own image buttons build on.
 */
public class BaseImageButton extends AppCompatImageButton {

    public BaseImageButton(Context context) {
        super(context);
    }

    public BaseImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
