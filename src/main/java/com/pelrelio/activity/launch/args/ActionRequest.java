/*
 * Carries the add-device choice between screens as three ints: kind, camera id and bind mode.
 * eCameraType and iotType are not stored; they are derived from the kind each time it is set.
 */
package com.pelrelio.activity.launch.args;

import android.os.Bundle;

import com.pelrelio.activity.launch.BundleProvider;

/**
 * What the user wants to add. The kind is 0 for a camera, 1 for a smart lamp, 2 for a smart
 * socket, 3 for a base station (bound as a camera is) and 4 for a device of the base station
 * given by cameraId. The bind mode is 0 for smart config and 1 for the device's hotspot (AP).
 */
public class ActionRequest implements BundleProvider {

    /**
     * This kind goes to the sub-device search in ActivityLauncher instead of to manual binding.
     */
    public static final int KIND_STATION_DEVICE = 4;
    private static final int KIND_STATION = 3;

    private static final String KEY_KIND = "action_kind";
    /**
     * The same key string that DeleteAlarmParam uses for a camera id.
     */
    private static final String KEY_CAMERA_ID = "device_camera_id";
    private static final String KEY_BIND_MODE = "bind_mode";

    /** How the device binds: 0 a camera, 1 a lamp, 2 a socket. */
    public int eCameraType;
    /** Which kind of device the bind screens explain: 0 a camera, 1 a lamp, 2 a socket. */
    public int iotType;
    private int kind;
    private int cameraId;
    private int bindMode;

    /**
     * No camera is named, so cameraId stays 0.
     */
    public ActionRequest(int kind) {
        this(0, kind);
    }

    public ActionRequest(int cameraId, int kind) {
        this.cameraId = cameraId;
        setKind(kind);
    }

    /**
     * A null bundle leaves every field at 0, which means a camera added by smart config.
     */
    public ActionRequest(Bundle extras) {
        if (extras != null) {
            cameraId = extras.getInt(KEY_CAMERA_ID);
            bindMode = extras.getInt(KEY_BIND_MODE);
            setKind(extras.getInt(KEY_KIND));
        }
    }

    /**
     * Both derived types equal the kind, except for a base station, which binds as a camera: kind
     * 3 gives 0, and kind 4 gives 4.
     */
    private void setKind(int kind) {
        this.kind = kind;
        int type = kind == KIND_STATION ? 0 : kind;
        eCameraType = type;
        iotType = type;
    }

    public int getKind() {
        return kind;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getBindMode() {
        return bindMode;
    }

    /**
     * setState, setParam and setAction each set only the bind mode.
     */
    public void setState(int bindMode) {
        this.bindMode = bindMode;
    }

    public void setParam(int bindMode) {
        this.bindMode = bindMode;
    }

    public void setAction(int bindMode) {
        this.bindMode = bindMode;
    }

    @Override
    public Bundle toBundle() {
        // The derived types are not written; the Bundle constructor rebuilds them from the kind.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_KIND, kind);
        bundle.putInt(KEY_CAMERA_ID, cameraId);
        bundle.putInt(KEY_BIND_MODE, bindMode);
        return bundle;
    }
}
