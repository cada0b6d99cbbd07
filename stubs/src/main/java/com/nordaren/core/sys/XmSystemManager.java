package com.nordaren.core.sys;

import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.view.decoderView.decoder.StreamCallback;

/**
 * Stand-in for the camera SDK's entry point: it hands out the one IXmSystem, the stand-in
 * PlayerSystem that plays the vendor's native core and the servers behind it, together with the
 * core's stream manager and toolkit.
 */
public class XmSystemManager {
    private static PlayerSystem system;
    private static final StreamManager streamManager = new StreamManager();
    private static final Toolkit toolkit = new Toolkit();

    public static synchronized IXmSystem getSystem() {
        if (system == null) {
            system = new PlayerSystem();
        }
        return system;
    }

    public static IXmSystem getInstance() {
        return getSystem();
    }

    public static IXmSystem getXmSystem() {
        return getSystem();
    }

    /** Keeps an error a player met, as the native core does, for xmGetErrInfo. */
    public static void cacheErr(int errId, int errCode, String describe) {
        ((PlayerSystem) getSystem()).cacheErr(errId, errCode, describe);
    }

    public static StreamManager getStreamManager() {
        return streamManager;
    }

    public static Toolkit getToolkit() {
        return toolkit;
    }

    /** Where the core hands the stream of the camera or file playing. */
    public static class StreamManager {
        private volatile StreamCallback streamCallback;

        public void setStreamCallback(StreamCallback callback) {
            this.streamCallback = callback;
        }

        /** Hands one frame of the stream to the callback set, when it takes frames now. */
        public boolean deliver(XmSysDataDef.XmPlayStreamInfo frame) {
            StreamCallback callback = streamCallback;
            return callback != null && callback.isNeedStreamCallback(frame) && callback.onPlayStreamCallback(frame);
        }
    }

    public static class Toolkit {
        private final Recorder recorder = new Recorder();

        public Recorder getRecorder() {
            return recorder;
        }
    }

    /** Writes a line into the SDK's log. */
    public static class Recorder {
        public void record(String line) {
            ((PlayerSystem) getSystem()).log(line);
        }
    }
}
