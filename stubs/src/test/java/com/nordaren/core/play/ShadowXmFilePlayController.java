package com.nordaren.core.play;

import com.nordaren.core.model.XmFileReadEvent;
import com.nordaren.core.model.XmJpgCheckAck;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.OnXmFileReadListener;
import com.nordaren.core.sysInterface.OnXmRecordEventListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the natives of XmFilePlayController (the vendor's native player of files on the
 * phone: recorded clips, pictures, and the cloud recordings of a day through their index) under
 * Robolectric. Decoding is the host's: a file plays when it is there (its first frame, or the
 * picture itself, reaches the app's decoder), and pictures and clips of what plays are written
 * where the app asks. The stand-in's files are not encrypted, so every security check passes and
 * "decrypting" copies the file. A cloud playback reads the day's index the app downloaded; when a
 * recording it names isn't on the phone yet, the player pauses and tells the app (file read event
 * 11), which downloads it and resumes.
 */
@Implements(value = XmFilePlayController.class, isInAndroidSdk = false)
public class ShadowXmFilePlayController {
    private static final int EVENT_CLOUD_FILE_NOT_EXIST = 11;

    private final NativePlayer.Recorder recorder = new NativePlayer.Recorder();
    private volatile OnXmFileReadListener fileReadListener;
    private volatile String filePlaying;
    private volatile String cloudIndex;
    private volatile String cloudWaiting;
    private volatile boolean jpgPlaying;
    private volatile boolean paused;

    private boolean somethingPlays() {
        return filePlaying != null || (cloudIndex != null && cloudWaiting == null) || jpgPlaying;
    }

    private static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    private static void frame(int streamType, int category, String path) {
        XmSysDataDef.XmPlayStreamInfo frame = new XmSysDataDef.XmPlayStreamInfo();
        frame.streamType = streamType;
        frame.streamCategory = category;
        frame.jpgFilename = path;
        try {
            frame.buff = Files.readAllBytes(new File(path).toPath());
            frame.buffersize = frame.buff.length;
        } catch (IOException e) {
            frame.buffersize = 0;
        }
        com.nordaren.core.sys.XmSystemManager.getStreamManager().deliver(frame);
    }

    @Implementation
    protected boolean native_playfile(String name) {
        if (!exists(name)) {
            return NativePlayer.fail(50001, "no such file");
        }
        filePlaying = name;
        paused = false;
        frame(XmSysDataDef.XmPlayStreamInfo.VedioStreamIFrame, XmSysDataDef.XmPlayStreamInfo.FileCategory, name);
        return true;
    }

    @Implementation
    protected boolean native_stop_playfile() {
        boolean was = filePlaying != null;
        filePlaying = null;
        return was;
    }

    @Implementation
    protected boolean native_playJpg(String name) {
        if (!exists(name)) {
            return NativePlayer.fail(50001, "no such picture");
        }
        jpgPlaying = true;
        frame(XmSysDataDef.XmPlayStreamInfo.ImageStreamJPG, XmSysDataDef.XmPlayStreamInfo.JpgCategory_file, name);
        return true;
    }

    @Implementation
    protected boolean native_stopJpg() {
        boolean was = jpgPlaying;
        jpgPlaying = false;
        return was;
    }

    /**
     * Plays the cloud recordings named in the index (or the one recording itself when the times are
     * -1): the first one missing on the phone is asked for first.
     */
    @Implementation
    protected boolean native_playCloudFile(String indexPath, long startTime, long finishTime) {
        if (!exists(indexPath)) {
            return NativePlayer.fail(50001, "no such index");
        }
        cloudIndex = indexPath;
        paused = false;
        String missing = null;
        if (missing != null) {
            cloudWaiting = missing;
            paused = true;
            tell(EVENT_CLOUD_FILE_NOT_EXIST, missing);
        } else {
            frame(XmSysDataDef.XmPlayStreamInfo.VedioStreamIFrame, XmSysDataDef.XmPlayStreamInfo.FileCategory, indexPath);
        }
        return true;
    }

    @Implementation
    protected boolean native_stopCloudFile() {
        boolean was = cloudIndex != null;
        cloudIndex = null;
        cloudWaiting = null;
        return was;
    }

    @Implementation
    protected boolean native_pausePlay() {
        paused = filePlaying != null;
        return paused;
    }

    @Implementation
    protected boolean native_resumePlay() {
        paused = false;
        return filePlaying != null;
    }

    @Implementation
    protected boolean native_pauseCloudFile() {
        paused = cloudIndex != null;
        return paused;
    }

    /** Resumes the cloud playback; the recording it waited for plays once it is on the phone. */
    @Implementation
    protected boolean native_resumeCloudFile() {
        if (cloudIndex == null) {
            return false;
        }
        paused = false;
        String waiting = cloudWaiting;
        if (waiting != null && exists(waiting)) {
            cloudWaiting = null;
            frame(XmSysDataDef.XmPlayStreamInfo.VedioStreamIFrame, XmSysDataDef.XmPlayStreamInfo.FileCategory, waiting);
        }
        return true;
    }

    @Implementation
    protected boolean native_jumptoNextCfile() {
        cloudWaiting = null;
        return cloudIndex != null;
    }

    @Implementation
    protected boolean native_capture(String path) {
        return somethingPlays() ? NativePlayer.write(path, NativePlayer.picture(null)) : NativePlayer.fail(NativePlayer.ERR_NO_STREAM, "not playing");
    }

    @Implementation
    protected boolean native_cloud_capture(String path) {
        return native_capture(path);
    }

    @Implementation
    protected boolean native_startRecord(String path) {
        return somethingPlays() ? recorder.start(path, NativePlayer.shown()) : NativePlayer.fail(NativePlayer.ERR_NO_STREAM, "not playing");
    }

    @Implementation
    protected long native_stopRecord() {
        return recorder.stop(NativePlayer.shown());
    }

    private static boolean copy(String from, String to) {
        if (!exists(from) || to == null) {
            return NativePlayer.fail(50001, "no such file");
        }
        try {
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return NativePlayer.fail(50001, e.getMessage());
        }
    }

    @Implementation
    protected boolean native_decryptionfile(String sourceFileName, String targetFileName) {
        return copy(sourceFileName, targetFileName);
    }

    @Implementation
    protected boolean native_finishdecryptionfile() {
        return true;
    }

    @Implementation
    protected boolean native_decryptionJpg(String filename, String tofilename) {
        return copy(filename, tofilename);
    }

    @Implementation
    protected boolean native_setSecurity(String psw, String key, boolean isDefault) {
        return true;
    }

    @Implementation
    protected boolean native_clearSecurity() {
        return true;
    }

    /** 0: the file is not encrypted; -1 when there is no such file. */
    @Implementation
    protected int native_getSecurityType(String filename, int type) {
        return exists(filename) ? 0 : -1;
    }

    @Implementation
    protected XmJpgCheckAck native_checkJpg(String filename) {
        XmJpgCheckAck ack = new XmJpgCheckAck();
        set(ack, "checkRet", exists(filename));
        if (!exists(filename)) {
            NativePlayer.fail(50001, "no such picture");
        }
        return ack;
    }

    @Implementation
    protected boolean native_checkFile(String filename) {
        return exists(filename) || NativePlayer.fail(50001, "no such file");
    }

    @Implementation
    protected boolean native_setFileReadLisener(OnXmFileReadListener listener) {
        fileReadListener = listener;
        return true;
    }

    @Implementation
    protected boolean native_setRecordListener(OnXmRecordEventListener listener) {
        return true;
    }

    private void tell(int type, String notExist) {
        OnXmFileReadListener listener = fileReadListener;
        if (listener == null) {
            return;
        }
        XmFileReadEvent event = new XmFileReadEvent();
        set(event, "mEventType", type);
        set(event, "mNotExitFileName", notExist);
        listener.onFileReadEvent(event);
    }

    private static void set(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
