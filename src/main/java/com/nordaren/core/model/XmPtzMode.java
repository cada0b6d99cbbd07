/*
 * Each constant carries a fixed value from 0 to 2, which stays the same even if the constants are
 * reordered.
 */
package com.nordaren.core.model;

/** How many pictures a panorama is put together from. */
public enum XmPtzMode {
    SmallPtz(0), MidPtz(1), LargePtz(2);

    public final int value;

    XmPtzMode(int value) {
        this.value = value;
    }
}
