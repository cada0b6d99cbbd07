/*
 * Shared steps for the play tests: signing in with one camera, two ways into ActivityPlay,
 * hand-made touches and surfaces, and lookups of dialogs, texts and panel rows. signInWithCamera
 * must come first, because it sets the static main and fills the device cache that tapPlay and
 * openLiveScreen read. reset must follow each test to clear them. Lists and the calendar are
 * measured and laid out by hand at fixed sizes before rows or cells are found or tapped, so the
 * positions used below are known.
 */
package com.pw.app.ipcpro.component.device.play;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import android.widget.CompoundButton;

import java.util.Calendar;

import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.device.cache.PlaybackManager;
import app.model.item.CellConfig;

import com.pw.app.ipcpro.AppFlow;
import com.pw.app.ipcpro.component.device.setting.SettingFlow;
import com.pw.app.ipcpro.viewholder.VhItemIpc;
import com.pw.app.ipcpro.widget.CustomCalendarView;
import com.pw.sdk.api.ShadowPwNativeApi;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;
import com.pw.sdk.core.model.PwDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** Test helper: a signed-in account with one camera on its device list, opened in live view. */
public final class PlayFlow {

    /**
     * ACCOUNT is the account the tests sign in with.
     */
    public static final String ACCOUNT = "user@mail.example";
    /**
     * Channel number under which the camera is registered in ShadowPwNativeApi and in the app's
     * caches; every media and settings lookup uses it.
     */
    public static final int CAMERA = 1001;

    private PlayFlow() {
    }

    /** Clears the stand-in and the app's device cache, which outlive a test. */
    public static void reset() {
        ShadowPwNativeApi.reset();
        // DeviceManager is a singleton that would keep the previous test's devices; main is nulled
        // so tapPlay without a sign-in fails at once.
        DeviceManager.clearInstance();
        main = null;
    }

    /** The main screen after signing in. */
    public static android.app.Activity main;

    /** Signs in with one online camera on the account and waits for the device list to load. */
    public static PwDevice signInWithCamera() {
        ShadowPwNativeApi.addAccount(ACCOUNT, "secret123");
        PwDevice camera = ShadowPwNativeApi.addCamera(ACCOUNT, CAMERA, "Door", true);
        // the camera's clock keeps the phone's zone (live view checks it)
        ShadowPwNativeApi.settings(CAMERA).timeZoneNo =
                ConstantSupportTimezone.getTimezoneNumber(ConstantSupportTimezone.getGmtDisplayName());
        AppFlow.firstRunDone("US");
        AppFlow.signIn(ACCOUNT, "secret123");
        // The activity started by the sign-in is kept as main for tapPlay.
        main = AppFlow.next();
        // Refreshes the list explicitly and settles, so the camera is cached before the caller
        // opens live view.
        DeviceManager.getInstance().refreshDevices(false, null);
        AppFlow.settle();
        return camera;
    }

    /** Opens live view of the camera the way the device list's play control does. */
    static ActivityPlay openLive() {
        return openLiveScreen().get();
    }

    /**
     * Taps the play control of the camera's row on the device list, confirms play on the mobile
     * network, and opens the live view the list starts.
     */
    static ActivityPlay tapPlay() {
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(com.melmero.R.id.vDeviceList);
        // measure(0, 0) is unspecified in both directions; the 1080x4000 layout then binds the
        // rows, so row 0's holder exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        ((VhItemIpc) list.findViewHolderForAdapterPosition(0)).vGoPlay.performClick();
        AppFlow.settle();
        // The latest dialog is the mobile-network confirmation, and its vConfirm lets play go
        // ahead.
        ShadowDialog.getLatestDialog().findViewById(com.melmero.R.id.vConfirm).performClick();
        AppFlow.settle();
        Intent intent;
        // Takes started intents until one targets ActivityPlay, discarding the rest; running out
        // gives null and the error below.
        do {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !ActivityPlay.class.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) {
            throw new AssertionError("the device list started no live view");
        }
        return AppFlow.open(ActivityPlay.class, intent);
    }

    static ActivityController<ActivityPlay> openLiveScreen() {
        // The intent carries no extras. The channel and live mode are set on these caches first,
        // with any pending playback cleared.
        LedStateCache.getInstance().setChannel(CAMERA);
        PlaybackManager.getInstance().setPlaybackChannel(CAMERA);
        PlaybackManager.getInstance().setLivePlayback();
        PlaybackManager.getInstance().clearPlayback();
        ActivityController<ActivityPlay> screen = Robolectric.buildActivity(ActivityPlay.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityPlay.class)).setup();
        AppFlow.settle();
        return screen;
    }

    /** The host's renderer gives the video view its surface. */
    static void hostSurface(SurfaceView view) {
        // Any texture name gives a real Surface object to hand out.
        final Surface surface = new Surface(new SurfaceTexture(1));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // Calls surfaceCreated on every callback the view registered on its holder, passing a
        // holder that returns the surface above.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppFlow.settle();
    }

    /** One touch event on a view; xy holds x, y of each finger. */
    public static void touch(View view, int action, float... xy) {
        // The count is half the values, so for (50,100,250,100) it is 2. Pointer ids are 0 up to
        // count-1 in argument order, and an odd last value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta state, button state, edge flags and source
        // are 0, precision is 1, and the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The dialog of the given kind the screen shows. */
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> kind) {
        // Returns the first added fragment of the kind, or null when none is shown yet; callers
        // loop on null while waiting.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return kind.cast(f);
            }
        }
        return null;
    }

    /** The visible texts of a screen, for checks of what the user reads. */
    public static String texts(android.app.Activity activity) {
        return texts(activity.getWindow());
    }

    static String texts(android.view.Window window) {
        StringBuilder out = new StringBuilder();
        collect(window.getDecorView(), out);
        return out.toString();
    }

    /**
     * Hidden views are skipped with their whole subtree. Every visible TextView, subclasses
     * included, adds its text and a '|' in depth-first order, so checks can match neighbouring
     * texts like "Door|...".
     */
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

    /** Clicks a view in row {@code position} of a list. */
    static void clickRow(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        // Width exactly 1080 and height at most 1920. Layout at the measured height binds only
        // rows that fit, and a position beyond them gives null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        AppFlow.settle();
    }

    /** Taps the function-panel row that shows the text (its switch, when it has one). */
    static void tapRow(View root, String text) {
        View view = SettingFlow.findText(root, text);
        // Climbs from the label to the row root, the first ancestor tagged with a CellConfig. A
        // label outside any such row ends in a NullPointerException.
        while (!(view.getTag() instanceof CellConfig)) {
            view = (View) view.getParent();
        }
        // A row with a switch is toggled through it; other rows are clicked on their vAll view.
        CompoundButton toggle = find(view, CompoundButton.class);
        if (toggle != null) {
            toggle.performClick();
        } else {
            view.findViewById(com.melmero.R.id.vAll).performClick();
        }
        AppFlow.settle();
    }


    /**
     * Depth-first search, the view itself first, returning the first match or null. Unlike
     * collect, it does not check visibility.
     */
    static <T> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) {
            return kind.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a day on the calendar picker, turning to the day's month first. */
    static void tapDay(CustomCalendarView calendar, Calendar day) {
        // At 700 wide each of the 7 columns is 100; the height is split into 8 equal rows.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        float column = calendar.getWidth() / 7f;
        float row = calendar.getHeight() / 8f;
        Calendar shown = Calendar.getInstance();
        // Compares month only, so a December day seen in January still counts as another month.
        // Tapping the centre of the top-left cell turns back to the earlier month.
        if (shown.get(Calendar.MONTH) != day.get(Calendar.MONTH)) {
            tap(calendar, column / 2, row / 2);
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index from the grid's first cell, Sunday first. For a month starting on Wednesday
        // (DAY_OF_WEEK 4, offset 3), day 10 gives cell 12, which is column 5 and grid row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Taps the cell centre, below the two rows that sit above the day grid. For cell 12 that
        // is x = 100 * 5.5 = 550 and y = row * 3.5.
        tap(calendar, column * (cell % 7 + 0.5f), row * (cell / 7 + 2.5f));
        AppFlow.settle();
    }

    /**
     * A tap is a down and an up at the same point, with no move between.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }
}
