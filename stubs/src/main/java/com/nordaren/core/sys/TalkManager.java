package com.nordaren.core.sys;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.nordaren.core.sysInterface.IXmTalkManager;
import com.nordaren.core.sysInterface.OnXmBeginTalkListener;
import com.nordaren.core.sysInterface.OnXmEndTalkListener;
import com.nordaren.core.sysInterface.OnXmTalkVolumListener;

/**
 * Stand-in for the native core's two-way talk with one camera: the phone's microphone goes to
 * the camera while a talk is open (the camera's CameraMedia.talking), which needs the microphone
 * permission, a camera the signed-in account sees and that is on line, and nobody else talking to
 * it. Sound itself is the host's: the microphone's level is not measured.
 */
class TalkManager implements IXmTalkManager {
    private final PlayerSystem system;
    private final int devId;
    private volatile TalkState state = TalkState.Closed;

    TalkManager(PlayerSystem system, int devId) {
        this.system = system;
        this.devId = devId;
    }

    @Override
    public TalkState getCurState() {
        return state;
    }

    private boolean mayRecord() {
        Context context = system.appContext();
        return context != null && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public synchronized boolean xmBeginTalk(final OnXmBeginTalkListener listener, OnXmTalkVolumListener volumeListener) {
        if (state == TalkState.Opening || state == TalkState.Opened) {
            system.answer(listener::onAlreadyTalking);
            return false;
        }
        final Camera camera = system.playerReach(devId);
        if (camera == null) {
            system.answer(() -> listener.onOpenTalkErr(system.xmGetErrInfo()));
            return false;
        }
        if (!mayRecord()) {
            system.answer(listener::onNoRecordPermission);
            return false;
        }
        if (camera.media.talkingElsewhere) {
            system.answer(listener::onIPCIsTalking);
            return false;
        }
        state = TalkState.Opening;
        system.answer(() -> {
            synchronized (TalkManager.this) {
                if (state != TalkState.Opening) {
                    return;
                }
                state = TalkState.Opened;
                camera.media.talking = true;
                camera.media.talks++;
            }
            listener.onSuc();
        });
        return true;
    }

    @Override
    public synchronized boolean xmEndTalk(final OnXmEndTalkListener listener) {
        if (state == TalkState.Closed) {
            system.answer(listener::onAlreadyClosed);
            return true;
        }
        if (state == TalkState.Closing) {
            system.answer(listener::onTalkClosing);
            return true;
        }
        state = TalkState.Closing;
        system.answer(() -> {
            synchronized (TalkManager.this) {
                state = TalkState.Closed;
                Camera camera = PlayerSystem.camera(devId);
                if (camera != null) {
                    camera.media.talking = false;
                }
            }
            listener.onSuc();
        });
        return true;
    }
}
