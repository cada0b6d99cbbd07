package com.pelrelio.activity.play;

import com.nordaren.core.model.XmErrInfo;

/**
 * The hold-to-talk intercom's progress, told to the page that hosts the play controls. Every call
 * comes on the main thread.
 */
public interface IntercomListener {
    /** The button was held long enough: the talk is being opened. */
    void onTalkStart();

    /** The talk is open: the camera hears the phone's microphone. */
    void onTalkSuccess();

    /** The talk could not be opened; errInfo is null when the microphone may not be recorded. */
    void onTalkError(XmErrInfo errInfo);

    /** The talk is closed (released, closing or already closed). */
    void onTalkStop();

    /** The camera is already talking with someone else. */
    void onIPCTalking();
}
