/*
 * An AppCompatTextView subclass with no behavior of its own: each of its three constructors passes
 * its arguments to the superclass and then calls init, which has an empty body.
 */
package com.pelrelio.widget.common.button;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CommonButton extends AppCompatTextView {
    public CommonButton(Context context) {
        super(context);
        init(context);
    }

    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }
}
