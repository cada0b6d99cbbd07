/*
 * Plays a camera's XmRemoteFile into a DecoderControl from a given position, with recording and
 * stream counting coming from the parent interfaces. xmStartPlayback reports an Integer result
 * through its listener, and xmContinewPlayback and xmStop take a play id. Cache position and
 * security events go to listeners that are set separately.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.view.decoderView.DecoderControl;

public interface IXmPlaybackCameraCtrl extends IXmPlayerCtrl, INordaRenRecordCtrl, INordaRenStreamCalculator {
    boolean isPlayProcessing();

    boolean isPlaying();

    boolean xmStartPlayback(DecoderControl decoderControl, int cameraId, XmRemoteFile file, int position, OnXmListener<Integer> listener);

    boolean xmContinewPlayback(int playId, XmRemoteFile file, int position, OnXmListener<Integer> listener);

    boolean xmStop(int playId);

    void xmSetPlaybackCachePosListener(XmSysDataDef.XmPlaybackPosCallback callback);

    boolean xmAddSecurityListener(OnSecurityListener listener);

    boolean xmRemoveSecurityListener(OnSecurityListener listener);
}
