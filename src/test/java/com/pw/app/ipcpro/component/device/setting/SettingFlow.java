/*
 * Shared steps for the device-settings tests. camera seeds one account and one camera in
 * ShadowPwNativeApi, signIn signs in through AppFlow and loads the device list, and openSettings
 * sets the camera's channel and opens ActivityDeviceSetting. After that, tapText, openRow, tap and
 * drag act on views and always settle posted work, while findText and dialog look up views without
 * acting. The calls need that order: seeding before signIn, signIn before openSettings, and
 * ShadowPwNativeApi.reset after each test.
 */
package com.pw.app.ipcpro.component.device.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;

import com.pw.app.ipcpro.AppFlow;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.pw.sdk.core.model.PwDevice;

import org.robolectric.RuntimeEnvironment;

/** Test helper: a signed-in account with one camera, its settings opened as the list item does, and taps on rows and dialogs. */
public final class SettingFlow {

    /**
     * The same account is used by every test, and camera and signIn have to agree on it.
     */
    public static final String ACCOUNT = "user@mail.example";
    /**
     * The camera's number, used both in ShadowPwNativeApi and as the channel set in LedStateCache.
     */
    public static final int CAMERA = 501;

    private SettingFlow() {
    }

    /** The account and its camera on the stand-in server; the returned model may be given other abilities. */
    public static PwDevice camera() {
        ShadowPwNativeApi.addAccount(ACCOUNT, "secret123");
        // The camera is added as online, named Porch, to ACCOUNT.
        return ShadowPwNativeApi.addCamera(ACCOUNT, CAMERA, "Porch", true);
    }

    /** Signs in by hand and loads the account's cameras as the device list does. */
    public static void signIn() {
        AppFlow.firstRunDone("US");
        AppFlow.signIn(ACCOUNT, "secret123");
        // Sign-in starts the main screen; clearing the recorded starts keeps it out of later
        // AppFlow.next calls, which should only return screens the test opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Loads the cameras into DeviceManager as the list would, then settles so they are present
        // before the settings screen reads them.
        DeviceManager.getInstance().refreshDevices(false, null);
        AppFlow.settle();
    }

    /** The list item's settings icon: the camera's channel in LedStateCache, then the settings screen. */
    public static ActivityDeviceSetting openSettings() {
        // The intent carries no camera; the settings screen gets it from the channel in
        // LedStateCache, so that has to be set first.
        LedStateCache.getInstance().setChannel(CAMERA);
        return AppFlow.open(ActivityDeviceSetting.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDeviceSetting.class));
    }

    /** Taps the row showing this text and opens the screen it starts, if any. */
    public static Activity openRow(Activity activity, int titleRes) {
        tapText(activity.getWindow().getDecorView(), activity.getString(titleRes));
        // AppFlow.next returns null when the tap started no screen, which tests use to check that
        // a row is blocked.
        return AppFlow.next();
    }

    /** Taps the nearest clickable view holding a text view with exactly this text. */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            // Fails with the missing text in the message rather than a NullPointerException.
            throw new AssertionError("no view shows '" + text + "'");
        }
        // Climbs from the text view to the first ancestor that has a click listener, stopping at
        // the root, whose parent is not a View. If none has a listener, the root is clicked and
        // nothing may happen.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppFlow.settle();
    }

    public static TextView findText(View root, String text) {
        // A depth-first search that returns the first match in child order. contentEquals compares
        // any CharSequence, styled text included, but the whole text must match, so Garden does
        // not match Garden 1.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The content of the dialog shown last on this screen. */
    public static View dialog(Activity activity) {
        View view = null;
        // Fragments are walked in manager order and each visible dialog with a view replaces the
        // previous one, so the last wins; the result is null when no dialog is showing.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null && fragment.isVisible()) {
                view = fragment.getView();
            }
        }
        return view;
    }

    /** Drags the slider's thumb from its right end to this fraction of its track. */
    public static void drag(SeekBar seek, float fraction) {
        // The x target inside the padded track: for width 1000, padding 20 on each side and
        // fraction 0.25, x = 20 + 960 * 0.25 = 260.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * fraction;
        long t = SystemClock.uptimeMillis();
        // The press starts at the last pixel of the bar, moves and lifts at x, with all events at
        // y 5 and 50 ms between them.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getWidth() - 1, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 5, 0));
        AppFlow.settle();
    }

    public static void tap(View root, int id) {
        // Throws a NullPointerException if no view under root has this id.
        root.findViewById(id).performClick();
        AppFlow.settle();
    }

    public static boolean finished(Activity activity) {
        // True once the activity has called finish, which is how tests see that a screen closed
        // itself.
        return activity.isFinishing();
    }
}
