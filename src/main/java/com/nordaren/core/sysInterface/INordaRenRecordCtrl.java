/*
 * BasePlaybackController has public methods with exactly these signatures: xmRecord starts a
 * recording that xmStopRecord ends, and the stop and the capture answer through a listener.
 */
package com.nordaren.core.sysInterface;

/** Recording and capture, shared by the real-time, playback and file controllers. */
public interface INordaRenRecordCtrl {
    boolean xmRecord(String dir, String fileName);

    boolean xmStopRecord(OnXmListener<String> listener);

    boolean isRecording();

    boolean xmCapture(String dir, String fileName, OnXmListener<String> listener);

    boolean reigsterOnXmRecordEventListener(OnXmRecordEventListener listener);

    boolean unregisterOnXmRecordEventListener(OnXmRecordEventListener listener);
}
