/*
 * Base dialog fragment that shows a layout chosen through its arguments in a borderless,
 * full-width window. setLayoutAndGravity writes the layout id and the gravity into a fresh
 * arguments bundle, and onCreate copies them into fields. onCreateDialog inflates the layout into
 * contentView, where subclasses can bind it.
 */
package com.pelrelio.widget;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelrelio.R;

public class PopupDialogFragment extends DialogFragment {

    int layoutRes;
    int gravity = Gravity.CENTER;
    protected View contentView;

    public void setLayoutAndGravity(@LayoutRes int layoutRes, int gravity) {
        // A new bundle replaces any existing arguments, so callers must add their own keys only
        // after this call.
        Bundle bundle = new Bundle();
        bundle.putInt("arg_layout", layoutRes);
        bundle.putInt("arg_gravity", gravity);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (getArguments() != null) {
            layoutRes = bundle.getInt("arg_layout", 0);
            // A missing key yields 0, which overrides the CENTER default of the field.
            gravity = bundle.getInt("arg_gravity", 0);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView = getActivity().getLayoutInflater().inflate(layoutRes, null);
        Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(contentView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape and corners show
            // through.
            window.setBackgroundDrawableResource(R.color.color_transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height that
            // fits the content.
            lp.width = -1;
            lp.height = -2;
            window.setAttributes(lp);
        }
        return mDialog;
    }
}
