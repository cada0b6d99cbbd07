/*
 * Inflates a fixed loading layout into a Dialog and keeps references to its message and cancel
 * views. setCancelListener shows the cancel button and reset hides it again. Back presses are
 * consumed and forwarded only while a BackKeyListener is set; otherwise the key goes to Dialog's
 * own handling.
 */
package com.pelrelio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrelio.R;

/**
 * The loading dialog: a spinner and a message, with a cancel button once a cancel listener is
 * given. The back key, which does not close it, is reported to the back key listener.
 */
public class BackKeyDialog extends Dialog {

    /**
     * The back key was pressed while the dialog showed. Implement either name.
     */
    public interface BackKeyListener {
        /**
         * The dialog calls onBackKey, which by default forwards to onBackKeyPress, whose default
         * does nothing, so overriding either one is enough.
         */
        default void onBackKey(BackKeyDialog dialog) {
            onBackKeyPress(dialog);
        }

        default void onBackKeyPress(BackKeyDialog dialog) {
        }
    }

    /**
     * The dialog has closed.
     */
    public interface DialogDismissListener {
        void onDismiss(BackKeyDialog dialog);
    }

    private final TextView messageView;
    private final Button cancelButton;
    private BackKeyListener backKeyListener;

    public BackKeyDialog(Context context, int theme) {
        super(context, theme);
        // The content must be set before the lookups below, or findViewById returns null.
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.tv_loading_message);
        cancelButton = (Button) findViewById(R.id.btn_loading_cancel);
    }

    public void setMessage(int messageRes) {
        messageView.setText(messageRes);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Shows the cancel button; pressing it calls the listener and leaves the dialog open.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setBackKeyListener(BackKeyListener listener) {
        this.backKeyListener = listener;
    }

    /**
     * Takes the cancel button away again.
     */
    public void reset() {
        cancelButton.setOnClickListener(null);
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Dialog's own back handling never runs while a
        // listener is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && backKeyListener != null) {
            backKeyListener.onBackKey(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
