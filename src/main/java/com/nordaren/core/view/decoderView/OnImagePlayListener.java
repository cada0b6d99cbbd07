/*
 * Told, as a boolean, whether an image was played.
 */
package com.nordaren.core.view.decoderView;

public interface OnImagePlayListener {
    void onImagePlayed(boolean played);
}
