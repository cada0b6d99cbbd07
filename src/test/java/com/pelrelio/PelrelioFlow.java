/*
 * Static helpers that drive the app inside Robolectric as a user and the phone would. host()
 * prepares the host; launch, open and next turn started-activity intents into live screens; the
 * tap and type helpers act on views and dialogs. Almost every action ends in settle(), which
 * alternates running queued service starts, advancing the main looper's clock and short real
 * sleeps, because the app's own threads post their results back to the main looper. The services
 * map is the only shared state, so host() must run first in each test.
 */
package com.pelrelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nordaren.core.sys.PlayerSystem;
import com.pelrelio.activity.main.V2MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: drives pelrelio as a user would, through its own screens, from its launcher.
 */
public final class PelrelioFlow {

    private PelrelioFlow() {
    }

    /** The services the app has started, as the host keeps them running (one of each). */
    private static final Map<String, Service> services = new HashMap<>();

    /** The host's part before the first screen (see PelrelioHost). */
    public static void host() {
        // Attaches the host before any screen opens; the static map is cleared so one test's
        // services never reach the next.
        PelrelioHost.attach(RuntimeEnvironment.getApplication());
        services.clear();
    }

    /** Runs the main looper and its delays while the app's worker threads finish what they started. */
    public static void settle() {
        // Ten rounds, each handing queued service starts over, moving the looper clock 500 ms so
        // delayed posts fire, then sleeping 20 ms so worker threads can post back. One settle
        // covers 5 s of looper time and at least 200 ms of real time.
        for (int i = 0; i < 10; i++) {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set rather than dropping it; the loop goes on, and each
                // later sleep then throws at once.
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever the last sleep let the workers post, without moving the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds (answers from a server take a while); fails after 15 s. */
    public static void settleUntil(BooleanSupplier condition) {
        // The deadline is in wall-clock time, because settle moves looper time far faster than
        // real time.
        long end = System.currentTimeMillis() + 15000;
        // Settles once before the first check, so a condition that already holds still leaves the
        // app settled.
        settle();
        while (!condition.getAsBoolean()) {
            // Checked only between settles, so the wait can run past 15 s by the length of one
            // settle.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app didn't get there");
            }
            settle();
        }
    }

    /** The phone is on a Wi-Fi network (the host's network state). */
    public static void onWifi() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi as the active network; unlike AddFlow.joinWifi it sets no SSID
        // and sends no broadcast.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The host's list of running tasks: the app's, with this screen in front. */
    public static void inFront(Activity activity) {
        // One task whose base and top are both this screen, so the activity manager reports the
        // app in front.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.baseActivity = activity.getComponentName();
        task.topActivity = activity.getComponentName();
        // Replaces the shadow's whole task list with this one task.
        shadowOf((android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Whether a dialog is showing. */
    public static boolean dialogShown() {
        // The latest dialog may already be dismissed, so a closed one counts as no dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Taps the control labelled with this text in the dialog shown last. */
    public static void tapInDialog(String label) {
        // Searches the latest dialog's whole window; the label must equal a visible TextView's
        // text exactly.
        View control = findText(dialog().getWindow().getDecorView(), label);
        if (control == null) {
            // Fails with the label named, instead of a NullPointerException on the click.
            throw new AssertionError("no " + label + " in the dialog");
        }
        control.performClick();
        settle();
    }

    /** Drags the list down by this many pixels and lets go, as a finger does. */
    public static void pull(android.widget.ListView list, int pixels) {
        // All events share one timestamp: a down at y 10, moves in 30-pixel steps, then an up at
        // 10 + pixels. With pixels 100 the moves land at 10, 40, 70 and 100 and the up at 110.
        long time = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 10 + pixels; y += 30) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, 100, 10 + pixels, 0));
        settle();
    }

    /** Sets the time picker the screen shows under this tag and taps OK. */
    public static void pickTime(Activity screen, String tag, int hour, int minute) {
        // The tag must name a DialogFragment that the screen added.
        Dialog dialog = dialogOf(screen, tag);
        android.widget.TimePicker time = dialog.findViewById(R.id.vTimePicker);
        // setHour takes the hour of a 24-hour day, so 18 means six in the evening.
        time.setHour(hour);
        time.setMinute(minute);
        dialog.findViewById(R.id.vOk).performClick();
        settle();
    }

    /** The dialog the screen shows under this tag. */
    public static Dialog dialogOf(Activity screen, String tag) {
        // The screen must be a FragmentActivity and the tagged fragment a DialogFragment, or a
        // ClassCastException follows; a tag with no fragment gives a NullPointerException.
        return ((DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The row of the list that shows this text. */
    public static View rowOf(android.widget.ListView list, String text) {
        // findText returns the matching TextView, which can sit deep inside the row.
        View row = findText(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        // Stops at the view whose parent is the list itself, the row the adapter supplied.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Hands each start of a service to it, creating it first if it isn't running, as the host does. */
    private static void runServices() {
        // Drains every queued startService call; each one is taken off the queue, so it is handled
        // only once.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // Keyed by class name, so each class has one instance that receives later starts
            // without being created again.
            Service service = services.get(name);
            try {
                if (service == null) {
                    // Created with the starting intent and stored before its first start command.
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                    services.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Flags are 0 and the start id is the map's size, so it is 2 once two services exist.
            service.onStartCommand(intent, 0, services.size());
        }
    }

    /** The state after the first run: the guide seen and the country (its code) chosen. */
    public static void firstRunDone(String country) {
        // commit writes synchronously, so the screens opened next read both values.
        RuntimeEnvironment.getApplication().getSharedPreferences("SHAREDPERENCES_NAME", Context.MODE_PRIVATE).edit()
                .putBoolean("SP_KEY_FIRSTLOGIN", false).putString("keyCountryPolitical", country).commit();
    }

    /**
     * Signs in by hand: starts the app from its launcher, types the account and password into the
     * login dialog and taps sign in; answers the screen the app opens next (null when none).
     */
    public static Activity signIn(String account, String password) {
        // launch opens the launcher screen; the first next must be the login screen, a
        // FragmentActivity, and the second is whatever sign-in started.
        launch();
        typeLogin((FragmentActivity) next(), account, password);
        return next();
    }

    /** Types the account and password into the login screen's dialog and taps sign in. */
    public static void typeLogin(FragmentActivity login, String account, String password) {
        // Fails early if the login dialog isn't showing.
        Dialog dialog = loginDialog(login);
        ((TextView) dialog.findViewById(R.id.vAccount)).setText(account);
        ((TextView) dialog.findViewById(R.id.vPsw)).setText(password);
        // The settle after the click lets sign-in's background work finish and queue the next
        // screen.
        dialog.findViewById(R.id.vSignIn).performClick();
        settle();
    }

    /** The login dialog the login screen shows. */
    public static Dialog loginDialog(FragmentActivity login) {
        DialogFragment fragment = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("login");
        // A missing fragment, a fragment without a dialog and a hidden dialog all fail the same
        // way.
        if (fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing()) {
            throw new AssertionError("no login dialog shown");
        }
        return fragment.getDialog();
    }

    /** Registers the account (after the first run, country US), signs in by hand and answers the main screen. */
    public static V2MainActivity mainScreen(String account, String password) {
        // The account is registered first, so sign-in has an account to match.
        PlayerSystem.addAccount(account, password);
        firstRunDone("US");
        // The cast fails if sign-in opened any other screen; a null result passes through as null.
        return (V2MainActivity) signIn(account, password);
    }

    /** The screen the child was started for finishes: its result goes back to the caller, as the system hands it. */
    public static void returnTo(Activity caller, Activity child) {
        ShadowActivity finished = shadowOf(child);
        // receiveResult matches the request by the intent the child was started with, and delivers
        // the child's result code and data to the caller.
        shadowOf(caller).receiveResult(child.getIntent(), finished.getResultCode(), finished.getResultIntent());
        settle();
    }

    /** The dialog shown last, which must be showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike dialogShown, a missing or closed dialog fails the test here.
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        return dialog;
    }

    /** Taps the view with this id in the dialog shown last. */
    public static void clickInDialog(int id) {
        // An id that isn't in the dialog makes findViewById return null, and the click throws
        // NullPointerException.
        dialog().findViewById(id).performClick();
        settle();
    }

    /** Taps the main screen's tab at this position (0 cameras, 1 album, 2 alarms, 3 user centre). */
    public static void openTab(V2MainActivity main, int position) {
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(position).performClick();
        settle();
    }

    /** The text of the last toast the app showed, or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast without a custom view holds only text, read through the shadow; one with a view
        // shows its text in the platform's message view.
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Sets the text only and doesn't settle, so work that listeners post waits for the next
     * settle.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Starts the manifest's launcher, as the home screen does. */
    public static Activity launch() {
        // The launch intent comes from the manifest's launcher entry, so its component is the
        // app's first screen.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    public static Activity open(Intent intent) {
        try {
            // The class is loaded by the component's name, so only explicit intents work; an
            // intent without a component throws NullPointerException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the screen through create, start, post-create, resume and visible, so it
            // is fully shown before the settle.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the app started, opened; null when it started none. */
    public static Activity next() {
        // Takes the started intent off the queue, so each call opens a different screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** The shown text view holding exactly this text, or null. */
    public static View findText(View root, String text) {
        // A view that isn't visible hides its whole subtree, so a matching child under it is never
        // found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the whole text exactly, so a label that differs in case or spacing isn't found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            // Depth-first in child order, so when several views show the text the first in tree
            // order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
