/*
 * Dialog with cancel, ignore (vNoMore) and confirm buttons above a text body, configured by
 * chained setters before it is shown. onViewCreated binds the view holder, wires each button to
 * close the dialog and then run that button's stored listener, and fills in the content text
 * stored earlier.
 */
package com.pw.app.ipcpro.component.main;

import android.os.Bundle;
import android.view.View;

import app.ui.dialog.ViewSettingDialog;

import app.click.ThrottleClickListener;

import com.pw.app.ipcpro.viewholder.VhDialogCloudServerNotify;
import com.melmero.R;

public class DialogCloudServerNotify extends ViewSettingDialog {

    public static DialogCloudServerNotify getInstance() {
        return new DialogCloudServerNotify();
    }

    protected VhDialogCloudServerNotify vh;

    /**
     * Listeners stored by the chained setters; each may be null, in which case its button only
     * closes the dialog.
     */
    private View.OnClickListener eventCancel;
    private View.OnClickListener eventIgnore;
    private View.OnClickListener eventConfirm;
    /**
     * Already-formatted body text; read only in onViewCreated.
     */
    private String contextText;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogCloudServerNotify(view);

        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The dialog is closed before the caller's listener runs, so the listener sees the
                // dialog already closing.
                close();
                if (eventCancel != null) {
                    eventCancel.onClick(v);
                    // Cleared after the first call so the listener runs at most once, even if the
                    // button is clicked again.
                    eventCancel = null;
                }
            }
        });

        vh.vNoMore.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                close();
                if (eventIgnore != null) {
                    eventIgnore.onClick(v);
                    eventIgnore = null;
                }
            }
        });

        vh.vConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                close();
                if (eventConfirm != null) {
                    eventConfirm.onClick(v);
                    eventConfirm = null;
                }
            }
        });
        // The text must be set with setContentText before the view is created, because text set
        // later is never copied into the view.
        vh.vContent.setText(contextText);
    }


    public DialogCloudServerNotify setContentText(String contextText, Object... objects) {
        // Uses String.format, so a literal percent sign must be written as %%; for example ("%d
        // cameras", 3) stores "3 cameras".
        this.contextText = String.format(contextText, objects);
        return this;
    }

    public DialogCloudServerNotify setOnCancelEvent(View.OnClickListener eventCancel) {
        this.eventCancel = eventCancel;
        return this;
    }

    public DialogCloudServerNotify setOnConfirmEvent(View.OnClickListener eventConfirm) {
        this.eventConfirm = eventConfirm;
        return this;
    }

    public DialogCloudServerNotify setOnIgnoreEvent(View.OnClickListener eventIgnore) {
        this.eventIgnore = eventIgnore;
        return this;
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_cloud_server_notify;
    }
}
