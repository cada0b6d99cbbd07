/*
 * Holds the calls shared by the real play, playback and PTZ controllers: audio on and off,
 * stream-arrival listeners and clearing the security password.
 */
package com.nordaren.core.sysInterface;

public interface IXmPlayerCtrl extends INordaRenCtrl {
    boolean openPlayAudio();

    boolean closePlayAudio();

    boolean isPlayAudioOpen();

    void setOnGetStreamListener(OnGetStreamListener listener);

    void setOnGetDetailStreamListener(OnGetDetailStreamListener listener);

    void clearSecurityPsw();
}
