/*
 * Extends XmSysDataDef.XmPlayStreamCallback with lifecycle calls and a surface-pause toggle, each
 * returning a boolean.
 */
package com.nordaren.core.view.decoderView.decoder;

import com.nordaren.core.model.XmSysDataDef;

/** Takes the stream the player hands out, from prepare to destroy. */
public interface StreamCallback extends XmSysDataDef.XmPlayStreamCallback {
    boolean prepare();

    boolean start();

    boolean stop();

    boolean destroy();

    boolean onSurfacePause(boolean paused);
}
