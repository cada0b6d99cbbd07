/*
 * Confirm/cancel dialog with rounded corners whose message and button labels are set before it is
 * shown. Both buttons dismiss it and then run the single click listener given to
 * setOnConfirmEvent, at most once.
 */
package com.pw.app.ipcpro.component.bind;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.click.ThrottleClickListener;
import app.dialog.WideDialog;
import app.ui.dialog.RoundedCornerSetting;

import com.pw.app.ipcpro.viewholder.VhDialogConfirmCancel;
import com.melmero.R;

public class DialogStopSearch extends WideDialog {

    private VhDialogConfirmCancel vh;
    private String contextText;
    private View.OnClickListener onClickListener;
    private String firstOption;
    /**
     * firstOption labels the cancel button and secondOption labels the confirm button. Null or
     * empty keeps the layout's text.
     */
    private String secondOption;

    public static DialogStopSearch getInstance() {
        return new DialogStopSearch();
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_confirm_cancel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogViewSetting(new RoundedCornerSetting());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        vh = null;
        // After a dismiss, showing this instance again shows no message unless setContentText is
        // called again.
        contextText = null;
    }

    public void setFirstOption(String firstOption) {
        this.firstOption = firstOption;
    }

    public void setSecondOption(String secondOption) {
        this.secondOption = secondOption;
    }

    public DialogStopSearch setContentText(String stringFormat, Object... obj) {
        // The text is formatted at once: for example ("Found %d devices", 3) gives "Found 3
        // devices". It must be set before the view is created, since onViewCreated reads it.
        contextText = String.format(stringFormat, obj);
        return this;
    }

    public DialogStopSearch setOnConfirmEvent(View.OnClickListener onClickConfirm) {
        onClickListener = onClickConfirm;
        return this;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogConfirmCancel(view);

        if (!TextUtils.isEmpty(firstOption)) {
            vh.vCancel.setText(firstOption);
        }

        if (!TextUtils.isEmpty(secondOption)) {
            vh.vConfirm.setText(secondOption);
        }

        ThrottleClickListener throttleClickListener = new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                    // Cleared after the first call, so a double tap or a later reshow does not
                    // fire it again.
                    onClickListener = null;
                }
            }
        };

        // The cancel button shares this listener, so it also runs the confirm callback.
        vh.vCancel.setOnClickListener(throttleClickListener);
        vh.vConfirm.setOnClickListener(throttleClickListener);
        vh.vContent.setText(contextText);
    }

}
