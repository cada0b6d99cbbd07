package com.pelrelio.widget.dialog;

/**
 * The confirming button of a dialog was pressed; the dialog has already closed.
 */
public interface ConfirmListener {
    void onConfirm();
}
