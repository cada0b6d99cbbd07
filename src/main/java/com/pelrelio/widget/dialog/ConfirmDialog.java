/*
 * Wraps an Android Dialog built from the dialog_confirm layout and exposes chainable setters for
 * its title, message, text field and buttons. Every click handler goes through closing, which
 * dismisses the dialog first and then runs the caller's listener; confirming and cancelling adapt
 * ConfirmListener and DialogCancelListener to click listeners. The standard row and the added
 * column share one state: the first addButton hides the row, and only reset empties the column.
 * The views are found once in the constructor and reused, so one instance can be set up again and
 * shown again.
 */
package com.pelrelio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrelio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The app's message dialog: an optional title, a message, an optional text field, a free area
 * (R.id.fl_content) for a caller's own views, and either the two standard buttons (cancel and
 * confirm, both shown until one is hidden) or, after {@link #reset()} or an add* call, a column
 * of buttons added one by one. Every button closes the dialog before its listener runs. The
 * setters return the dialog so calls can be chained; several names stand for the same setter.
 */
public class ConfirmDialog {

    /**
     * Used for string lookups and for inflating added buttons.
     */
    private final Context context;
    /**
     * Built once here; show and dismiss reuse the same window.
     */
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final EditText inputView;
    private final LinearLayout buttonRow;
    /**
     * Holds the buttons added by addButton, one per row, in the order they were added.
     */
    private final LinearLayout addedButtons;
    private final Button negativeButton;
    private final Button positiveButton;

    public ConfirmDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.style_load_dialog);
        // Inflated without a parent, so the layout root's size attributes are not applied to any
        // container.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        titleView = (TextView) root.findViewById(R.id.tv_dialog_title);
        messageView = (TextView) root.findViewById(R.id.tv_dialog_message);
        inputView = (EditText) root.findViewById(R.id.et_dialog_input);
        buttonRow = (LinearLayout) root.findViewById(R.id.ll_dialog_buttons);
        addedButtons = (LinearLayout) root.findViewById(R.id.ll_dialog_added_buttons);
        negativeButton = (Button) root.findViewById(R.id.btn_dialog_cancel);
        positiveButton = (Button) root.findViewById(R.id.btn_dialog_confirm);
        dialog.setContentView(root);
        // Both standard buttons close the dialog even when no listener is ever set.
        negativeButton.setOnClickListener(closing(null));
        positiveButton.setOnClickListener(closing(null));
    }

    // ---- title

    public ConfirmDialog setTitle(int titleRes) {
        // Resolves the string first, so the CharSequence overload does the showing.
        return setTitle(context.getString(titleRes));
    }

    public ConfirmDialog setTitle(CharSequence title) {
        titleView.setText(title);
        // The title becomes visible for any text, an empty one included.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setTitleRes(int titleRes) {
        return setTitle(titleRes);
    }

    public ConfirmDialog setTitleText(int titleRes) {
        return setTitle(titleRes);
    }

    public ConfirmDialog setTitleText(CharSequence title) {
        return setTitle(title);
    }

    public ConfirmDialog setDialogTitle(int titleRes) {
        return setTitle(titleRes);
    }

    public ConfirmDialog withTitle(int titleRes) {
        return setTitle(titleRes);
    }

    public ConfirmDialog withTitle(CharSequence title) {
        return setTitle(title);
    }

    public ConfirmDialog hideTitle() {
        titleView.setVisibility(View.GONE);
        return this;
    }

    // ---- message

    public ConfirmDialog setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public ConfirmDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The message of a prompt that asks for text (a password): withInput shows the text field
     * under it, false hides the field.
     */
    public ConfirmDialog setMessage(boolean withInput, int messageRes) {
        // Visibility is set before the text, and the field's contents are left as they are.
        setInputVisible(withInput);
        return setMessage(messageRes);
    }

    public ConfirmDialog showMessage(boolean withInput, int messageRes) {
        return setMessage(withInput, messageRes);
    }

    public ConfirmDialog setMessageRes(int messageRes) {
        return setMessage(messageRes);
    }

    public ConfirmDialog setMessageText(CharSequence message) {
        return setMessage(message);
    }

    public ConfirmDialog setContent(int messageRes) {
        return setMessage(messageRes);
    }

    public ConfirmDialog setContent(CharSequence message) {
        return setMessage(message);
    }

    public ConfirmDialog setContentText(int messageRes) {
        return setMessage(messageRes);
    }

    public ConfirmDialog setDialogMessage(int messageRes) {
        return setMessage(messageRes);
    }

    public ConfirmDialog hideMessage() {
        messageView.setVisibility(View.GONE);
        return this;
    }

    // ---- text field

    /**
     * Shows or hides the text field and sets it up: its hint, its longest length (none when 0 or
     * less), its starting text (kept when null) and a regular expression matching the characters
     * it refuses (none when null).
     */
    public ConfirmDialog setInputMode(boolean visible, String hint, int maxLength, String text, String refused) {
        setInputVisible(visible);
        // A null hint leaves the field with no hint.
        inputView.setHint(hint);
        // The filter list is rebuilt on every call, so earlier length or character limits are
        // dropped rather than added to.
        List<InputFilter> filters = new ArrayList<>();
        if (maxLength > 0) {
            // With maxLength 24, anything typed past 24 characters is cut to what fits.
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        if (refused != null) {
            // Compiled on every call; a malformed expression throws PatternSyntaxException here.
            filters.add(new RefusingFilter(Pattern.compile(refused)));
        }
        inputView.setFilters(filters.toArray(new InputFilter[0]));
        // The filters are installed first, so the starting text itself is trimmed and stripped by
        // them.
        if (text != null) {
            setInputText(text);
        }
        return this;
    }

    public ConfirmDialog setInputConfig(boolean visible, String hint, int maxLength, String text, String refused) {
        return setInputMode(visible, hint, maxLength, text, refused);
    }

    public ConfirmDialog setInputField(boolean visible, String hint, int maxLength, String text, String refused) {
        return setInputMode(visible, hint, maxLength, text, refused);
    }

    public ConfirmDialog setInputText(String text) {
        inputView.setText(text);
        // Moves the caret to the end; the length is read back after filtering, so a shortened text
        // cannot put the caret out of range.
        inputView.setSelection(inputView.getText().length());
        return this;
    }

    public ConfirmDialog setInputVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden field takes no space.
        inputView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * true hides what is typed, as in a password field.
     */
    public ConfirmDialog setPasswordEnabled(boolean password) {
        // Replaces the whole input type, so any other flags set before are lost.
        inputView.setInputType(InputType.TYPE_CLASS_TEXT
                | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_NORMAL));
        return this;
    }

    public ConfirmDialog clearInput() {
        inputView.setText("");
        return this;
    }

    public String getInputText() {
        // Still readable after the dialog closes, since the view is kept, so a confirm listener
        // can fetch the typed text here.
        return inputView.getText().toString();
    }

    // ---- the two standard buttons; a null text keeps the button's word

    public ConfirmDialog setPositiveButton(int textRes, ConfirmListener listener) {
        return setPositiveButton(context.getString(textRes), listener);
    }

    public ConfirmDialog setPositiveButton(CharSequence text, ConfirmListener listener) {
        // A null ConfirmListener becomes a null click listener, which closing turns into a button
        // that only closes.
        return setPositiveButton(text, confirming(listener));
    }

    /**
     * A bare null listener does not compile against this name, because both the ConfirmListener
     * and the View.OnClickListener overloads fit; cast it to choose one.
     */
    public ConfirmDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textRes), listener);
    }

    private ConfirmDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        if (text != null) {
            positiveButton.setText(text);
        }
        // Replaces the previous listener; each call wraps the new one in closing.
        positiveButton.setOnClickListener(closing(listener));
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setConfirmButton(int textRes, ConfirmListener listener) {
        return setPositiveButton(textRes, listener);
    }

    public ConfirmDialog setConfirmButton(CharSequence text, ConfirmListener listener) {
        return setPositiveButton(text, listener);
    }

    public ConfirmDialog setConfirmButtonRes(int textRes, ConfirmListener listener) {
        return setPositiveButton(textRes, listener);
    }

    public ConfirmDialog setConfirm(int textRes, ConfirmListener listener) {
        return setPositiveButton(textRes, listener);
    }

    public ConfirmDialog setPositive(int textRes, ConfirmListener listener) {
        return setPositiveButton(textRes, listener);
    }

    public ConfirmDialog setConfirmAction(CharSequence text, ConfirmListener listener) {
        return setPositiveButton(text, listener);
    }

    /**
     * Shares its name with the DialogCancelListener overload below: the listener's type decides
     * which button is set, and a bare null does not compile.
     */
    public ConfirmDialog setButton(int textRes, ConfirmListener listener) {
        return setPositiveButton(textRes, listener);
    }

    public ConfirmDialog setNegativeButton(int textRes, DialogCancelListener listener) {
        // The resource overloads resolve the text first, so it is never null and always replaces
        // the button's word.
        return setNegativeButton(context.getString(textRes), listener);
    }

    public ConfirmDialog setNegativeButton(CharSequence text, DialogCancelListener listener) {
        return setNegativeButton(text, cancelling(listener));
    }

    private ConfirmDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        if (text != null) {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(closing(listener));
        // Setting the negative button shows it again after hideNegativeButton.
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setCancelButton(int textRes, DialogCancelListener listener) {
        return setNegativeButton(textRes, listener);
    }

    public ConfirmDialog setCancelButton(CharSequence text, DialogCancelListener listener) {
        return setNegativeButton(text, listener);
    }

    /**
     * Takes a raw click listener, which goes straight into closing without the cancelling adapter.
     */
    public ConfirmDialog setCancelButton(int textRes, View.OnClickListener listener) {
        return setNegativeButton(context.getString(textRes), listener);
    }

    public ConfirmDialog setCancelButtonRes(int textRes, DialogCancelListener listener) {
        return setNegativeButton(textRes, listener);
    }

    public ConfirmDialog setNegative(int textRes, DialogCancelListener listener) {
        return setNegativeButton(textRes, listener);
    }

    public ConfirmDialog setButton(int textRes, DialogCancelListener listener) {
        return setNegativeButton(textRes, listener);
    }

    /**
     * Leaves the confirming button alone.
     */
    public ConfirmDialog hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog hideCancelButton() {
        return hideNegativeButton();
    }

    public ConfirmDialog singleButton() {
        return hideNegativeButton();
    }

    public ConfirmDialog setSingleButton() {
        return hideNegativeButton();
    }

    public ConfirmDialog setSingleButtonMode() {
        return hideNegativeButton();
    }

    // ---- a column of added buttons instead of the standard two

    /**
     * Takes the buttons away (the standard two and any added ones); title, message and text field
     * stay. Buttons added afterwards stand one under the other in the order they are added.
     */
    public ConfirmDialog reset() {
        // Once the row is hidden, addButton stops calling reset, so later adds append instead of
        // clearing.
        buttonRow.setVisibility(View.GONE);
        addedButtons.removeAllViews();
        addedButtons.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog addButton(int textRes, View.OnClickListener listener) {
        // Only the first add made while the standard row is visible clears the column; after that,
        // buttons accumulate until reset is called.
        if (buttonRow.getVisibility() != View.GONE) {
            reset();
        }
        Button button = (Button) LayoutInflater.from(context)
                .inflate(R.layout.dialog_confirm_button, addedButtons, false);
        button.setText(textRes);
        button.setOnClickListener(closing(listener));
        // Each button spans the column's width and takes its own height.
        addedButtons.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Shown on every add, since reset left the column hidden.
        addedButtons.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog addConfirmButton(int textRes, ConfirmListener listener) {
        // A null listener gives a button that only closes the dialog.
        return addButton(textRes, confirming(listener));
    }

    public ConfirmDialog addCancelButton(int textRes, DialogCancelListener listener) {
        addButton(textRes, cancelling(listener));
        // The child just added by addButton is the last one, so it is restyled with the standard
        // cancel button's text colors.
        Button added = (Button) addedButtons.getChildAt(addedButtons.getChildCount() - 1);
        added.setTextColor(negativeButton.getTextColors());
        return this;
    }

    // ---- the window

    /**
     * The dialog is built when it is made; these only let a chain end.
     */
    public ConfirmDialog build() {
        return this;
    }

    public ConfirmDialog initDialog() {
        return this;
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        // When false, neither the back key nor a tap outside closes the dialog.
        dialog.setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setDismissible(boolean dismissible) {
        return setCancelable(dismissible);
    }

    public ConfirmDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ConfirmDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Runs on every dismissal, including the one each button makes before its own listener.
        dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * A view of the dialog, such as R.id.fl_content, the area for a caller's own views.
     */
    public View findViewById(int id) {
        // Searches the dialog's window, so ids in the caller's own views inside fl_content are
        // found too.
        return dialog.findViewById(id);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Guarded, so dismissing an already closed dialog does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private View.OnClickListener closing(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing comes first, so a listener that shows this dialog or another one again
                // is not undone by the dismissal.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    private static View.OnClickListener confirming(final ConfirmListener listener) {
        // Null in, null out; closing then only closes the dialog.
        return listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        };
    }

    private static View.OnClickListener cancelling(final DialogCancelListener listener) {
        return listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        };
    }

    /**
     * Drops each typed character that the pattern matches.
     */
    private static class RefusingFilter implements InputFilter {
        private final Pattern refused;

        RefusingFilter(Pattern refused) {
            this.refused = refused;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            // Only the new characters from start to end are checked; text already in the field is
            // not.
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // The pattern must match the single character in full: with a class such as [#],
                // typing a#b gives ab.
                if (refused.matcher(String.valueOf(c)).matches()) {
                    changed = true;
                } else {
                    kept.append(c);
                }
            }
            // Returns the StringBuilder itself, a CharSequence without the source's spans.
            return changed ? kept : null;
        }
    }
}
