/*
 * Shows a centred popup with a number picker limited to 0–59, preset to a value given at creation,
 * and passes the chosen number back to the hosting context. newInstance stores the start value in
 * the fragment arguments, onCreate reads it back, onAttach takes the host as the callback, and
 * onCreateDialog wires the picker and buttons once the content view exists. OK hands the picker
 * value to the callback and dismisses; cancel only dismisses.
 */
package com.pelrelio.activity.iot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.widget.PopupDialogFragment;

public class NumPickerDialogFragment extends PopupDialogFragment {
    NumPickerViews dialogPicker;
    int initialNum = 0;

    public static DialogFragment newInstance(int initialNum) {
        NumPickerDialogFragment f = new NumPickerDialogFragment();
        f.setLayoutAndGravity(R.layout.iot_num_pick, Gravity.CENTER);
        // putInt is called on getArguments() directly, so an arguments bundle must already exist
        // at this point; keeping the value in the arguments lets it survive fragment re-creation.
        f.getArguments().putInt("arg_init_num", initialNum);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            // A missing key reads as 0, the same as the field default.
            initialNum = getArguments().getInt("arg_init_num");
        }
    }

    NumPickerCallback listener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // If the host does not implement NumPickerCallback, the cast exception is swallowed
            // and listener stays null.
            listener = (NumPickerCallback) context;
        }catch (Exception ee){}
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Views are looked up in the superclass's contentView only after super.onCreateDialog has
        // returned.
        dialogPicker = new NumPickerViews(contentView);
        dialogPicker.picker.setMinValue(0);
        dialogPicker.picker.setMaxValue(59);
        // The range is set before the value, so the initial number is applied against 0..59 rather
        // than the picker's default bounds.
        dialogPicker.picker.setValue(initialNum);
        dialogPicker.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = dialogPicker.picker.getValue();
                listener.onNumPicked(num);
                dismiss();
            }
        });
        dialogPicker.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    private static class NumPickerViews{
        private TextView titleView;
        private NumberPicker picker;
        private Button cancelButton,okButton;
        public NumPickerViews(View root) {
            titleView = (TextView) root.findViewById(R.id.tv_title);
            picker = (NumberPicker) root.findViewById(R.id.vNumPicker);
            cancelButton = (Button) root.findViewById(R.id.vCancel);
            okButton = (Button) root.findViewById(R.id.vOk);
        }
    }
}
