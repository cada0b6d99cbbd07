/*
 * Builds a ConfirmDialog as a name prompt: the constructor sets the title and the text field, and
 * setListeners fills the cancel and confirm buttons with fixed words.
 */
package com.pelrelio.widget.dialog;

import android.content.Context;

import com.pelrelio.R;

/**
 * Asks for a device's name: a text field that starts with the given name, refuses the special
 * characters no device name may hold and takes at most 24 of them, with cancel and confirm.
 */
public class InputDialog extends ConfirmDialog {

    /**
     * A regular expression character class; RefusingFilter tests each typed character against it
     * on its own.
     */
    private static final String SPECIAL_CHARACTERS = "[~`!@#$%\\^&*\\(\\)_+=-\\?<>,.;:'\"\n\t\\|\\\\/\\[\\]\\{\\}]";

    public InputDialog(Context context, String name) {
        super(context);
        setTitle(R.string.input_dialog_title);
        // Set up before any listener, so the starting name also passes through the 24-character
        // limit and the refused characters.
        setInputMode(true, context.getString(R.string.Do_not_support_the_special_characters), 24, name,
                SPECIAL_CHARACTERS);
    }

    public InputDialog setListeners(DialogCancelListener cancelListener, ConfirmListener confirmListener) {
        setNegativeButton(R.string.cancel, cancelListener);
        setPositiveButton(R.string.confirm, confirmListener);
        return this;
    }

    public InputDialog setButtons(DialogCancelListener cancelListener, ConfirmListener confirmListener) {
        return setListeners(cancelListener, confirmListener);
    }

    public String getText() {
        return getInputText();
    }
}
