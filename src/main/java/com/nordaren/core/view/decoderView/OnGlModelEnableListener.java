/*
 * Told, as a boolean, whether the GL model is enabled.
 */
package com.nordaren.core.view.decoderView;

public interface OnGlModelEnableListener {
    void onGlModelEnable(boolean enable);
}
