/*
 * Play state is split over filePlaying, jpgPlaying, and cloudIndex with cloudWaiting.
 * somethingPlays needs one of them, and a cloud playback counts only while no recording is
 * awaited, so capturing or recording before then fails with ERR_NO_STREAM. Passwords from
 * native_setSecurity are tried in order, default first and then custom. When neither opens an
 * encrypted picture, the error cached is 100001 for the owner's type and 100003 otherwise. Events
 * reach only the listener from native_setFileReadLisener: without one nothing is told, but
 * playback still goes on.
 */
package com.nordaren.core.play;

import com.nordaren.core.model.XmCloudInfo;
import com.nordaren.core.model.XmFileReadEvent;
import com.nordaren.core.model.XmJpgCheckAck;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sys.PictureCipher;
import com.nordaren.core.sys.PlayerSystem;
import com.nordaren.core.sysInterface.OnXmFileReadListener;
import com.nordaren.core.sysInterface.OnXmRecordEventListener;
import com.nordaren.core.view.decoderView.ShadowXmGlView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the natives of XmFilePlayController (the vendor's native player of files on the
 * phone: recorded clips, pictures, and the cloud recordings of a day through their index) under
 * Robolectric. Decoding is the host's: a file plays when it is there (its first frame, or the
 * picture itself, reaches the app's decoder), and pictures and clips of what plays are written
 * where the app asks. A camera's alarm picture is encrypted (PictureCipher): it is checked against
 * the passwords the app set, played and decrypted with the one that opens it; any other file is
 * plain, passes every check and "decrypting" copies it. A cloud playback reads the day's index the app downloaded; when a
 * recording it names isn't on the phone yet, the player pauses and tells the app (file read event
 * 11), which downloads it and resumes; a recording that opens is told as checked (event 0) and
 * shows its camera.
 */
@Implements(value = XmFilePlayController.class, isInAndroidSdk = false)
public class ShadowXmFilePlayController {
    private static final int EVENT_CLOUD_FILE_NOT_EXIST = 11;
    /** A file's security check passed (it is plain, or a password set opens it). */
    private static final int EVENT_FILE_CHECKED = 0;

    @RealObject
    private XmFilePlayController real;

    private final NativePlayer.Recorder recorder = new NativePlayer.Recorder();
    private volatile OnXmFileReadListener fileReadListener;
    private volatile String filePlaying;
    private volatile String cloudIndex;
    private volatile String cloudWaiting;
    private volatile boolean jpgPlaying;
    private volatile boolean paused;
    /** The passwords the app set: the owner's default one and one the user typed. */
    private volatile String defaultPsw;
    private volatile String customPsw;

    private boolean somethingPlays() {
        return filePlaying != null || (cloudIndex != null && cloudWaiting == null) || jpgPlaying;
    }

    private static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    private static void frame(int streamType, int category, String path) {
        frame(streamType, category, path, read(path));
    }

    private static void frame(int streamType, int category, String path, byte[] data) {
        XmSysDataDef.XmPlayStreamInfo frame = new XmSysDataDef.XmPlayStreamInfo();
        frame.streamType = streamType;
        frame.streamCategory = category;
        frame.jpgFilename = path;
        frame.buff = data;
        frame.buffersize = data == null ? 0 : data.length;
        com.nordaren.core.sys.XmSystemManager.getStreamManager().deliver(frame);
    }

    /** The password set that opens the encrypted picture, or null. */
    private String opening(byte[] data) {
        return PictureCipher.opens(data, defaultPsw) ? defaultPsw : PictureCipher.opens(data, customPsw) ? customPsw : null;
    }

    /** The picture as the player shows it: decrypted, or null (the error kept) when no password set opens it. */
    private byte[] plain(String path) {
        byte[] data = read(path);
        if (data == null || !PictureCipher.isEncrypted(data)) {
            return data;
        }
        String psw = opening(data);
        if (psw == null) {
            NativePlayer.fail(PictureCipher.type(data) == PictureCipher.OWNER ? 100001 : 100003, "no password opens the picture");
            return null;
        }
        return PictureCipher.decrypt(data, psw);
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
        byte[] picture = plain(name);
        if (picture == null) {
            return false;
        }
        jpgPlaying = true;
        frame(XmSysDataDef.XmPlayStreamInfo.ImageStreamJPG, XmSysDataDef.XmPlayStreamInfo.JpgCategory_file, name, picture);
        // the renderer shows it and tells its view
        ShadowXmGlView.pictureShown();
        return true;
    }

    @Implementation
    protected boolean native_stopJpg() {
        boolean was = jpgPlaying;
        jpgPlaying = false;
        return was;
    }

    /**
     * Plays the cloud recordings that the day's index in the folder names between the two times
     * (seconds), from the first, or the one recording itself when the times are -1: one not on the
     * phone yet is asked for first. A recording that opens is told to the app as checked (event 0).
     */
    @Implementation
    protected boolean native_playCloudFile(String indexPath, long startTime, long finishTime) {
        // A negative start time makes indexPath the recording itself. Otherwise the recording with
        // the earliest begin time in the window plays; for example, begin times 300 and 120 pick
        // the one at 120.
        String first = startTime < 0 ? indexPath : firstInIndex(indexPath, startTime, finishTime);
        if (first == null) {
            return NativePlayer.fail(50001, "no such index");
        }
        cloudIndex = indexPath;
        paused = false;
        if (!exists(first)) {
            cloudWaiting = first;
            paused = true;
            tell(EVENT_CLOUD_FILE_NOT_EXIST, first);
        } else {
            cloudStarted();
        }
        return true;
    }

    /** The first recording an index in the folder lists between the two times, where it is kept in that folder; null when none. */
    private static String firstInIndex(String folder, long startTime, long finishTime) {
        List<XmCloudInfo> found = NativePlayer.system().parseCloudFileByIndex(folder, startTime, finishTime);
        XmCloudInfo first = null;
        for (XmCloudInfo info : found == null ? new ArrayList<XmCloudInfo>() : found) {
            if (first == null || info.getBegintime() < first.getBegintime()) {
                first = info;
            }
        }
        return first == null ? null : first.getCloudFilePath();
    }

    /** The cloud recording plays: its camera's picture reaches the views, and the app is told it opened. */
    private void cloudStarted() {
        // The camera comes from the controller's curCameraId field, read by reflection, so the
        // camera shown is the one that field names when the recording opens.
        NativePlayer.streamStarted(PlayerSystem.camera((Integer) ReflectionHelpers.getField(real, "curCameraId")), XmSysDataDef.XmPlayStreamInfo.FileCategory);
        tell(EVENT_FILE_CHECKED, null);
    }

    @Implementation
    protected boolean native_stopCloudFile() {
        boolean was = cloudIndex != null;
        cloudIndex = null;
        cloudWaiting = null;
        NativePlayer.streamStopped(NativePlayer.shown());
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
        // A resume before the awaited recording is on the phone keeps waiting and still returns
        // true. native_jumptoNextCfile drops the wait without starting anything.
        if (waiting != null && exists(waiting)) {
            cloudWaiting = null;
            cloudStarted();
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
        byte[] data = exists(filename) ? read(filename) : null;
        if (data == null || !PictureCipher.isEncrypted(data)) {
            return copy(filename, tofilename);
        }
        byte[] picture = plain(filename);
        return picture != null && NativePlayer.write(tofilename, picture);
    }

    @Implementation
    protected boolean native_setSecurity(String psw, String key, boolean isDefault) {
        if (isDefault) {
            defaultPsw = psw;
        } else {
            customPsw = psw;
        }
        return true;
    }

    @Implementation
    protected boolean native_clearSecurity() {
        defaultPsw = null;
        customPsw = null;
        return true;
    }

    /** 0: the file is not encrypted, 100001 / 100003 encrypted with the owner's / a typed password; -1 when there is no such file. */
    @Implementation
    protected int native_getSecurityType(String filename, int type) {
        if (!exists(filename)) {
            return -1;
        }
        byte[] data = read(filename);
        return data == null || !PictureCipher.isEncrypted(data) ? 0 : PictureCipher.type(data) == PictureCipher.OWNER ? 100001 : 100003;
    }

    /** Whether the picture can be shown: plain, or encrypted and opened by a password set (its type and version told). */
    @Implementation
    protected XmJpgCheckAck native_checkJpg(String filename) {
        XmJpgCheckAck ack = new XmJpgCheckAck();
        if (!exists(filename)) {
            NativePlayer.fail(50001, "no such picture");
            return ack;
        }
        byte[] data = read(filename);
        set(ack, "securityType", PictureCipher.type(data));
        set(ack, "securityVersion", PictureCipher.version(data));
        set(ack, "checkRet", plain(filename) != null);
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
