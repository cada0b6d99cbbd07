/*
 * A one-button message dialog with rounded corners from ViewSettingDialog. Setters store formatted
 * strings and a listener, and onViewCreated reads them once, so later changes are not shown. The
 * button closes the dialog first and then runs the listener at most once.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.View;

import app.click.ThrottleClickListener;
import com.pw.app.ipcpro.viewholder.VhDialogSingleButton;
import com.melmero.R;

public class SingleButtonDialog extends ViewSettingDialog {

    protected VhDialogSingleButton views;
    private String buttonText;
    private String contentText;
    private View.OnClickListener clickListener;

    public static SingleButtonDialog create() {
        return new SingleButtonDialog();
    }

    public SingleButtonDialog() {
    }

    /**
     * String.format throws an IllegalFormatException if the format holds a % specifier without a
     * matching argument.
     */
    public SingleButtonDialog setButtonText(String format,Object... args){
        this.buttonText=String.format(format,args);
        return this;
    }

    public SingleButtonDialog setContentText(String format,Object... args) {
        this.contentText=String.format(format,args);
        return this;
    }

    public SingleButtonDialog setOnButtonClick(View.OnClickListener clickEvent) {
        this.clickListener = clickEvent;
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views = new VhDialogSingleButton(view);
        views.vSingle.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                close();
                if(clickListener !=null){
                    clickListener.onClick(v);
                    // Clearing the listener after the call keeps a second delivered click from
                    // running it again.
                    clickListener =null;
                }
            }
        });
        // A null content shows as empty text; the button keeps the layout's label unless a
        // non-empty text is set.
        views.vContent.setText(contentText);
        if(buttonText !=null && !buttonText.isEmpty()){
            views.vSingle.setText(buttonText);
        }
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_single_button;
    }
}
