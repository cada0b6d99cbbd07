/*
 * Declares the calls a view makes to set up, start, pause, stop and unitDecoder a decoder, and to
 * hand it stream info. Each call returns a boolean.
 */
package com.nordaren.core.view.decoderView.decoder;

import com.nordaren.core.model.XmSysDataDef;

/** A video decoder a view hands frames to. */
public interface Decoder {
    int getDecodeMode();

    boolean initDecoder();

    boolean startDecoder();

    boolean stopDecoder();

    boolean pauseDecoding(boolean pause);

    boolean unitDecoder();

    boolean applyStreamInfo(XmSysDataDef.XmPlayStreamInfo streamInfo);
}
