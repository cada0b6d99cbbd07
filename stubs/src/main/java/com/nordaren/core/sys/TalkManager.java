package com.nordaren.core.sys;

import com.nordaren.core.sysInterface.IXmTalkManager;
import com.nordaren.core.sysInterface.OnXmBeginTalkListener;
import com.nordaren.core.sysInterface.OnXmEndTalkListener;
import com.nordaren.core.sysInterface.OnXmTalkVolumListener;

/**
 * Stand-in for the native core's talking to a camera: no camera is held yet, so a talk cannot be
 * opened ("not found") and there is never one to close.
 */
class TalkManager implements IXmTalkManager {
    private final PlayerSystem system;

    TalkManager(PlayerSystem system) {
        this.system = system;
    }

    @Override
    public TalkState getCurState() {
        return TalkState.Closed;
    }

    @Override
    public boolean xmBeginTalk(final OnXmBeginTalkListener listener, OnXmTalkVolumListener volumeListener) {
        system.answer(() -> listener.onOpenTalkErr(PlayerSystem.notFound()));
        return false;
    }

    @Override
    public boolean xmEndTalk(OnXmEndTalkListener listener) {
        system.answer(listener::onAlreadyClosed);
        return true;
    }
}
