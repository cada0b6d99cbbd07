/*
 * A two-button confirmation dialog that gets rounded corners from ViewSettingDialog and is
 * configured by chained setters before it is shown. The setters only store formatted strings and
 * listeners. onViewCreated reads them once, binds them to the view holder and wires the buttons,
 * so values set after the view exists are not shown. Each button first closes the dialog and then
 * runs its listener at most once.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.View;

import app.click.ThrottleClickListener;
import com.pw.app.ipcpro.viewholder.VhDialogConfirmCancel;
import com.melmero.R;

public class ConfirmCancelDialog extends ViewSettingDialog {
    protected VhDialogConfirmCancel vh;
    private String confirmText;
    private String cancelText;
    private String contextText;
    private String promptText;
    private View.OnClickListener eventConfirm;
    private View.OnClickListener eventCancel;

    /**
     * Returns a fresh dialog on every call; no instance is shared.
     */
    public static ConfirmCancelDialog getInstance(){
        return new ConfirmCancelDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogConfirmCancel(view);
        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Closing comes before the listener runs, and the listener is cleared afterwards
                // so a second delivered click cannot run it again.
                close();
                if(eventCancel!=null){
                    eventCancel.onClick(v);
                    eventCancel=null;
                }
            }
        });
        vh.vConfirm.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                close();
                if(eventConfirm!=null){
                    eventConfirm.onClick(v);
                    eventConfirm=null;
                }
            }
        });

        // Content is set even when null, which a TextView shows as empty text; the other three
        // texts replace the layout's text only when non-empty.
        vh.vContent.setText(contextText);
        if(confirmText!=null && !confirmText.isEmpty()){
            vh.vConfirm.setText(confirmText);
        }
        if(cancelText!=null && !cancelText.isEmpty()){
            vh.vCancel.setText(cancelText);
        }
        if(promptText!=null && !promptText.isEmpty()){
            vh.vPrompt.setText(promptText);
        }
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_confirm_cancel;
    }

    public ConfirmCancelDialog setCancelText(String format,Object... args){
        // With no arguments String.format returns the format unchanged unless it holds a %
        // specifier; a stray % as in "50%" throws an IllegalFormatException.
        this.cancelText=String.format(format,args);
        return this;
    }

    public ConfirmCancelDialog setConfirmText(String format,Object... args) {
        this.confirmText=String.format(format,args);
        return this;
    }

    public ConfirmCancelDialog setContentText(String format,Object... args) {
        this.contextText=String.format(format,args);
        return this;
    }

    public ConfirmCancelDialog setOnCancelEvent(View.OnClickListener cancelEvent) {
        this.eventCancel = cancelEvent;
        return this;
    }

    public ConfirmCancelDialog setOnConfirmEvent(View.OnClickListener confirmEvent) {
        this.eventConfirm = confirmEvent;
        return this;
    }

    public ConfirmCancelDialog setPromptText(String format,Object... args) {
        this.promptText=String.format(format,args);
        return this;
    }
}
