/*
 * Base dialog fragment that inflates a layout given as an argument and shows it in a title-less,
 * transparent, full-width window placed by a gravity argument. setArgs stores both values in the
 * fragment's arguments, and onCreate reads them back. onCreateDialog then exposes the inflated
 * view as mView for subclasses. The arguments must be set before the fragment is shown.
 */
package com.pw.app.ipcpro.component.device.setting.cloud;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.melmero.R;

public class PopupDialogFragment extends DialogFragment {

    protected  View mView;
    int  mLayout;
    int      mGravity = Gravity.CENTER;
    public static final String ARG_LAYOUT  = "arg_layout";
    public static final String ARG_GRAVITY = "arg_gravity";

    public static DialogFragment newInstance(int layout, int gravity) {
        PopupDialogFragment fragment = new PopupDialogFragment();
        fragment.setArgs(layout, gravity);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mLayout = args.getInt(ARG_LAYOUT, 0);
            // A missing key gives 0, so a Bundle without ARG_GRAVITY yields gravity 0 rather than
            // CENTER; CENTER stays only when there are no arguments at all.
            mGravity = args.getInt(ARG_GRAVITY, 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied; the
        // window attributes below set the size instead. getActivity must be non-null here.
        mView = getActivity().getLayoutInflater().inflate(mLayout, null);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView);
        dialog.setCanceledOnTouchOutside(true);//点击空白处可以退出
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = mGravity;
            // Width spans the screen and height wraps the content, whatever size the inflated
            // layout declares.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    public void setArgs(int layout, int gravity) {
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layout);
        args.putInt(ARG_GRAVITY, gravity);
        // Replaces any earlier arguments, which also drops extra keys such as
        // CalendarDialogFragment's day if it is called again after they were added.
        setArguments(args);
    }
}
