/*
 * Bundles two jobs of the play pages around one BaseActivity: choosing the title for a camera and
 * announcing a saved file. deviceName works only from the two device records it is given.
 * mediaSaved moves to the main thread and there, in order, shows the toast, asks the media scanner
 * to index the file and broadcasts its path so the album can reload.
 */
package com.pelrelio.activity.play;

import android.content.Intent;

import com.pelrelio.base.BaseActivity;
import com.pelrelio.db.model.DbXmDevice;
import com.nordaren.core.model.XmDevice;
import com.nordaren.utils.MediaScanUtil;
import com.nordaren.utils.ToastUtil;

/**
 * What the pages that play a camera share: the name shown for the camera, and telling the user,
 * the media scanner and the album that a snapshot or recording was saved.
 */
public class PlayActivityHelper {
    /** Broadcast with the saved file in "camera_capture_path"; the album refreshes on it. */
    public static final String ACTION_NEW_CAPTURE = "com.MelmeRo.new_capture";

    /**
     * Used for the main thread, the toast, the scan and the broadcast.
     */
    private final BaseActivity activity;

    public PlayActivityHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * A camera on the local network is named in the app's own table (dbDevice); a shared camera's
     * name ends in "@" and its owner, which is left out.
     */
    public String deviceName(XmDevice device, DbXmDevice dbDevice) {
        if (device == null) {
            // No device gives an empty title.
            return "";
        }
        if (device.getmOwnerType() == XmDevice.LanDev) {
            // A LAN camera's title comes only from the app's table; with no row it is empty,
            // whatever the device itself is called.
            return dbDevice == null ? "" : dbDevice.getName();
        }
        String name = device.getmName();
        int at = name.indexOf('@');
        // Example: a shared camera named cam@owner shows as cam. at > 0 keeps a name that begins
        // with @ whole, and a camera of any other owner type keeps its @ part.
        if (device.getmOwnerType() == XmDevice.Share && at > 0) {
            return name.substring(0, at);
        }
        return name;
    }

    /** Safe from any thread. */
    public void mediaSaved(final String path, final int messageRes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, messageRes);
                MediaScanUtil.scanFile(activity, path);
                Intent intent = new Intent(ACTION_NEW_CAPTURE);
                intent.putExtra("camera_capture_path", path);
                activity.sendBroadcast(intent);
            }
        });
    }
}
