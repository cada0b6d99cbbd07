package com.pw.app.ipcpro.component.device.play;

import android.content.Intent;

import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.device.cache.PlaybackManager;

import com.pw.app.ipcpro.AppFlow;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.pw.sdk.core.model.PwDevice;

import org.robolectric.RuntimeEnvironment;

/** Test helper: a signed-in account with one camera on its device list, opened in live view. */
final class PlayFlow {

    static final String ACCOUNT = "user@mail.example";
    static final int CAMERA = 1001;

    private PlayFlow() {
    }

    /** Signs in with one online camera on the account and waits for the device list to load. */
    static PwDevice signInWithCamera() {
        ShadowPwNativeApi.addAccount(ACCOUNT, "secret123");
        PwDevice camera = ShadowPwNativeApi.addCamera(ACCOUNT, CAMERA, "Door", true);
        AppFlow.firstRunDone("US");
        AppFlow.signIn(ACCOUNT, "secret123");
        AppFlow.next();
        DeviceManager.getInstance().refreshDevices(false, null);
        AppFlow.settle();
        return camera;
    }

    /** Opens live view of the camera the way the device list's play control does. */
    static ActivityPlay openLive() {
        LedStateCache.getInstance().setChannel(CAMERA);
        PlaybackManager.getInstance().setPlaybackChannel(CAMERA);
        PlaybackManager.getInstance().setLivePlayback();
        PlaybackManager.getInstance().clearPlayback();
        return AppFlow.open(ActivityPlay.class, new Intent(RuntimeEnvironment.getApplication(), ActivityPlay.class));
    }

    /** The visible texts of a screen, for checks of what the user reads. */
    static String texts(android.app.Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The text of the last toast the app showed. */
    static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            StringBuilder out = new StringBuilder();
            collect(toast.getView(), out);
            return out.toString().replace("|", "");
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a view in row {@code position} of a list. */
    static void clickRow(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        AppFlow.settle();
    }
}
