/*
 * Base dialog fragment that inflates getResId() into an untitled dialog and applies the caller's
 * settings at set points in the lifecycle. The view callback runs during onCreateView, the dialog
 * and window settings in onStart, and a one-time hook runs after layout. show and close move to
 * the main thread and guard against showing twice or committing after the state is saved.
 * showRequested bridges the gap between requesting the show and the fragment actually being added.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog fragment that shows the layout named by getResId() in an untitled window. Subclasses
 * configure it in onCreate: setDialogSetting changes the dialog (for example cancellation),
 * setDialogWindowSetting its window size and gravity, and setDialogViewSetting the inflated view.
 */
public abstract class BaseFragment extends DialogFragment {

    /**
     * The three settings are read later in the lifecycle, so they must be set before show for the
     * first display to use them.
     */
    private DialogSetting dialogSetting;
    private DialogWindowSetting dialogWindowSetting;
    private ViewCallback dialogViewSetting;

    /**
     * Set by show(FragmentActivity) until the dialog is dismissed, so a second show while the
     * first one is still pending does not add the fragment twice.
     */
    private boolean showRequested;

    /**
     * @return the layout resource shown in the dialog
     */
    protected abstract int getResId();

    public void setDialogSetting(DialogSetting dialogSetting) {
        this.dialogSetting = dialogSetting;
    }

    public void setDialogWindowSetting(DialogWindowSetting dialogWindowSetting) {
        this.dialogWindowSetting = dialogWindowSetting;
    }

    public void setDialogViewSetting(ViewCallback dialogViewSetting) {
        this.dialogViewSetting = dialogViewSetting;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested here, before DialogFragment sets the content view, because a window feature
        // cannot be requested once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated against the container but not attached to it. The view callback runs before
        // onViewCreated, so it sees the fresh view first.
        View view = inflater.inflate(getResId(), container, false);
        if (dialogViewSetting != null) {
            dialogViewSetting.onView(view);
        }
        return view;
    }

    /**
     * Runs once, on the first idle pass of the main looper after the view is created, like
     * FragmentWithPresenter.onAfterUIInited.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Looper.myQueue().addIdleHandler(() -> {
            onAfterUIInited();
            // Returning false removes the idle handler after its single run.
            return false;
        });
    }

    protected void onAfterUIInited() {
    }

    /**
     * The settings are applied here, after DialogFragment has set up the dialog, so they are not
     * overwritten by its own cancelable flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        if (dialogSetting != null) {
            // Runs on every onStart, so the settings are applied again each time the dialog comes
            // back to the foreground.
            dialogSetting.apply(dialog);
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        if (dialogWindowSetting != null) {
            // Only width, height and gravity are replaced; every other window attribute keeps its
            // value.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = dialogWindowSetting.getWidth();
            params.height = dialogWindowSetting.getHeight();
            params.gravity = dialogWindowSetting.getGravity();
            window.setAttributes(params);
        }
    }

    /**
     * Shows the dialog over the activity. Nothing happens when the activity is finishing, its
     * state is already saved, or this dialog is already showing.
     */
    public void show(FragmentActivity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // callers show it from worker threads too: the fragment work belongs to the main thread
            new Handler(Looper.getMainLooper()).post(() -> show(activity));
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // isAdded stays false until the fragment transaction runs, so the flag covers calls made
        // in between.
        if (showRequested || isAdded()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Committing after the state is saved would throw, so the show is skipped rather than
        // deferred.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        showRequested = true;
        // The class name serves as the fragment tag. The flag is set first, so a second call in
        // the same pass returns early.
        show(fragmentManager, getClass().getName());
    }

    /**
     * Dismisses the dialog if it is showing, also after the host's state was saved.
     */
    public void close() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::close);
            return;
        }
        if (!showRequested && !isAdded()) {
            return;
        }
        // Cleared first, so a new show can follow even if the dismissal throws.
        showRequested = false;
        try {
            dismissAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Not attached to a fragment manager any more: there is nothing left to dismiss.
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Both dismissal and detach clear the flag, so the same instance can be shown again.
        showRequested = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        showRequested = false;
    }
}
