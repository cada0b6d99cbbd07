// Stand-in for the com.un.componentax UI kit (a vendor widget library no registry serves): a
// switch whose checked state can be set by code without waking its listener.
package com.un.componentax.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The listener set with setOnCheckedChangeListenerNoWatch hears the user's toggles;
 * setCheckedNoWatch shows a state from the model without calling it.
 */
public class SwitchNoWatch extends SwitchCompat {
    private OnCheckedChangeListener listenerNoWatch;

    public SwitchNoWatch(Context context) {
        super(context);
    }

    public SwitchNoWatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchNoWatch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets (null clears) the listener; setting it does not call it.
     */
    public void setOnCheckedChangeListenerNoWatch(OnCheckedChangeListener listener) {
        listenerNoWatch = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * Changes the checked state without calling the listener.
     */
    public void setCheckedNoWatch(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listenerNoWatch);
    }
}
