/*
 * Two-way talk control: getCurState reports Closed, Opening, Opened or Closing, and the results of
 * beginning and ending talk arrive through listeners.
 */
package com.nordaren.core.sysInterface;

public interface IXmTalkManager {
    enum TalkState {
        Closed, Opening, Opened, Closing
    }

    TalkState getCurState();

    boolean xmBeginTalk(OnXmBeginTalkListener listener, OnXmTalkVolumListener volumeListener);

    boolean xmEndTalk(OnXmEndTalkListener listener);
}
