/*
 * Funnels every toast through one private show. That method resolves resource text when needed and
 * uses the application context, so posted work holds no activity. It runs at once on the main
 * thread, or posts there from other threads. The many public names are aliases, and all but the
 * two long ones show briefly. The default layout is read when the toast is built, so a change also
 * affects toasts that are posted but not yet shown.
 */
package com.nordaren.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows toasts from any thread: the toast is made and shown on the main thread. With a default
 * layout set, the toast shows that layout with the text in its TextView android:id/message.
 */
public class ToastUtil {
    /**
     * Bound to the main looper, so a posted toast runs there whichever thread called.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 0 means no custom layout, and plain toasts are used.
     */
    private static int defaultLayout;

    public static void setDefaultLayout(int layoutId) {
        defaultLayout = layoutId;
    }

    public static void show(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, int resId) {
        show(context, resId);
    }

    public static void showTip(Context context, int resId) {
        show(context, resId);
    }

    public static void showHint(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showInfoToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showWarnToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showWarningToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showLong(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, int resId) {
        showLong(context, resId);
    }

    private static String text(Context context, int resId) {
        // getString runs on the calling thread; a null context gives null, which show then
        // ignores.
        return context == null ? null : context.getString(resId);
    }

    private static void show(Context context, final String text, final int duration) {
        // A null context or text shows nothing.
        if (context == null || text == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, text, duration);
                if (defaultLayout != 0) {
                    View view = LayoutInflater.from(appContext).inflate(defaultLayout, null);
                    // If the layout has no view with that id, the custom view is skipped and the
                    // plain toast shows.
                    TextView message = view.findViewById(android.R.id.message);
                    if (message != null) {
                        message.setText(text);
                        toast.setView(view);
                    }
                }
                toast.show();
            }
        };
        // On the main thread the toast is built and shown at once, not queued behind other posted
        // work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }
}
