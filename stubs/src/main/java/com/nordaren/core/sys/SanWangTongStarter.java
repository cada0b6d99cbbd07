package com.nordaren.core.sys;

import com.nordaren.core.sysInterface.OnXmListener;

/**
 * Stand-in for the relay service a camera can be played through when it cannot be reached
 * directly: the relay knows no camera yet, so looking one up answers "not found".
 */
public class SanWangTongStarter {
    public static void resolveCameraId(int cameraId, int channel, OnXmListener<Integer> listener) {
        ((PlayerSystem) XmSystemManager.getSystem()).fail(listener, PlayerSystem.notFound());
    }
}
