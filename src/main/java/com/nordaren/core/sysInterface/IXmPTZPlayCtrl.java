/*
 * Extends the player control with a PTZ session that startPTZ begins and stopPTZ ends, with the
 * stop result coming back through an OnXmSimpleListener. OnPTZProcessListener instances registered
 * here hear the session's sub-pictures, positions and errors. Other calls show a combined picture
 * in a DecoderControl and set the owner account and password for real play.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmPtzMode;
import com.nordaren.core.view.decoderView.DecoderControl;

public interface IXmPTZPlayCtrl extends IXmPlayerCtrl {
    boolean startPTZ(int cameraId, String path, XmPtzMode ptzMode, boolean localMode, int maxPanoCount);

    boolean stopPTZ(OnXmSimpleListener listener);

    boolean contineAtLastErrorStep();

    boolean isPTZPlaying();

    boolean isCaptureTaskCompleted();

    void setPtzSubPicSavePath(String subPicSavePath);

    void registerOnPTZProcessListener(OnPTZProcessListener listener);

    void unregisterOnPTZProcessListener(OnPTZProcessListener listener);

    boolean playUnionPicture(DecoderControl player, String ptzPath);

    boolean setRealPlayOwnerAccount(int cameraId, String ownerName);

    boolean setRealPlaySecurityPsw(String securityPsw);
}
