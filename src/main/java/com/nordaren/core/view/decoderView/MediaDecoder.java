/*
 * Calls must run init, then prepare, then start: prepare fails while init has not given a target,
 * and start fails until prepare succeeds. Frames arrive through onPlayStreamCallback, which checks
 * the flags, fires onGetStream once per start, sorts each frame by type and adds its bytes to
 * totals. The totals are reported and zeroed once a period of a second or more has passed. stop,
 * destroy and release undo the steps in reverse, and release also drops the renderer.
 */
package com.nordaren.core.view.decoderView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.OnGetDetailStreamListener;
import com.nordaren.core.sysInterface.OnJpgDecodedListener;
import com.nordaren.core.sysInterface.OnStreamCountListener;
import com.nordaren.core.sysInterface.OnStreamRateListener;
import com.nordaren.core.view.decoderView.decoder.StreamCallback;

/**
 * Takes the stream a player hands out and turns it into what the screen shows: pictures are
 * decoded and handed to the JPEG listener, video and audio frames are counted, and once a second
 * the rate and count listeners hear how much arrived. Nothing is taken before start or while
 * paused.
 */
public class MediaDecoder implements StreamCallback {

    /** What the decoder is set up to decode. */
    public enum RenderTarget {
        VedioAndAudioDecoder, JpegDecoder
    }

    /**
     * Null is acceptable only for the JpegDecoder target. init stores the renderer even when it
     * returns false, and release sets it back to null.
     */
    private GlRenderer renderer;
    /**
     * Null until init; prepare reports failure while it is null.
     */
    private RenderTarget target;
    /**
     * The flags are volatile, so a write made by a control call on one thread is seen by another
     * thread reading isReadyToCallback, without locks.
     */
    private volatile boolean prepared;
    private volatile boolean started;
    private volatile boolean paused;
    /**
     * Set by onSurfacePause separately from paused; a frame is refused while either one is true.
     */
    private volatile boolean surfacePaused;
    /**
     * Changed only by setAudioPlay, which accepts a change only after start and only for the video
     * and audio target.
     */
    private volatile boolean audioPlay;
    private int displayMode;
    private String displayPath;
    /**
     * Cleared by start, so the first accepted frame after each start fires onGetStream exactly
     * once.
     */
    private boolean gotStream;

    private OnGetDetailStreamListener detailStreamListener;
    private OnJpgDecodedListener jpgDecodedListener;
    private OnStreamRateListener rateListener;
    private OnStreamCountListener countListener;

    /**
     * Holds the start of the current counting period in elapsedRealtime milliseconds; the two
     * totals below hold the bytes received since then.
     */
    private long periodStart;
    private int videoBytes;
    private int audioBytes;

    public boolean init(GlRenderer renderer, RenderTarget target) {
        this.renderer = renderer;
        this.target = target;
        // Answers true when a renderer is given, or when the target is JpegDecoder and needs none.
        // For example, init(null, VedioAndAudioDecoder) answers false but still records the
        // target, so prepare would then succeed.
        return renderer != null || target == RenderTarget.JpegDecoder;
    }

    @Override
    public boolean prepare() {
        // Depends only on target, not on the renderer or on what init returned.
        prepared = target != null;
        return prepared;
    }

    @Override
    public boolean start() {
        // Without a successful prepare, start changes nothing and answers false.
        if (!prepared) {
            return false;
        }
        started = true;
        // Each start clears the pause flag, re-arms the first-stream notice and opens a fresh
        // period, so time spent stopped is not counted. The byte totals are not cleared here, so
        // bytes left from before a stop carry into the next report.
        paused = false;
        gotStream = false;
        periodStart = SystemClock.elapsedRealtime();
        return true;
    }

    @Override
    public boolean stop() {
        // Only started is cleared; prepared stays true, so start can run again without a new
        // prepare.
        started = false;
        return true;
    }

    @Override
    public boolean destroy() {
        stop();
        // After destroy, prepare must run again before start can succeed.
        prepared = false;
        return true;
    }

    public void release() {
        destroy();
        // Runs after stop and destroy; init must be called again to supply a new renderer.
        renderer = null;
    }

    public void setPaused(boolean paused) {
        // Independent of start and stop, but any start clears it.
        this.paused = paused;
    }

    @Override
    public boolean onSurfacePause(boolean paused) {
        // Always answers true; the flag alone gates isReadyToCallback.
        this.surfacePaused = paused;
        return true;
    }

    public boolean setAudioPlay(boolean play) {
        // Refused before start or for the JPEG-only target: the answer is false and the flag is
        // left as it was.
        if (!started || target != RenderTarget.VedioAndAudioDecoder) {
            return false;
        }
        audioPlay = play;
        return true;
    }

    public boolean isAudioPlay() {
        return audioPlay;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public void setDisplayPath(String path) {
        this.displayPath = path;
    }

    public void setOnGetDetailStreamListener(OnGetDetailStreamListener listener) {
        this.detailStreamListener = listener;
    }

    public void setOnJpgDecodedListener(OnJpgDecodedListener listener) {
        this.jpgDecodedListener = listener;
    }

    public void setOnStreamRateListener(OnStreamRateListener listener) {
        this.rateListener = listener;
    }

    public void setOnStreamCountListener(OnStreamCountListener listener) {
        this.countListener = listener;
    }

    @Override
    public boolean isNeedStreamCallback(XmSysDataDef.XmPlayStreamInfo streamInfo) {
        // Once started, every stream is wanted whatever its type or pause state; the finer check
        // is isReadyToCallback.
        return started;
    }

    @Override
    public boolean isReadyToCallback(int streamType) {
        // streamType is ignored here; all three flags must allow the frame.
        return started && !paused && !surfacePaused;
    }

    @Override
    public boolean isVedioNeedSoftDecoder(XmSysDataDef.XmPlayStreamInfo streamInfo) {
        // Always false, so no video stream is marked for software decoding here.
        return false;
    }

    @Override
    public boolean onPlayStreamCallback(XmSysDataDef.XmPlayStreamInfo info) {
        // A frame that arrives while stopped or paused is dropped with false and counted in
        // neither total.
        if (!isReadyToCallback(info.streamType)) {
            return false;
        }
        if (!gotStream) {
            gotStream = true;
            if (detailStreamListener != null) {
                detailStreamListener.onGetStream();
            }
        }
        if (info.streamType == XmSysDataDef.XmPlayStreamInfo.ImageStreamJPG) {
            // Inline bytes with a positive size take priority; otherwise jpgFilename is decoded
            // from disk. Android's decoders return null on failure, and such a frame is then
            // dropped silently.
            Bitmap bitmap = info.buff != null && info.buffersize > 0
                    ? BitmapFactory.decodeByteArray(info.buff, 0, info.buffersize)
                    : BitmapFactory.decodeFile(info.jpgFilename);
            if (bitmap != null && jpgDecodedListener != null) {
                jpgDecodedListener.onJpgDecoded(bitmap);
            }
        } else if (info.streamType == XmSysDataDef.XmPlayStreamInfo.AudioStreamFrame
                || info.streamType == XmSysDataDef.XmPlayStreamInfo.AudioStreamPCMFrame) {
            audioBytes += info.buffersize;
        } else {
            // Every type other than JPEG and the two audio types counts as video, and JPEG bytes
            // count toward neither total.
            videoBytes += info.buffersize;
        }
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes. A report
        // happens only when a frame arrives, so a period with no frames runs on until the next
        // frame.
        if (now - periodStart >= 1000) {
            // kilobytes per second of video and of audio over the period
            long seconds = (now - periodStart) / 1000;
            if (rateListener != null) {
                // Integer division throughout: 300000 video bytes over 2 s gives 300000/1024 =
                // 292, then 292/2 = 146.
                rateListener.onStreamRate(videoBytes / 1024 / seconds, audioBytes / 1024 / seconds);
            }
            if (countListener != null) {
                // These are raw byte totals, not divided by time, covering a period that may be
                // longer than one second.
                countListener.onStreamCount(videoBytes, audioBytes);
            }
            // The totals are zeroed and the period restarts at this frame's time, so each report
            // covers only its own period.
            videoBytes = 0;
            audioBytes = 0;
            periodStart = now;
        }
        return true;
    }
}
