/*
 * Adds nothing to AsyncTimer; the repeat flag goes straight to its constructor.
 */
package com.nordaren.utils.timer;

/** The SDK's name for AsyncTimer; a subclass handles the tick in doInTask. */
public abstract class XmTimer extends AsyncTimer {
    public XmTimer(boolean repeat) {
        super(repeat);
    }
}
