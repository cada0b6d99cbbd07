/*
 * Public record and capture calls pass through do* hooks to overridable defaults that start
 * nothing and report failure, so a player must override them for recording or capture to work.
 * Recording state and path are kept here, and xmStopRecord and xmCapture finish on
 * BackgroundExecutor and call the listener from that thread. The decoder and stream methods all
 * come down to the parent's attachDisplayView, detachDisplayView and setPaused.
 */
package com.nordaren.core.play;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.IXmSystem;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmRecordEventListener;
import com.nordaren.core.view.decoderView.DecoderControl;
import com.nordaren.core.view.decoderView.MediaDecoder;
import com.nordaren.utils.executor.BackgroundExecutor;

import java.io.File;

/**
 * What the real-time, playback and file players share: showing the stream in a view, recording
 * it and capturing pictures of it, and the password its video is decrypted with. A player fills
 * in the recording and capture steps for its stream and how the password reaches it.
 */
public abstract class BasePlaybackController extends XmBasePlayController {

    /**
     * Both fields are the parent's system object, so either one reaches the same instance.
     */
    protected final IXmSystem infoManager = system;
    protected final IXmSystem systemManager = system;
    /** The password the user typed for the video; empty while the default one is used. */
    protected String customPsw = "";

    /**
     * Volatile so that a change made on one thread is seen by isRecording on another.
     */
    private volatile boolean recording;
    private String recordPath;

    /** Sets the password of the stream; isDefault tells the owner's default from a typed one. */
    protected abstract boolean setSecurity(String psw, String key, boolean isDefault);

    @Override
    protected boolean authenticate(String psw, String key, boolean isDefault) {
        // A default password leaves customPsw as it was, so a typed password survives a later
        // default authenticate.
        if (!isDefault) {
            customPsw = psw;
        }
        return setSecurity(psw, key, isDefault);
    }

    /** dir/name, the folder made when it is missing; null when no such folder can be had. */
    protected String buildPath(String dir, String name) {
        if (dir == null || name == null) {
            return null;
        }
        File folder = new File(dir);
        // An existing folder passes; otherwise mkdirs must create it, and a plain file at dir
        // fails both checks and gives null.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        // Dir "/sdcard/rec" and name "a.mp4" give "/sdcard/rec/a.mp4".
        return new File(folder, name).getPath();
    }

    // -- the view the stream is shown in

    protected boolean setDecoder(DecoderControl view, MediaDecoder.RenderTarget target, String path) {
        return attachDisplayView(view, target, path);
    }

    protected boolean startDecoder(DecoderControl view, MediaDecoder.RenderTarget target, int cameraId) {
        // The camera id is not passed on; 0 goes to attachDisplayView in its place.
        return attachDisplayView(view, target, 0);
    }

    protected boolean bindDecoder(DecoderControl view, MediaDecoder.RenderTarget target, int cameraId) {
        return startDecoder(view, target, cameraId);
    }

    protected void releaseDecoder() {
        detachDisplayView();
    }

    protected void stopDecoder() {
        releaseDecoder();
    }

    protected void releasePlay() {
        releaseDecoder();
    }

    /** Whether the stream reaches the view; off while a stop is under way. */
    protected void setStreamActive(boolean active) {
        // Inverted: true unpauses and false pauses.
        setPaused(!active);
    }

    protected void setDecodeEnabled(boolean enabled) {
        setStreamActive(enabled);
    }

    protected void setPlaybackStopping(boolean active) {
        setStreamActive(active);
    }

    protected void preparePlay() {
        setStreamActive(true);
    }

    protected void resetPlaybackState() {
        preparePlay();
    }

    // -- recording and capture

    protected boolean doStartRecord(String path) {
        return startRecord(path);
    }

    protected boolean startRecord(String path) {
        // Starts nothing and reports failure, so xmRecord returns false until this method or
        // doStartRecord is overridden.
        return false;
    }

    /** Ends the recording; its length, or 0 or less when nothing usable was recorded. */
    protected long doStopRecord() {
        return stopRecord();
    }

    protected long stopRecord() {
        // 0 means nothing was recorded, so without an override xmStopRecord deletes the file and
        // reports an error.
        return 0;
    }

    protected boolean doCapture(String path) {
        return capture(path);
    }

    protected boolean capture(String path) {
        return false;
    }

    protected boolean doSetRecordListener(OnXmRecordEventListener listener) {
        return setRecordListener(listener);
    }

    protected boolean setRecordListener(OnXmRecordEventListener listener) {
        return false;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean xmRecord(String dir, String fileName) {
        String path = buildPath(dir, fileName);
        // Refuses while a recording runs, when no path can be built, or when the player rejects
        // the start; none of these cases changes state.
        if (recording || path == null || !doStartRecord(path)) {
            return false;
        }
        recordPath = path;
        recording = true;
        return true;
    }

    /** Ends the recording on a background thread and answers with the file it went to. */
    public boolean xmStopRecord(final OnXmListener<String> listener) {
        if (!recording) {
            return false;
        }
        // Cleared before the background stop runs, so isRecording is false at once and a new
        // xmRecord may start before this stop finishes.
        recording = false;
        // Copied because a later xmRecord may replace recordPath while the runnable is waiting.
        final String path = recordPath;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (doStopRecord() > 0) {
                    listener.onSuc(path);
                } else {
                    // A length of 0 or less removes the file so that no empty recording is left
                    // behind.
                    new File(path).delete();
                    listener.onErr(system.xmGetErrInfo());
                }
            }
        });
        return true;
    }

    /** Captures a picture on a background thread and answers with the file it went to. */
    public boolean xmCapture(String dir, String fileName, final OnXmListener<String> listener) {
        final String path = buildPath(dir, fileName);
        if (path == null) {
            // A bad path is reported at once on the caller's thread, with an error built here
            // rather than taken from the system.
            listener.onErr(new XmErrInfo(0L, 12L, ""));
            return false;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (doCapture(path)) {
                    listener.onSuc(path);
                } else {
                    listener.onErr(system.xmGetErrInfo());
                }
            }
        });
        return true;
    }

    public boolean reigsterOnXmRecordEventListener(OnXmRecordEventListener listener) {
        return doSetRecordListener(listener);
    }

    public boolean unregisterOnXmRecordEventListener(OnXmRecordEventListener listener) {
        // Passes null whatever listener is given.
        return doSetRecordListener(null);
    }
}
