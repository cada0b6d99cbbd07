/*
 * Controls live view of a camera in a DecoderControl. An xmStart overload begins play and reports
 * through OnXmStartResultListener whether play runs over the LAN, together with the camera id and
 * the play id that xmStop later takes. While playing, a caller can switch stream mode, and
 * listeners registered here are told of mode changes. A caller can also write thumbnails and
 * captures under a directory, read the JPEG tail bytes and watch security events. Recording and
 * stream counting come from the parent interfaces.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmStreamMode;
import com.nordaren.core.view.decoderView.DecoderControl;

public interface IXmRealplayCameraCtrl extends IXmPlayerCtrl, INordaRenRecordCtrl, INordaRenStreamCalculator {
    boolean isPlayProcessing();

    boolean isPlaying();

    boolean xmStart(DecoderControl decoderView, int cameraId, int connectProtocol, int channel, OnXmStartResultListener listener);

    @Deprecated
    boolean xmStart(DecoderControl decoderView, int cameraId, int flag, OnXmStartResultListener listener);

    boolean xmStart(DecoderControl decoderView, int cameraId, OnXmStartResultListener listener);

    boolean xmStop(int playId);

    XmStreamMode getStreamMode();

    void registerOnStreamModeChangeListener(OnStreamModeChangeListener listener);

    void unregisterOnStreamModeChangeListener(OnStreamModeChangeListener listener);

    boolean xmSwitchStream(XmStreamMode streamMode, OnXmSimpleListener listener);

    boolean xmThumbnail(String dir, String thumbName, String imagePath, OnXmListener<String> listener);

    byte[] xmGetJpgTail();

    boolean xmAddSecurityListener(OnSecurityListener listener);

    boolean xmRemoveSecurityListener(OnSecurityListener listener);

    boolean xmCapture(String dir, String imagePath, int captureMode, int encodeQuality, int maxLevel, OnXmListener<String> listener);
}
