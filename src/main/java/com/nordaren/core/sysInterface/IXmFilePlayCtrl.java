/*
 * Plays local files, cloud files and JPEG pictures into a DecoderControl, and checks and decrypts
 * encrypted files; it adds file playback to IXmPlayerCtrl and recording to INordaRenRecordCtrl.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmCloudFileInfo;
import com.nordaren.core.model.XmJpgCheckAck;
import com.nordaren.core.view.decoderView.DecoderControl;

public interface IXmFilePlayCtrl extends IXmPlayerCtrl, INordaRenRecordCtrl {
    boolean isFileplaying();

    boolean isCloudFileplaying();

    boolean isJpgPlaying();

    int playFile(DecoderControl decoderControl, String filename);

    int playCloudFile(DecoderControl decoderControl, XmCloudFileInfo info);

    int playOneCloudFile(DecoderControl decoderControl, String indexPath);

    boolean stopCloudFile(int playId);

    /**
     * The alarm variants take a camera id, as checkAlarmJpg does, while the plain ones do not.
     */
    int playAlarmJpg(int cameraId, DecoderControl decoderControl, String filename);

    int playJpg(DecoderControl decoderControl, String filename);

    boolean stopJpg(int playId);

    boolean stopFile(int playId);

    /**
     * Cloud playback has its own counterparts, pauseCloud and resumeCloud.
     */
    boolean pause();

    boolean resume();

    boolean pauseCloud();

    boolean resumeCloud();

    boolean jumpToNextCFile();

    void registerOnJpgDecodedListener(OnJpgDecodedListener listener);

    void unregisterOnJpgDecodedListener(OnJpgDecodedListener listener);

    void registerFileReadListener(OnXmFileReadListener listener);

    void unregisterFileReadListener(OnXmFileReadListener listener);

    void registerOnCloudFileDownListener(OnCloudFileDownLoadListener listener);

    /**
     * Takes no listener, unlike the other unregister calls here.
     */
    void unregisterOnCloudFileDownListener();

    int getJpgSecurityType(String filename);

    int getFileSecurityType(String filename);

    XmJpgCheckAck checkAlarmJpg(int cameraId, String filename);

    XmJpgCheckAck checkJpg(String filename);

    int checkSecurityFile(String file);

    boolean isDecrypting();

    boolean decryptionJpg(String filename, String toFilename);

    /**
     * Decrypting a whole file is split into this start call and finishDecryptionFile, unlike
     * decryptionJpg's single call.
     */
    boolean startDecryptionFile(String sourceFileName, String targetFileName);

    boolean finishDecryptionFile();

    void setCurCameraId(int cameraId);
}
