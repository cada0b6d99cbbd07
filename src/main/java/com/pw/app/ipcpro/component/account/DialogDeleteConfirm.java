/*
 * Confirmation dialog centered in a window sized to 90% of the window's width and height. It fills
 * five text views from fixed string resources. Confirm and cancel both close the dialog, and
 * cancel also runs its listener once. The chained setters format their text with String.format and
 * return this. Button labels set through them replace the layout's labels only when non-empty and
 * set before the view is created.
 */
package com.pw.app.ipcpro.component.account;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.dialog.ViewSettingDialog;
import app.dialog.DialogWindowSetting;
import app.resources2.ResourceUtils;

import app.click.ThrottleClickListener;
import app.display.Density;

import com.pw.app.ipcpro.viewholder.VhDialogDeleteConfirm;
import com.melmero.R;

public class DialogDeleteConfirm extends ViewSettingDialog {

    public static DialogDeleteConfirm getInstance() {
        return new DialogDeleteConfirm();
    }

    protected VhDialogDeleteConfirm vh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The metrics are read once here, so the dialog size is fixed at creation: a 1080 × 2340
        // px window gives 972 × 2106 px.
        DisplayMetrics dm = Density.getWindowMetrics(mFragmentActivity.getWindowManager());
        setDialogWindowSetting(new DialogWindowSetting() {
            @Override
            public int getWidth() {
                return (int) (dm.widthPixels * 0.9);
            }

            @Override
            public int getHeight() {
                return (int) (dm.heightPixels * 0.9);
            }

            @Override
            public int getGravity() {
                return Gravity.CENTER;
            }

            public int getHeightMax() {
                return 0;
            }

            public int getWidthMax() {
                return 0;
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogDeleteConfirm(view);

        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The dialog closes before the listener runs, and clearing eventCancel keeps a
                // second cancel tap from calling it again.
                close();
                if (eventCancel != null) {
                    eventCancel.onClick(v);
                    eventCancel = null;
                }
            }
        });
        vh.vConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Confirm only closes the dialog.
                close();
            }
        });

        vh.vTip.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_delete_account_tips));
        vh.vTip2.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_delete_account_tips2));
        vh.vTip4.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_delete_account_tips4));
        vh.vTip3.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_delete_account_tips3));
        vh.vContent.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_delete_account_tips1));


        // Null or empty labels leave the layout's own button text in place.
        if (confirmText != null && !confirmText.isEmpty()) {
            vh.vConfirm.setText(confirmText);
        }
        if (cancelText != null && !cancelText.isEmpty()) {
            vh.vCancel.setText(cancelText);
        }


    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_delete_confirm;
    }

    private String contextText;
    private String confirmText;
    private String cancelText;

    private OnClickListener eventConfirm;
    private OnClickListener eventCancel;

    /**
     * The text is a format pattern: setCancelText("Cancel %d", 3) stores "Cancel 3". A % with no
     * matching argument makes String.format throw.
     */
    public DialogDeleteConfirm setCancelText(String text, Object ... args) {
        this.cancelText = String.format(text, args);
        return this;
    }

    public DialogDeleteConfirm setConfirmText(String text, Object ... args) {
        this.confirmText = String.format(text, args);
        return this;
    }

    public DialogDeleteConfirm setContentText(String text, Object ... args) {
        this.contextText = String.format(text, args);
        return this;
    }

    /**
     * The listener fires at most once, on the first cancel tap, and is then dropped.
     */
    public DialogDeleteConfirm setOnCancelEvent(OnClickListener event) {
        this.eventCancel = event;
        return this;
    }

    public DialogDeleteConfirm setOnConfirmEvent(OnClickListener event) {
        this.eventConfirm = event;
        return this;
    }
}
