/*
 * Drives the app under Robolectric the way a user would. open builds an activity through its
 * lifecycle, type and click act on views by id, and every step ends in settle, so the main looper
 * and background work have run before the next assertion. next pops the next started intent and
 * opens that screen, which is how tests follow navigation; signIn, mainScreen and openSettingsTab
 * chain these steps into whole journeys. restartApp clears in-memory singletons and SDK callbacks
 * so that each test begins like a fresh process, and it must run before any screen is opened.
 * toast, dialog, findText and inDialog read back what the screens show.
 */
package com.pw.app.ipcpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.appcompat.app.AppCompatActivity;

import app.cache.client.ActiveRecordHolder;
import app.cache.client.ClientInfoCache;
import app.cache.client.StringSetCache;
import app.cache.info.ClientStateCache;
import app.device.cache.DeviceManager;
import app.prefs.AppPrefs;

import com.melmero.R;
import com.pw.app.ipcpro.component.account.ActivityLogin;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkCb;
import com.pw.sdk.api.ShadowPwNativeApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Test helper: drives the app as a user would, through its own screens.
 */
public final class AppFlow {

    private AppFlow() {
    }

    /** Runs the main looper and lets the app's worker threads finish what they started. */
    public static void settle() {
        // 20 rounds of 200 ms advance the main looper's clock by 4 s in all. The 20 ms real
        // sleeps, about 400 ms in total, give worker threads time to post their results back to
        // the looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle runs whatever those threads posted after the final round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The state after the first run: privacy accepted and a region chosen. */
    public static void firstRunDone(String region) {
        // With the policy saved as accepted, the login screen opens without its consent dialog.
        // The region name saved here is what ClientStateCache later returns as its saved name.
        AppPrefs.savePrivacyPolicyAccepted(RuntimeEnvironment.getApplication());
        ClientStateCache.getInstance().persistName(RuntimeEnvironment.getApplication(), region);
    }

    /**
     * Builds the activity and runs it through setup (create, start, resume, visible), then settles
     * so that work started on creation has finished.
     */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The next screen the app started, opened. */
    public static Activity next() {
        // Each call consumes one intent from the shadow application's queue of started activities,
        // so two calls in a row return two different screens, and null once the queue is empty.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // The intent must be explicit, because the class is loaded from its component's class
            // name; a name that doesn't load becomes an IllegalStateException.
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        settle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick calls the listener directly, without the touch handling a real tap goes
        // through.
        view.performClick();
        settle();
    }

    /** Signs in by hand on the login screen with a registered account. */
    public static ActivityLogin signIn(String account, String password) {
        // A new login screen is opened on every call, so the toast and next screen that follow
        // belong to this attempt.
        ActivityLogin login = open(ActivityLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class));
        type(login, R.id.vAccount, account);
        type(login, R.id.vPassword, password);
        // The main screen, if any, is not opened here; callers take it with next.
        click(login, R.id.vLogin);
        return login;
    }

    /** The text of the last toast the app showed (its own toast view, or a plain text toast), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            // A toast built from plain text has no custom view, so its text comes from the shadow.
            return ShadowToast.getTextOfLatestToast();
        }
        // The app's own toast layout shows its message in the view with id toast_text.
        return ((TextView) toast.getView().findViewById(app.R.id.toast_text)).getText().toString();
    }

    /** The app's dialog of this class shown over the screen, or null. */
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> cls) {
        // Only dialogs added with their class name as tag are found. A dialog that exists but is
        // not showing, or has no Dialog yet, also gives null.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(cls.getName());
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? cls.cast(dialog) : null;
    }

    /**
     * A new start of the app's process: the account and device caches the app keeps in memory and
     * the SDK's callbacks are dropped, so the app reads them again from what it saved (one test's
     * state doesn't reach the next), and the view models are made for this test's Application
     * (lifecycle keeps the first one it saw).
     */
    public static void restartApp() {
        try {
            // Each class must keep its singleton in a static field named instance; a missing field
            // raises NoSuchFieldException, which is rethrown below as IllegalStateException.
            for (Class<?> cls : new Class<?>[]{ClientStateCache.class, ActiveRecordHolder.class, StringSetCache.class, ClientInfoCache.class, DeviceManager.class}) {
                Field instance = cls.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field callbacks = PwSdk.class.getDeclaredField("pwSdkCb");
            callbacks.setAccessible(true);
            // A fresh PwSdkCb drops the callbacks registered by screens of an earlier test.
            callbacks.set(null, new PwSdkCb());
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            // Clearing sInstance lets the factory be made again for the current Application on its
            // next use.
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the row or button that shows the given text (the nearest clickable view holding it). */
    public static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        // Walks up from the text view to the first ancestor that has a click listener. If none has
        // one, the walk stops at the topmost view, whose parent is not a View.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The shown view whose text is the given one, or null. */
    public static View findText(View root, String text) {
        // A view that is GONE or INVISIBLE hides its whole subtree from the search.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact on the whole text, and the first hit in depth-first child order wins.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with the given id in the dialog fragment the screen shows last. */
    public static View inDialog(androidx.fragment.app.FragmentActivity activity, int id) {
        java.util.List<androidx.fragment.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Searches from the last fragment backwards, so the most recently added dialog that is
        // showing is used.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof androidx.fragment.app.DialogFragment) {
                android.app.Dialog dialog = ((androidx.fragment.app.DialogFragment) fragments.get(i)).getDialog();
                if (dialog != null && dialog.isShowing()) {
                    // Returns null if that dialog has no view with this id; the search does not go
                    // on to older dialogs.
                    return dialog.findViewById(id);
                }
            }
        }
        throw new AssertionError("no dialog shown");
    }

    /** Registers the account, signs in with it by hand and opens the main screen that follows. */
    public static ActivityMain mainScreen(String account, String password) {
        // Registers the account with the native API shadow before sign-in, so the login check
        // finds it.
        ShadowPwNativeApi.addAccount(account, password);
        firstRunDone("US");
        signIn(account, password);
        // The cast gives null when sign-in failed and no screen was started.
        return (ActivityMain) next();
    }

    /** Signs in by hand and opens the main screen's settings tab. */
    public static ActivityMain openSettingsTab(String account, String password) {
        // Unlike mainScreen, this neither registers the account nor marks the first run done; the
        // caller must have done both.
        signIn(account, password);
        ActivityMain main = (ActivityMain) next();
        ((ViewGroup) main.findViewById(R.id.vTabLayout)).getChildAt(2).performClick();
        settle();
        return main;
    }
}
