/*
 * Each stage's flag depends on the one before it: init succeeds only after create, and start only
 * after init. Unit and release work downward, clearing started, then inited, then created. Pause
 * changes nothing and reports only whether the decoder is started.
 */
package com.nordaren.core.view.decoderView;

import android.view.Surface;

import com.nordaren.core.model.XmSysDataDef;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the natives of XmFFmpegDecoder (the vendor's native software decoder) under
 * Robolectric: decoding is the host's. It keeps the surface query and the renderer it reports to,
 * goes through create, init, start, pause, stop and unit in that order, and on start asks for an
 * output surface and reports it valid, as the native decoder does before drawing.
 */
@Implements(value = XmFFmpegDecoder.class, isInAndroidSdk = false)
public class ShadowXmFFmpegDecoder {
    private XmSysDataDef.XmSurfaceQuery query;
    private boolean created;
    private boolean inited;
    private boolean started;

    @Implementation
    protected boolean setSurfaceQuery(XmSysDataDef.XmSurfaceQuery queryListener) {
        query = queryListener;
        return true;
    }

    @Implementation
    protected boolean setAvailableListener(XmSysDataDef.XmSurfaceAvailable availableListener) {
        return availableListener != null;
    }

    @Implementation
    protected boolean create() {
        created = true;
        return true;
    }

    @Implementation
    protected boolean init(int decodeMode) {
        inited = created;
        return inited;
    }

    @Implementation
    protected boolean start() {
        if (!inited) {
            return false;
        }
        started = true;
        Surface surface = query == null ? null : query.querySurface(320, 180);
        if (surface != null) {
            query.validSurface(surface);
        }
        return true;
    }

    @Implementation
    protected boolean pause(boolean pause) {
        return started;
    }

    @Implementation
    protected boolean stop() {
        boolean was = started;
        started = false;
        return was;
    }

    @Implementation
    protected boolean unit() {
        stop();
        boolean was = inited;
        inited = false;
        return was;
    }

    @Implementation
    protected boolean release() {
        unit();
        created = false;
        return true;
    }
}
