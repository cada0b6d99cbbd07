/*
 * getRender, onPause and onResume are the only required methods. The rest do nothing by default,
 * so a view that ignores decoder, FFmpeg, encryption or lifecycle settings needs no code for them.
 * DecoderControl.destroy reaches onDestroy here.
 */
package com.nordaren.core.view.decoderView;

import com.nordaren.core.view.decoderView.decoder.Decoder;

/**
 * A view that holds a renderer: a player gets the renderer from it and learns through the
 * lifecycle callback when the view pauses, resumes or goes away.
 */
public interface GlViewControl {
    GlRenderer getRender();

    default void setLifecycleCallback(LifecycleCallback callback, Object token) {
    }

    void onPause();

    void onResume();

    /** Gets the view ready for a decoder to attach; a view that needs nothing keeps this. */
    default void setup() {
    }

    default void onDestroy() {
    }

    default void setRenderEnable(boolean enable) {
    }

    default void setDecoder(Decoder decoder) {
    }

    default void setDecodeWithFFmpeg(boolean enable) {
    }

    default void setEncryption(boolean enable) {
    }
}
