/*
 * Receives intercepted audio, video and JPEG streams through IXmIntercepter, one callback per
 * type, and reports through isAudioReady whether it is ready for audio.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmAudioStream;
import com.nordaren.core.model.XmJpgStream;
import com.nordaren.core.model.XmVedioStream;

public interface OnInterceptStream {
    void onInterceptAudioStream(XmAudioStream stream);

    void onInterceptVedioStream(XmVedioStream stream);

    void onInterceptJpgStream(XmJpgStream stream);

    boolean isAudioReady();
}
