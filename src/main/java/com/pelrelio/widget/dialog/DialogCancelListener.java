package com.pelrelio.widget.dialog;

/**
 * The cancelling button of a dialog was pressed; the dialog has already closed.
 */
public interface DialogCancelListener {
    void onCancel();
}
