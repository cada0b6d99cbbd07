/*
 * Holds one Surface for its whole life; isReleased is true both for a null surface and for one
 * that Android reports as no longer valid.
 */
package com.nordaren.core.view.decoderView;

import android.view.Surface;

/** A surface a decoder draws frames into. */
public class FrameInfo {
    private final Surface surface;

    public FrameInfo(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface() {
        return surface;
    }

    public boolean isReleased() {
        return surface == null || !surface.isValid();
    }
}
