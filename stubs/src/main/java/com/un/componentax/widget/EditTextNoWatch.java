// Stand-in for the com.un.componentax UI kit (a vendor widget library no registry serves): an
// EditText whose text can be set by code without waking its text listener.
package com.un.componentax.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Holds one "watched" text listener (setTextChangedListener replaces the previous one).
 * setTextNoWatch writes text without calling it, so a model observer can write the model's value
 * back into the field without looping through the listener.
 */
public class EditTextNoWatch extends AppCompatEditText {
    private TextWatcher textChangedListener;

    public EditTextNoWatch(Context context) {
        super(context);
    }

    public EditTextNoWatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextNoWatch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the watched listener; null removes it.
     */
    public void setTextChangedListener(TextWatcher listener) {
        if (textChangedListener != null) {
            removeTextChangedListener(textChangedListener);
        }
        textChangedListener = listener;
        if (listener != null) {
            addTextChangedListener(listener);
        }
    }

    /**
     * Sets the text without calling the watched listener. Text equal to the current text is left
     * alone, so the cursor does not jump while the user types; new text puts the cursor at its
     * end.
     */
    public void setTextNoWatch(CharSequence text) {
        if (TextUtils.equals(getText(), text == null ? "" : text)) {
            return;
        }
        TextWatcher listener = textChangedListener;
        if (listener != null) {
            removeTextChangedListener(listener);
        }
        setText(text);
        if (getText() != null) {
            setSelection(getText().length());
        }
        if (listener != null) {
            addTextChangedListener(listener);
        }
    }
}
