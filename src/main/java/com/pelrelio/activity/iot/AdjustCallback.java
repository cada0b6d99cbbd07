/*
 * Single callback a lamp page calls when its values are ready to send.
 */
package com.pelrelio.activity.iot;

/**
 * The user has finished changing a lamp page's values: they are to be sent.
 */
public interface AdjustCallback {
    void onAdjusted();
}
