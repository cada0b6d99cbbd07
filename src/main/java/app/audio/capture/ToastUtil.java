/*
 * Shows short styled toasts from any thread and can take the last one back off the screen. Every
 * toast creation and cancellation goes through runOnMain, so the shared currentToast field is only
 * read and written on the main thread and needs no lock. hideFloatingView reaches only the toast
 * shown most recently.
 */
package app.audio.capture;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.toast.Toaster;

/**
 * Shows the app's short toasts with the shared Toaster style. Callable from any thread: the toast
 * is made and shown on the main thread.
 */
public class ToastUtil {

    /**
     * Dark, mostly opaque background with white text.
     */
    private static final int BACKGROUND_COLOR = 0xE6333333;
    private static final int TEXT_COLOR = Color.WHITE;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The toast shown last, kept so hideFloatingView can take it off the screen.
     */
    private static Toast currentToast;

    public static void showToastById(Context context, int strRes) {
        if (context == null) {
            return;
        }
        // The string is resolved on the calling thread; an empty resource string shows nothing
        // because showToast drops it.
        showToast(context, context.getString(strRes));
    }

    /**
     * A null context or empty text shows nothing.
     */
    public static void showToast(Context context, String text) {
        if (context == null || text == null || text.isEmpty()) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toaster.makeToast(context, text, BACKGROUND_COLOR, TEXT_COLOR,
                        Toast.LENGTH_SHORT);
                // A new toast does not cancel the earlier one; it only replaces the reference, so
                // a later hide reaches just this one.
                currentToast = toast;
                toast.show();
            }
        });
    }

    /**
     * Removes the last toast if it is still on screen.
     */
    public static void hideFloatingView() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cancelCurrent();
            }
        });
    }

    private static void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
            // Cleared so a second hide does nothing.
            currentToast = null;
        }
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once and stays in order with the caller's own UI
        // work; on any other thread it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
