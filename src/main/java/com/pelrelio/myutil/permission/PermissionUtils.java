/*
 * Maps each permission type to Android permission names, checks them, and starts the system
 * request from a fragment or an activity. Callers that want answers register a PermissionCallback
 * in a static list, and PermissionGen delivers results to a copy of that list. When everything is
 * held already, request answers granted at once without a dialog. The system's answer arrives in
 * the asker's onRequestPermissionsResult, which must hand it to PermissionGen for the callbacks to
 * hear it.
 */
package com.pelrelio.myutil.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelrelio.myutil.permission.permissiongen.PermissionGen;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for a kind of permission on behalf of an activity or fragment; the answer reaches
 * the registered callbacks (and the asker, when it is one) through PermissionGen.
 */
public class PermissionUtils {

    public enum PermissionType {
        /** Saving pictures and videos; from Android 10 the app's own folder needs no permission. */
        Storage,
        /** The microphone, for talking to a camera. */
        Micro
    }

    /**
     * Shared by all screens. It is guarded by the class lock through the synchronized static
     * methods and never holds a callback twice.
     */
    private static final List<PermissionCallback> callbacks = new ArrayList<PermissionCallback>();

    public static String[] permissionsOf(PermissionType type) {
        switch (type) {
            case Micro:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case Storage:
            default:
                // From Android 10, Storage needs nothing. The empty array makes hasPermission
                // true, so request answers granted at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return new String[0];
                }
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }

    public static boolean hasPermission(Context context, PermissionType type) {
        // Every permission of the type must be granted; an empty list counts as held.
        for (String permission : permissionsOf(type)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static synchronized void addCallback(PermissionCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static synchronized void removeCallback(PermissionCallback callback) {
        callbacks.remove(callback);
    }

    public static synchronized List<PermissionCallback> getCallbacks() {
        // Returns a copy, so deliver can add the asker, and callbacks can remove themselves while
        // being told, without changing the shared list.
        return new ArrayList<PermissionCallback>(callbacks);
    }

    /** Asks for the permissions; when all are held already, the answer (granted) comes at once. */
    public void request(Object caller, PermissionType type, int requestCode) {
        String[] permissions = permissionsOf(type);
        // A fragment asks through its own context; any other caller must itself be a Context.
        Context context = caller instanceof Fragment ? ((Fragment) caller).getContext() : (Context) caller;
        if (context == null || hasPermission(context, type)) {
            // Answers through the same path as a real result, so the asker and the registered
            // callbacks are told alike.
            PermissionGen.deliver(caller, requestCode, true);
            return;
        }
        // A fragment requests through itself, so the answer reaches its own
        // onRequestPermissionsResult. An activity goes through ActivityCompat, which also handles
        // older platform versions.
        if (caller instanceof Fragment) {
            ((Fragment) caller).requestPermissions(permissions, requestCode);
        } else if (caller instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) caller, permissions, requestCode);
        }
    }
}
